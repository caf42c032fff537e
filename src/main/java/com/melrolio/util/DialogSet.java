/*
 * A HashSet of BaseDialog under its own name, with nothing added.
 */
package com.melrolio.util;

import com.melrolio.app.BaseDialog;

import java.util.HashSet;

public class DialogSet extends HashSet<BaseDialog> {
}
