// Stand-in for the game server (passport and game entry), on loopback only: HTTP and the TCP game
// socket with the client's wire format (base64 multipart requests, base64 JSON replies, "cauth"/"creq"
// lines and "\nEND\r\n" frames). It keeps accounts and pending pushes in memory and answers the login
// actions 101, 102, 104, 112, 120 (the game's notices), 1721 (the products), 801/802/805 (chat), the heartbeats 0 and 202, and any other action with ACTION_COM 0 and the
// request's fields echoed. A passport login with platform fields (GCType, GCName, Token) logs in the
// platform's account, made on its first login.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public class GameServer extends LoopbackServer {

    public static class Account {
        public final int uid;
        public final String name;
        final String gameId;
        String passwordHash;

        Account(int uid, String name) {
            this.uid = uid;
            this.name = name;
            this.gameId = "gid" + uid;
        }
    }

    private final ServerSocket socketServer;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<JSONObject> pushes = new ArrayList<JSONObject>();
    private final List<OutputStream> sockets = new ArrayList<OutputStream>();
    /** every request received, in order */
    public final List<JSONObject> received = new ArrayList<JSONObject>();
    private int version;
    private final org.json.JSONArray notices = new org.json.JSONArray();
    private final List<JSONObject> chat = new ArrayList<JSONObject>();

    public GameServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        socketServer = new ServerSocket(0, 10, loopback);
        Thread acceptor = new Thread("GameServer socket") {
            @Override
            public void run() {
                acceptSockets();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String passportUrl() {
        return url() + "/passport";
    }

    public String gameUrl() {
        return url() + "/game";
    }

    @Override
    public void stop() {
        super.stop();
        try {
            socketServer.close();
        } catch (IOException e) {
        }
    }

    public synchronized Account addAccount(String name, String password) {
        Account account = new Account(accounts.size() + 1001, name);
        account.passwordHash = password == null ? null : hash(password);
        accounts.put(name, account);
        return account;
    }

    /** a chat message of another player; room 1 world, 2 alliance, 3 private (to "to"), 4 group */
    public synchronized void say(int room, String sender, String to, String text) throws JSONException {
        int p = room == 3 ? 2 : 1;
        Account account = accounts.get(sender);
        chat.add(new JSONObject().put("Room", room).put("NO", chat.size() + 1).put("Data", text)
                .put("Time", System.currentTimeMillis() / 1000).put("PR" + p, sender).put("ST" + p, 0)
                .put("Info" + p, new JSONObject().put("VipLv", 0).put("LdLayer", 3).put("LdRank", 2).put("Lv", 12)
                        .put("ID", account == null ? 0 : account.uid))
                .put(room == 3 ? "To" : "From", room == 3 ? to : sender));
    }

    /** the chat messages received, in order */
    public synchronized List<JSONObject> chat() {
        return new ArrayList<JSONObject>(chat);
    }

    /** a notice of the game (action 120), shown until endTime (epoch seconds) */
    public synchronized void addNotice(String id, String title, String content, long endTime) throws JSONException {
        notices.put(new JSONObject().put("ID", id).put("Title", title).put("Summary", title).put("Content", content)
                .put("EndTime", endTime).put("ApplyText", "Join").put("ApplyLink", "https://game.example/apply/" + id)
                .put("WebUrl", "https://game.example/news/" + id).put("TrackingId", "notice-" + id));
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /** a server push (DE_NOTIF): sent at once on an open game socket, else with the next HTTP reply */
    public synchronized void push(int id, JSONObject data) throws JSONException, IOException {
        pushes.add(new JSONObject().put(String.valueOf(id), data));
        if (!sockets.isEmpty()) {
            String frame = frame(new JSONObject().put("DE_NOTIF", takePushes()));
            for (OutputStream out : sockets) {
                write(out, frame);
            }
        }
    }

    static String hash(String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(md5);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject takePushes() throws JSONException {
        JSONObject notify = new JSONObject();
        for (JSONObject push : pushes) {
            String key = push.keys().next();
            notify.put(key, push.get(key));
        }
        pushes.clear();
        return new JSONObject().put("Version", ++version).put("BVersion", 1).put("Notify", notify);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            int start = body.indexOf("\r\n\r\n") + 4;
            String context = body.substring(start, body.indexOf("\r\n--", start));
            JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(context), "UTF-8"));
            JSONObject root = new JSONObject();
            synchronized (this) {
                JSONObject reply = answer(request);
                if (reply != null) {
                    root.put("DE_KEY_" + request.optInt("ACTION_KEY"), reply);
                }
                if (!pushes.isEmpty()) {
                    root.put("DE_NOTIF", takePushes());
                }
            }
            byte[] out = Base64.getEncoder().encode(root.toString().getBytes("UTF-8"));
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** the inner reply to one request, or null for a heartbeat */
    synchronized JSONObject answer(JSONObject request) throws JSONException {
        received.add(request);
        int action = request.getInt("ACTION");
        JSONObject reply = new JSONObject().put("ACTION", action).put("ACTION_KEY", request.getInt("ACTION_KEY"))
                .put("ACTION_COM", 0);
        Account account = accounts.get(request.optString("Name"));
        switch (action) {
            case 0:
            case 202:
                return null;
            case 102:
                return login(reply, addAccount("player" + (accounts.size() + 1001), null));
            case 101:
                if (request.optInt("GCType") != 0) {
                    // a platform account: the platform has checked it and hands on its token
                    if (request.optString("Token").isEmpty()) {
                        return fail(reply, "no platform token");
                    }
                    String name = "gc" + request.getInt("GCType") + "." + request.getString("GCName");
                    account = accounts.containsKey(name) ? accounts.get(name) : addAccount(name, null);
                } else if (request.has("Password")) {
                    if (account == null || !request.getString("Password").equals(account.passwordHash)) {
                        return fail(reply, "wrong name or password");
                    }
                } else if (account == null || !account.gameId.equals(request.optString("AUTH_KEY"))) {
                    return fail(reply, "unknown account");
                }
                return login(reply, account).put("SID", request.optInt("SID", 1));
            case 104:
                if (account == null || !account.gameId.equals(request.optString("AUTH_KEY"))) {
                    return fail(reply, "unknown account");
                }
                return reply.put("Name", account.name);
            case 801:
                return reply.put("ChatVersions", new JSONObject().put("Chat1", 0).put("Chat2", 0).put("Chat3", 0).put("Chat4", 0));
            case 802: {
                String me = request.optString("DE_USER_NAME");
                JSONObject versions = request.getJSONObject("ChatVersions");
                JSONObject info = new JSONObject();
                for (int room = 1; room <= 4; room++) {
                    org.json.JSONArray list = new org.json.JSONArray();
                    for (JSONObject msg : chat) {
                        if (msg.getInt("Room") == room && msg.getInt("NO") > versions.getInt("Chat" + room)
                                && (room != 3 || me.equals(msg.optString("To")) || me.equals(msg.optString("PR2")))) {
                            JSONObject copy = new JSONObject(msg.toString());
                            list.put(copy.put("Myself", me.equals(msg.optString(room == 3 ? "PR2" : "PR1")) ? 1 : 0));
                        }
                    }
                    info.put("Chat" + room, list);
                }
                return reply.put("ChatInfo", info);
            }
            case 805:
                say(request.getInt("ChatRoom"), request.optString("DE_USER_NAME"), request.optString("To"),
                        request.getString("Message"));
                return reply;
            case 1721:
                return reply.put("IAP", new org.json.JSONArray()
                        .put(product(1, "gold_60", 60, 0, 6.0)).put(product(2, "gold_300", 300, 30, 30.0)));
            case 120:
                return reply.put("Notice", new org.json.JSONArray(notices.toString()));
            case 112:
                return reply.put("ServerList", new org.json.JSONArray().put(new JSONObject().put("SID", 1).put("Name", "S1")));
            default:
                for (Iterator<String> keys = request.keys(); keys.hasNext();) {
                    String key = keys.next();
                    if (!reply.has(key)) {
                        reply.put(key, request.get(key));
                    }
                }
                return reply;
        }
    }

    private static JSONObject product(int id, String key, int coin, int present, double cost) throws JSONException {
        return new JSONObject().put("ID", id).put("ItemKey", key).put("Coin", coin).put("PresentCoin", present)
                .put("Tip", "").put("Name", coin + " gold").put("EnDesc", coin + " gold coins")
                .put("ZhDesc", coin + " 金币").put("Cost", cost);
    }

    private JSONObject login(JSONObject reply, Account account) throws JSONException {
        return reply.put("AUTH_KEY", account.gameId).put("Url", gameUrl()).put("Name", account.name)
                .put("GCIP", "127.0.0.1").put("GCPort", socketServer.getLocalPort());
    }

    private static JSONObject fail(JSONObject reply, String message) throws JSONException {
        return reply.put("ACTION_COM", 1).put("ExtraInfo", message);
    }

    private void acceptSockets() {
        while (!socketServer.isClosed()) {
            try {
                final Socket socket = socketServer.accept();
                Thread reader = new Thread("GameServer connection") {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                };
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try {
            out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                String[] parts = line.split(" ");
                if (parts[0].equals("cauth")) {
                    Account account = accountByGameId(parts[1]);
                    write(out, frame(account == null ? new JSONObject().put("ACTION_COM", 400001)
                            : new JSONObject().put("UID", String.valueOf(account.uid)).put("Hash", "h" + account.uid)));
                    synchronized (this) {
                        sockets.add(out);
                    }
                } else if (parts[0].equals("creq")) {
                    byte[] data = Base64.getDecoder().decode(parts[2]);
                    JSONObject packet = new JSONObject(new String(parts[1].equals("1") ? data : inflate(data), "UTF-8"));
                    JSONObject request = new JSONObject(packet.getString("DE_VALUE"));
                    request.put("Name", packet.optString("DE_USER_NAME"));
                    JSONObject reply = answer(request);
                    if (reply != null) {
                        write(out, frame(reply));
                    }
                }
            }
        } catch (Exception e) {
            // the client closed the socket
        } finally {
            synchronized (this) {
                sockets.remove(out);
            }
        }
    }

    private synchronized Account accountByGameId(String gameId) {
        for (Account account : accounts.values()) {
            if (account.gameId.equals(gameId)) {
                return account;
            }
        }
        return null;
    }

    private static String frame(JSONObject json) throws IOException {
        return Base64.getEncoder().encodeToString(json.toString().getBytes("UTF-8")) + "\nEND\r\n";
    }

    private static void write(OutputStream out, String frame) {
        try {
            synchronized (out) {
                out.write(frame.getBytes("UTF-8"));
                out.flush();
            }
        } catch (IOException e) {
            // the client is gone; its reader ends
        }
    }

    // a "creq 0" body: "ZIP" and the zlib stream of the packet
    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 3, data.length - 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        inflater.end();
        return out.toByteArray();
    }
}
