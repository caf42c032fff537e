// Stand-in for the native game libgame.so, answering the Java side's queries (CrossDelegate.invokeNative):
// 2002 a layer's name, 2003 a rank's text within a layer.
package standin;

import com.games.west.ol.CrossDelegate;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrossDelegate.class)
public class NativeCross {

    @Implementation
    protected static String invokeNative(int command, String jsonData) throws JSONException {
        JSONObject args = new JSONObject(jsonData);
        switch (command) {
            case 2002:
                return new JSONObject().put("LayerName", "Layer " + args.getInt("LdLayer")).toString();
            case 2003:
                return new JSONObject().put("RankStr", "Rank " + args.getInt("LdRank")).toString();
            default:
                return "";
        }
    }
}
