/*
 * Cache dispatcher that sends {"LdLayer": key} to native command 2002 and delivers the LayerName
 * from the reply, or null when native returns nothing usable.
 */
package com.games.west.ol;

import com.melrolio.framework.cache.Cache;

import org.json.JSONException;
import org.json.JSONObject;

final class LayerNameCallback extends Cache.Dispatcher {
    @Override
    public void process(Cache.Entry entry) {
        JSONObject p = new JSONObject();
        try {
            p.put("LdLayer", entry.key);
        } catch (JSONException ignored) {
        }
        JSONObject r = CrossDelegate.callNative(2002, p);
        entry.deliver(r == null ? null : r.optString("LayerName"));
    }
}
