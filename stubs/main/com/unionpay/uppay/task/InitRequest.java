// Stand-in for the UnionPay plug-in's init request (part of the init billing stand-in, see InitTask).
package com.unionpay.uppay.task;

public final class InitRequest {
}
