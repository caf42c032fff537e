/*
 * Receives a layer name from the cache and writes it with the native rank string into a TextView.
 */
package com.games.west.ol;

import android.text.TextUtils;
import android.widget.TextView;

import com.melrolio.framework.cache.Cache;

final class RankTextCallback implements Cache.ResultListener {
    final TextView textView;
    final int rank;

    RankTextCallback(int rank, TextView textView) {
        this.textView = textView;
        this.rank = rank;
    }

    /**
     * The text stays unchanged when the layer name or the rank string is null or empty; otherwise
     * the two are joined by a space, so "A" and "B" give "A B".
     */
    public void updateRankText(Integer layer, String layerName) {
        if (!TextUtils.isEmpty(layerName)) {
            String rankStr = CrossDelegate.queryRankString(layer, rank);
            if (!TextUtils.isEmpty(rankStr)) {
                textView.setText(String.format("%1$s %2$s", layerName, rankStr));
            }
        }
    }

    @Override
    public void onResult(Object key, Object data) {
        // The casts rely on the keys being Integer layer ids and the values Strings, which
        // requestLayerName and LayerNameCallback supply.
        updateRankText((Integer) key, (String) data);
    }
}
