// Stand-in for the Dorrevik account server, on loopback only: plain GET requests to the paths of
// com.dorrevik.net.ApiUrls, JSON replies with "code" and "message" on errors. It keeps accounts, phone
// codes, security answers, pay passwords, messages, feedback and a recommended-games list in memory; a
// code it "sends" by SMS can be read back with codeFor(phone). A session request with an unknown or
// replaced token gets the expired-token answer of ApiUrls.
package standin;

import com.dorrevik.net.ApiUrls;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountServer extends LoopbackServer {

    public static class Account {
        public final long mid;
        public final String name;
        public String password;
        public String mobile;
        public String question;
        public String answer;
        public String token;
        public String payPassword;
        public final List<JSONObject> messages = new ArrayList<JSONObject>();

        Account(long mid, String name, String password) {
            this.mid = mid;
            this.name = name;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    /** the feedback texts received */
    public final List<String> feedback = new ArrayList<String>();
    private final List<JSONObject> games = new ArrayList<JSONObject>();
    private int nextMessageId = 1;

    public AccountServer() throws IOException {
    }

    public synchronized Account addAccount(String name, String password) {
        Account account = new Account(20000 + accounts.size() + 1, name, password);
        accounts.put(name, account);
        return account;
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    public synchronized void addMessage(String name, String title, String content) throws JSONException {
        accounts.get(name).messages.add(new JSONObject().put("id", nextMessageId++).put("title", title)
                .put("content", content).put("date", "2026-12-11").put("read", false));
    }

    /** a game of the recommended list */
    public synchronized void addGame(String name, String downloadUrl) throws JSONException {
        games.add(new JSONObject().put("name", name).put("desc", name + " game").put("version", "1.0")
                .put("size", "12M").put("downloadUrl", downloadUrl));
    }

    /** the last code sent to this phone */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private Account byUserId(String userId) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.mid).equals(userId)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try {
            synchronized (this) {
                body = answer(exchange.getRequestURI().getPath(), q).toString().getBytes("UTF-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    JSONObject answer(String path, Map<String, String> q) throws JSONException {
        Account account = accounts.get(q.get("name"));
        Account user = q.containsKey("userId") ? byUserId(q.get("userId")) : null;
        Account session = byToken(q.get("token"));
        if (q.containsKey("token") && (session == null || q.containsKey("userId") && session != user)) {
            return error(ApiUrls.TOKEN_ERROR_CODE, ApiUrls.TOKEN_ERROR);
        }
        if (path.equals("/login")) {
            if (account == null || !account.password.equals(q.get("password"))) {
                return error(1, "wrong name or password");
            }
            return user(account);
        } else if (path.equals("/register")) {
            if (account != null) {
                return error(1, "the name is taken");
            }
            return user(addAccount(q.get("name"), q.get("password")));
        } else if (path.equals("/register/phone") || path.equals("/register/imsi")) {
            String name = path.endsWith("phone") ? q.get("phone") : "u" + q.get("imsi");
            Account created = accounts.containsKey(name) ? accounts.get(name) : addAccount(name, newPassword());
            created.mobile = q.get("phone");
            return user(created);
        } else if (path.equals("/code")) {
            if (q.containsKey("userId") && (user == null || !q.get("phone").equals(user.mobile))) {
                return error(1, "the phone is not the account's");
            }
            codes.put(q.get("phone"), String.format("%06d", random.nextInt(1000000)));
            return new JSONObject().put("code", 0);
        } else if (path.equals("/register/code")) {
            String phone = q.get("phone");
            if (!q.get("code").equals(codes.remove(phone))) {
                return error(1, "wrong code");
            }
            Account created = addAccount(phone, newPassword());
            created.mobile = phone;
            return user(created);
        } else if (path.equals("/account")) {
            if (account == null) {
                return error(102, "该用户不存在");
            }
            if (account.mobile == null && account.question == null) {
                return error(102, "the account has no phone or security question");
            }
            return new JSONObject().put("code", 0).put("userId", String.valueOf(account.mid))
                    .put("mobile", account.mobile).put("securityQuestion", account.question);
        } else if (path.equals("/verify") && user != null) {
            boolean ok = q.containsKey("answer") ? q.get("answer").equals(user.answer)
                    : q.get("code").equals(codes.remove(user.mobile));
            return ok ? new JSONObject().put("code", 0) : error(1, q.containsKey("answer") ? "wrong answer" : "wrong code");
        } else if (path.equals("/password/reset") && user != null) {
            user.password = q.get("password");
            return new JSONObject().put("code", 0);
        }
        return answerSession(path, q, session);
    }

    /** the requests of a logged-in account */
    private JSONObject answerSession(String path, Map<String, String> q, Account session) throws JSONException {
        if (path.equals("/password/change")) {
            if (!session.password.equals(q.get("old"))) {
                return error(1, "wrong old password");
            }
            session.password = q.get("password");
        } else if (path.equals("/messages")) {
            return new JSONObject().put("code", 0).put("messages", new JSONArray(session.messages));
        } else if (path.equals("/messages/read")) {
            for (JSONObject msg : session.messages) {
                if (("," + q.get("ids")).contains("," + msg.getInt("id") + ",")) {
                    msg.put("read", true);
                }
            }
        } else if (path.equals("/security/code")) {
            if (!q.get("phone").equals(session.mobile)) {
                return error(102, "the phone is not the account's");
            }
            codes.put(session.mobile, String.format("%06d", random.nextInt(1000000)));
        } else if (path.equals("/security/check")) {
            boolean ok = q.containsKey("answer") ? q.get("answer").equals(session.answer)
                    : q.get("code").equals(codes.remove(session.mobile));
            if (!ok) {
                return error(1, q.containsKey("answer") ? "wrong answer" : "wrong code");
            }
        } else if (path.equals("/paypassword")) {
            session.payPassword = q.get("password").isEmpty() ? null : q.get("password");
        } else if (path.equals("/security/question")) {
            session.question = q.get("question");
            session.answer = q.get("answer");
        } else if (path.equals("/feedback")) {
            feedback.add(q.get("text"));
        } else if (path.equals("/recommend")) {
            int page = Integer.parseInt(q.get("page"));
            return new JSONObject().put("code", 0).put("items",
                    new JSONArray(games.subList(Math.min(page * 10, games.size()), Math.min(page * 10 + 10, games.size()))));
        } else {
            return error(404, "unknown request " + path);
        }
        return new JSONObject().put("code", 0);
    }

    private String newPassword() {
        return String.format("%08d", random.nextInt(100000000));
    }

    private JSONObject user(Account account) throws JSONException {
        account.token = Long.toHexString(random.nextLong());
        return new JSONObject().put("code", 0).put("mid", account.mid).put("userId", String.valueOf(account.mid))
                .put("userName", account.name).put("password", account.password).put("nickname", account.name)
                .put("token", account.token).put("mobile", account.mobile).put("securityQuestion", account.question)
                .put("phoneBound", account.mobile != null).put("hasPayPassword", account.payPassword != null);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
