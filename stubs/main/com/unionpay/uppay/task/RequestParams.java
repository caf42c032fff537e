// Stand-in for the UnionPay plug-in's pay request parameters (part of the pay billing stand-in, see RequestTask).
package com.unionpay.uppay.task;

public final class RequestParams {
}
