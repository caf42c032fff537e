/*
 * Persists saved accounts and messages as JSON text in one private SharedPreferences file,
 * rewriting a whole list on every change. Account changes load through getGuests, change the list
 * in memory, and write it back through save. Messages round-trip the same way through
 * getMessagePage and saveMessages, which also stores the unread count. Instances hold nothing but
 * the preferences handle, so every instance sees the others' committed writes.
 */
package com.dorrevik.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevik.to.MessageInfo;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The accounts that logged in on this device, and the unread message count. */
public class UserStore {

    private final SharedPreferences prefs;

    private UserStore(Context context) {
        // The application context keeps no Activity alive, and every instance opens the same file.
        prefs = context.getApplicationContext().getSharedPreferences("dorrevik_users", Context.MODE_PRIVATE);
    }

    public static UserStore getInstance(Context context) {
        // A new instance is made per call; all state lives in the preferences, so nothing else is
        // shared.
        return new UserStore(context);
    }

    /** the saved accounts, the last one to log in first */
    public List<UserInfo> getGuests() {
        List<UserInfo> users = new ArrayList<UserInfo>();
        try {
            // A missing key reads as an empty array, so nothing saved gives an empty list.
            JSONArray array = new JSONArray(prefs.getString("users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                UserInfo user = new UserInfo();
                // userName is required. An entry without it throws, and the catch then keeps only
                // the entries read before it.
                user.userName = json.getString("userName");
                user.password = json.optString("password");
                user.userId = json.optString("userId");
                user.mid = json.optLong("mid");
                user.loginTime = json.optLong("loginTime");
                users.add(user);
            }
        } catch (JSONException e) {
            // nothing saved yet
        }
        // The list is sorted newest first by loginTime. Collections.sort is stable, so equal times
        // keep their stored order.
        Collections.sort(users, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo a, UserInfo b) {
                return Long.compare(b.loginTime, a.loginTime);
            }
        });
        return users;
    }

    /** false when the account is saved already */
    public boolean addUser(UserInfo user) {
        List<UserInfo> users = getGuests();
        for (UserInfo saved : users) {
            // Matching is by userName only, so an account with the same name but another userId is
            // not added.
            if (saved.userName.equals(user.userName)) {
                return false;
            }
        }
        // The new account goes last in the stored array; the next getGuests re-sorts it by
        // loginTime.
        users.add(user);
        save(users);
        return true;
    }

    public void updateUser(UserInfo user) {
        List<UserInfo> users = getGuests();
        for (int i = 0; i < users.size(); i++) {
            // Every entry with this name is replaced. save keeps only userName, password, userId,
            // mid and loginTime, so fields such as token or nickname are not stored.
            if (users.get(i).userName.equals(user.userName)) {
                users.set(i, user);
            }
        }
        save(users);
    }

    public String getUnreadCount() {
        // "-1" means no message list has been saved yet. After saveMessages, it holds the count as
        // text, such as "0".
        return prefs.getString("unread", "-1");
    }

    public void updatePassword(String userId, String password) {
        List<UserInfo> users = getGuests();
        for (UserInfo user : users) {
            // Saved userIds read with optString are never null, as a missing one becomes empty
            // text. A null userId argument throws here.
            if (userId.equals(user.userId)) {
                user.password = password;
            }
        }
        save(users);
    }

    /** keeps the account's messages, the newest first, and counts the unread ones */
    public void saveMessages(List<MessageInfo> messages) {
        JSONArray array = new JSONArray();
        int unread = 0;
        try {
            for (MessageInfo msg : messages) {
                // Messages are stored in the order given, and getMessagePage returns them in that
                // order.
                array.put(new JSONObject().put("id", msg.id).put("iconUrl", msg.iconUrl).put("title", msg.title)
                        .put("date", msg.date).put("content", msg.content).put("read", msg.read));
                // For example, three messages with one unread give a stored count of "1".
                unread += msg.read ? 0 : 1;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously, so a following getMessagePage or getUnreadCount sees both
        // new values.
        prefs.edit().putString("messages", array.toString()).putString("unread", String.valueOf(unread)).commit();
    }

    /** the messages whose title or content holds the keyword (all when null), a page at a time */
    public MessagePage getMessagePage(int page, int pageSize, String keyword) {
        List<MessageInfo> all = new ArrayList<MessageInfo>();
        try {
            JSONArray array = new JSONArray(prefs.getString("messages", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                MessageInfo msg = new MessageInfo();
                msg.id = json.getLong("id");
                // A missing icon stays null instead of becoming empty text.
                msg.iconUrl = json.optString("iconUrl", null);
                msg.title = json.getString("title");
                msg.date = json.getString("date");
                msg.content = json.getString("content");
                msg.read = json.getBoolean("read");
                // The match is a case-sensitive substring test on title or content, and an empty
                // keyword matches every message.
                if (keyword == null || msg.title.contains(keyword) || msg.content.contains(keyword)) {
                    all.add(msg);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MessagePage result = new MessagePage();
        // Both bounds are clamped to the list size. For example, 25 matches with pageSize 10 give
        // items 20 to 24 for page 2, and an empty list for page 3. The result is a view of the
        // local list.
        result.messages = all.subList(Math.min(page * pageSize, all.size()), Math.min((page + 1) * pageSize, all.size()));
        return result;
    }

    /** saves the message's read flag */
    public void updateMessageDate(MessageInfo message) {
        // Page 0 with the largest page size returns every message unfiltered. The copy detaches
        // that view so it can be saved.
        List<MessageInfo> messages = new ArrayList<MessageInfo>(getMessagePage(0, Integer.MAX_VALUE, null).messages);
        for (MessageInfo saved : messages) {
            if (saved.id == message.id) {
                // Only the read flag is copied over. If no id matches, the list is saved
                // unchanged.
                saved.read = message.read;
            }
        }
        // Saving recounts the unread messages, so marking one read lowers the stored count.
        saveMessages(messages);
    }

    private void save(List<UserInfo> users) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfo user : users) {
                array.put(new JSONObject().put("userName", user.userName).put("password", user.password)
                        .put("userId", user.userId).put("mid", user.mid).put("loginTime", user.loginTime));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The new array replaces the old value in a single synchronous commit.
        prefs.edit().putString("users", array.toString()).commit();
    }
}
