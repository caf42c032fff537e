// Stand-in for the native game libgame.so, on the Java side: a Robolectric shadow of the natives that
// GameFramework calls into the game. It records every call, so that the launcher can print what the
// game received and the tests can wait for it.
package standin;

import com.melrolio.gameframework.GameFramework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@Implements(GameFramework.class)
public class NativeGame {

    public static class Call {
        public final String name;
        public final int type;
        public final String data;
        public final long delegate;

        Call(String name, int type, String data, long delegate) {
            this.name = name;
            this.type = type;
            this.data = data;
            this.delegate = delegate;
        }

        @Override
        public String toString() {
            return name + "(" + type + ", " + data + (delegate != 0 ? ", " + delegate : "") + ")";
        }
    }

    public static final List<Call> calls = new ArrayList<Call>();

    private static synchronized void record(String name, int type, String data, long delegate) {
        calls.add(new Call(name, type, data, delegate));
    }

    /** runs the UI thread until the game has received the call, for at most 40 s; null if it has not */
    public static Call await(String name, int type) throws InterruptedException {
        for (int i = 0; i < 4000; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (NativeGame.class) {
                for (Call call : calls) {
                    if (call.name.equals(name) && call.type == type) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Implementation
    protected static void commandToNative(int type, String param) {
        record("commandToNative", type, param, 0);
    }

    @Implementation
    protected static void dataReceivedToNative(int type, String result, long delegate) {
        record("dataReceivedToNative", type, result, delegate);
    }

    @Implementation
    protected static void notificationToNative(int type, String data) {
        record("notificationToNative", type, data, 0);
    }

    @Implementation
    protected static void notifyForLoginToNative(int type, String param) {
        record("notifyForLoginToNative", type, param, 0);
    }

    @Implementation
    protected static void registerToNative(Object instance, boolean hasLastUser, boolean hasFakeLastUser) {
        record("registerToNative", 0, hasLastUser + "," + hasFakeLastUser, 0);
    }

    @Implementation
    protected static void startGameToNative() {
        record("startGameToNative", 0, null, 0);
    }
}
