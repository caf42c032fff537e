/*
 * Fetches one server reply over HTTP on a new thread, parses it as a JSON object, and copies its
 * values into a result object by reflection. The outcome is posted to the main looper. onSuccess
 * receives the filled result, and onFailure receives any exception from connecting, reading,
 * parsing or copying; both run on the UI thread. Each run fills the same result object in place.
 */
package com.dorrevik.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.request.ResponseCallback;
import com.dorrevik.to.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Gets a Uri of the account server off the UI thread and hands the parsed reply to the callback on it. */
public class DownloadTask implements Runnable {

    /**
     * Binding this to the main looper makes both callbacks run on the UI thread, whichever thread
     * calls execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Uri uri;
    private final ResponseCallback callback;
    private final Object result;

    public DownloadTask(Uri uri, ResponseCallback callback) {
        // Without an explicit target, the reply is copied into a fresh UserInfo.
        this(uri, callback, new UserInfo());
    }

    /** the reply goes into result, a ResTO of the kind the request answers */
    public DownloadTask(Uri uri, ResponseCallback callback, Object result) {
        this.uri = uri;
        this.callback = callback;
        this.result = result;
    }

    public void execute() {
        // Each call starts its own thread; nothing queues or limits concurrent requests.
        new Thread(this, "DownloadTask").start();
    }

    @Override
    public void run() {
        try {
            // A body that is not a JSON object throws here and is reported through onFailure.
            fill(result, new JSONObject(get(uri)));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }

    static String get(Uri uri) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // Connecting and each read give up after 15 seconds, and the timeout exception reaches
        // onFailure.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // getInputStream throws for HTTP statuses of 400 and above, so such replies go to
        // onFailure instead of being parsed.
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop. It blocks rather than
            // returning 0 for a non-empty buffer.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            // The body is decoded only after every byte is gathered, so a UTF-8 character split
            // across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * copies the reply's values into the public fields of the same names, a list's items into new objects of
     * its item class; a missing or null value stays unset
     */
    static void fill(Object target, JSONObject json) throws Exception {
        // getFields includes inherited public fields, so ResTO's code and message are filled too.
        for (Field field : target.getClass().getFields()) {
            String name = field.getName();
            // A skipped key leaves the field's current value, such as its default 0 or null.
            if (!json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> type = field.getType();
            // Fields of any other type, such as double or a nested object, are left untouched.
            if (type == int.class) {
                field.setInt(target, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(target, json.getLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(target, json.getBoolean(name));
            } else if (type == String.class) {
                field.set(target, json.getString(name));
            } else if (type == List.class) {
                // This takes the declared item type, for example MessageInfo from
                // List<MessageInfo>. The field must be declared with a type argument.
                Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                List<Object> items = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    // Each item class needs a public no-argument constructor. Each element must be
                    // a JSON object, or the exception ends the whole fill.
                    Object item = itemClass.newInstance();
                    fill(item, array.getJSONObject(i));
                    items.add(item);
                }
                field.set(target, items);
            }
        }
    }
}
