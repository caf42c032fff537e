/*
 * Constant holder naming the platform adapter class and a null value.
 */
package com.games.west.ol;

import com.melrolio.platform.adapter.PlatformAdapter;

public interface LogoConfig {
    Class adapterClass = PlatformAdapter.class;
    String emptyValue = null;
}
