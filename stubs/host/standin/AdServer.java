// Stand-in for the ad network of com.gallazo (www.adnetwork.example and r1.adnetwork.example), on loopback
// only: the run makes it the HTTP proxy (http.proxyHost/http.proxyPort), so the host names in the SDK stay as
// they are. It answers ads/instlist.php with one ping URL (with the SDK's placeholders) and every ping with 200;
// a host set as down answers 503. Each request's URL is kept.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer extends LoopbackServer {

    /** the URLs asked for, in order */
    public final List<URI> requests = new CopyOnWriteArrayList<URI>();
    /** a host that answers 503 */
    public volatile String down;

    public AdServer() throws IOException {
    }

    public int port() {
        return URI.create(url()).getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        byte[] body = new byte[0];
        int status = uri.getHost().equals(down) ? 503 : 200;
        if (status == 200 && uri.getPath().endsWith("/instlist.php")) {
            body = "{\"Url\":[\"http://www.adnetwork.example/ads/ping.php?app=##APP_ID##&device=##DEVICE_ID##&ludid=##LUDID##\"]}"
                    .getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
