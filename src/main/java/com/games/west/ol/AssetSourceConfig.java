/*
 * Holds one constant choosing packaged assets as the ResourceManager source.
 */
package com.games.west.ol;

import com.melrolio.gameframework.ResourceManager;

public interface AssetSourceConfig {

    ResourceManager.Source assetSource = ResourceManager.Source.ASSETS;
}
