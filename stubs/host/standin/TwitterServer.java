// Stand-in for Twitter's OAuth and status endpoints, on loopback only, for the real twitter4j client
// (pointed here by the setting westol.twitterServer): request token, authorize (redirects to the app's
// callback with a verifier), access token, and statuses/update, which refuses a repeated status with
// error 187 as Twitter does. The posted statuses are kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterServer extends LoopbackServer {

    private final Map<String, String> verifiers = new HashMap<String, String>();
    /** the statuses posted */
    public final List<String> statuses = new ArrayList<String>();
    private int next = 1;

    public TwitterServer() throws IOException {
    }

    /** where the authorize page sends the user who allows the app */
    public synchronized String callbackFor(String authorizationUrl) {
        String token = authorizationUrl.substring(authorizationUrl.indexOf("oauth_token=") + 12);
        return "melrolio://twitteroauth?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        int status = 200;
        String body;
        synchronized (this) {
            if (path.equals("/oauth/request_token")) {
                String token = "req" + next++;
                verifiers.put(token, "v" + next++);
                body = "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true";
            } else if (path.equals("/oauth/authorize")) {
                exchange.getResponseHeaders().add("Location", callbackFor(exchange.getRequestURI().toString()));
                status = 302;
                body = "";
            } else if (path.equals("/oauth/access_token") && verified(auth, form(new String(readAll(exchange.getRequestBody()), "UTF-8")))) {
                body = "oauth_token=acc" + next + "&oauth_token_secret=sacc" + next++ + "&user_id=1&screen_name=alice";
            } else if (path.equals("/1.1/statuses/update.json") && auth.contains("oauth_token=\"acc")) {
                String text = form(new String(readAll(exchange.getRequestBody()), "UTF-8")).get("status");
                if (statuses.contains(text)) {
                    status = 403;
                    body = "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}";
                } else {
                    statuses.add(text);
                    String date = "Thu Dec 11 12:00:00 +0000 2026";
                    body = "{\"created_at\":\"" + date + "\",\"id\":" + next + ",\"id_str\":\"" + next++
                            + "\",\"text\":\"" + text.replace("\"", "\\\"") + "\",\"source\":\"web\",\"user\":{\"id\":1,"
                            + "\"id_str\":\"1\",\"name\":\"alice\",\"screen_name\":\"alice\",\"created_at\":\"" + date + "\"}}";
                }
            } else {
                status = 401;
                body = "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /** the access token request carries the request token and the verifier the authorize page gave for it */
    private boolean verified(String auth, Map<String, String> form) {
        for (Map.Entry<String, String> e : verifiers.entrySet()) {
            if (auth.contains("oauth_token=\"" + e.getKey() + "\"") && e.getValue().equals(form.get("oauth_verifier"))) {
                return true;
            }
        }
        return false;
    }

}
