/*
 * Connects the native game engine to the Android side: the library loaded at class init calls the
 * @Keep static entry points, and results go back through the native methods. Entry points either
 * call the login manager directly or post small tasks to the main-thread handler, while network
 * callbacks (onReady, onNotify, onAction, onResult) are queued onto the GL thread. init(app) must
 * run first because it sets the static application, resources, package name and main handler. A
 * constructed instance is needed before initialize and the other calls that use it. attachViews
 * supplies the layout that updateGameView fills with native-driven edit boxes.
 */
package com.melrolio.gameframework;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.app.PageNavigator;
import com.melrolio.framework.network.ActionCallback;
import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.NotifyListener;
import com.melrolio.framework.network.ResultCallback;
import com.melrolio.framework.util.Logger;
import com.melrolio.util.FontLoader;
import com.melrolio.util.IoUtil;

import proguard.annotation.Keep;

/**
 * Implements all three login-manager callback interfaces so that one object can be passed to the
 * manager as the listener for readiness, notifications, results and actions.
 */
public class GameFramework implements NotifyListener,ResultCallback, ActionCallback {

	// instance
	private static Application application = null;
	/**
	 * Each constructor call overwrites this, so the newest object wins. PostRequest,
	 * sendErrorState, disableInput, enableInput and initialize dereference it, so an instance must
	 * exist before they run.
	 */
	static GameFramework instance = null;
	/**
	 * If set, initialize posts it once to the main handler and then clears it, so it runs at most
	 * once.
	 */
	private static Runnable pendingStart;

	// session manager
	static LoginManager sessionManager = LoginManager.getInstance();
	// platform listener
	static PlatformListener platformListener;

	/**
	 * Bound to the looper of the thread that runs the constructor. It schedules refreshTask.
	 */
	Handler handler;
	/**
	 * Reposted at the end of each updateGameView call while editing is true.
	 */
	Runnable refreshTask;

	/**
	 * Holds the edit boxes, which are looked up by their string tag. Set by attachViews, which
	 * must run before updateGameView.
	 */
	FrameLayout layout = null;
	/**
	 * Used as the context for each new EditText.
	 */
	private Activity activity = null;
	/**
	 * Set by view commands -101 and -103 and cleared by -104 and -102. It decides whether the
	 * refresh task is rescheduled.
	 */
	boolean editing = false;
	/**
	 * Delay in milliseconds for the refresh repost. Command -101 replaces it with its "fresh"
	 * field, or 100 when that field is absent, so 200 applies only until the first create.
	 */
	static int freshInterval = 200;

	// native command
	public static int cmdUnknown = -999;
	/**
	 * The command codes below are passed as the type argument of commandToNative or
	 * queueNativeCommand.
	 */
	public static int cmdSetServer = -100;

	public static int cmdSetLocale = -1000;
	public static int cmdSetPlatform = -1001;
	/**
	 * enableInput sends this with "1" and disableInput sends it with "0".
	 */
	public static int cmdSetInputMode = -1002;

	/**
	 * Created by init and never replaced. Every UI-side task from the native entry points is
	 * posted here.
	 */
	private static Handler mainHandler;

	public GameFramework() {
		instance = this;

		handler = new Handler();
		refreshTask = new LayoutRequestTask(this);

		// For example, a default locale of en and US gives "en_us". Lowercasing with
		// Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotted I.
		Locale locale = Locale.getDefault();
		String localeName = locale.getLanguage() + "_" + locale.getCountry();
		localeName = localeName.toLowerCase(Locale.ENGLISH);
		// Called directly on the constructing thread, not queued through the GL view.
		commandToNative(cmdSetLocale, localeName);
	}

	/**
	 * Expects JSON with "type", "delaySeconds" and "message". Missing fields fall back to 0, NaN
	 * and "". Because a cast of NaN to long is 0, a missing delay means no delay. Malformed JSON
	 * is ignored silently, and the call does nothing before init.
	 */
	@Keep
	public static void AddLocalNotify(String s) {
		if (application != null) {
			try {
				JSONObject json = new JSONObject(s);
				int alarmId = json.optInt("type");
				// For example, 1.5 seconds becomes 1500 ms. Fractions below a millisecond are
				// truncated.
				long delay = (long) (json.optDouble("delaySeconds") * 1000);
				String message = json.optString("message");

				LocalNotification notification = new LocalNotification();

				// Throws Resources.NotFoundException if the drawable is missing. Only
				// JSONException is caught here, so that exception reaches the caller.
				notification.setIconId(getDrawableId("app_icon"));
				notification.setTitle(getStringByName("app_name"));
				notification.setAlarmId(alarmId);
				notification.setMessage(message);
				notification.setDelay(delay);

				notification.setIntent(com.melrolio.app.Application.getLaunchIntent());

				notification.show(application);
			} catch (JSONException e) {
			}
		}
	}

	@Keep
	public static void ClearAll() {
		sessionManager.clearQueues();
	}

	@Keep
	public static void ClearLocalNotify() {
		if (application != null) {
			LocalNotification.cancelAll(application);
		}
	}

	/**
	 * Returns null when the manager builds no request for the id.
	 */
	@Keep
	public static String CreateJsonWithAction(int id) {
		JSONObject obj = sessionManager.buildRequest(id);
		return obj == null ? null : obj.toString();
	}

	@Keep
	public static void ExitGame() {
		mainHandler.post(new ExitTask());
	}

	@Keep
	public static void FakeLogin() {
		// Resets the invite state before logging in. The account-based variants below do not.
		LoginManager.clearInviteState();
		sessionManager.loginFake();
	}

	@Keep
	public static void FakeLoginWithAccount(String userName, String password) {
		sessionManager.fakeLoginWithAccount(userName, password);
	}

	@Keep
	public static void Login() {
		LoginManager.clearInviteState();
		sessionManager.loginReal();
	}

	@Keep
	public static void LoginWithAccount(String userName, String password) {
		sessionManager.loginWithAccount(userName, password);
	}

	@Keep
	public static int NewActionKey() {
		return LoginManager.nextActionKey();
	}

	/**
	 * Always returns 0, even when the data cannot be parsed. In that case the error is logged and
	 * nothing is sent.
	 */
	@Keep
	public static int PostRequest(int command, String data, long delegate,
			boolean willMalloc, int priority, int postType, int actionKey) {
		if (LoginManager.logPackets) {
			Logger.logInfo("postRequest:cmd(" + command + "), param(" + data
					+ "), delegate(" + delegate + "), level(" + priority
					+ "), net mode(" + postType + "), actionKey(" + actionKey
					+ ")...");
		}

		try {
			JSONObject param;
			// Null or empty data becomes an empty object, so the delegate key can always be added.
			if (data != null && data.length() > 0) {
				param = new JSONObject(data);
			} else {
				param = new JSONObject();
			}

			// JSONObject.put replaces any "delegate" already present in data. The delegate value
			// comes back to native with the result.
			param.put("delegate", delegate);
			// Passing instance as the callback makes the manager report the outcome through
			// onResult, which forwards it to the GL thread.
			sessionManager.sendCommandFull(command, param, instance, willMalloc,
					priority, true, postType, actionKey);
		} catch (JSONException e) {
			Logger.logError(e);
		}
		return 0;
	}

	@Keep
	public static void ReceiveMessage(final int type, final String param) {
		mainHandler.post(new NativeCommandTask(type, param));
	}

	@Keep
	public static void ResetAccount() {
		sessionManager.clearAccount();
	}

	@Keep
	public static boolean SNSLogin(boolean fakeMode) {
		// The mode is stored even when no listener is set. The return value only tells whether the
		// login task was posted.
		sessionManager.fakeMode = fakeMode;
		if (platformListener != null) {
			mainHandler.post(new LoginTask(fakeMode));
			return true;
		} else {
			return false;
		}
	}

	@Keep
	public static void SNSLogout() {
		mainHandler.post(new LogoutTask());
	}

	@Keep
	public static boolean SNSOnQuitConfirm() {
		// False when no listener is registered.
		return platformListener != null && platformListener.onQuitConfirm();
	}

	@Keep
	public static void SNSSetCanSelectServer(boolean flag) {
		mainHandler.post(new ActiveStateTask(flag));
	}

	@Keep
	public static void SNSSetInGame(boolean flag) {
		mainHandler.post(new VisibilityTask(flag));
	}

	@Keep
	public static boolean SNSShowLogin(boolean fakeMode) {
		// Same pattern as SNSLogin, but posts the login-screen task instead.
		LoginManager.getInstance().fakeMode = fakeMode;
		if (platformListener != null) {
			mainHandler.post(new ShowLoginTask(fakeMode));
			return true;
		} else {
			return false;
		}
	}

	@Keep
	public static void SNSShowMain() {
		mainHandler.post(new StopTask());
	}

	@Keep
	public static void SNSShowToolBar(boolean flag) {
		mainHandler.post(new FocusTask(flag));
	}

	@Deprecated
	@Keep
	public static void VisitWeb(String url) {
		visitWeb(url);
	}

	public static int getColor(int id) {
		return resources.getColor(id);
	}

	/**
	 * Unlike getStringByName, a missing resource throws instead of returning a fallback.
	 */
	public static int getDrawableId(String sResName) {
		int id = resources.getIdentifier(sResName, "drawable", packageName);

		if (id == 0) {
			throw new Resources.NotFoundException("Drawable: " + sResName);
		}

		return id;
	}

	public static String getFormattedString(int id, Object... args) {
		return resources.getString(id, args);
	}

	/**
	 * Only the first call has any effect. The no-argument Handler binds to the calling thread's
	 * looper, so the main-handler tasks run on whichever thread first calls this.
	 */
	public static void init(Application app) {
		if (application == null) {
			mainHandler = new Handler();
			packageName = app.getPackageName();
			resources = app.getResources();
			application = app;
		}
	}

	/**
	 * Builds {"STATE": code, "MESSAGE": message} and routes it through onNotify with -12, so it
	 * reaches native by the same GL-thread path as other login notifications.
	 */
	static void sendErrorState(
			PlatformListener.PlatformState platformState, String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("STATE", platformState.code);
			json.put("MESSAGE", message);
		} catch (JSONException ignored) {
		}
		instance.onNotify(-12, json.toString());
	}

	public static void setPlatformListener(
			PlatformListener listener) {
		platformListener = listener;
	}

	static native void commandToNative(int type, String param);

	static native void dataReceivedToNative(int type, String result,
			long delegate);

	/**
	 * Parses data as an object whose "all" array lists the target views by string id, and type
	 * selects the operation. A missing array or field throws a JSONException, which is printed.
	 * Elements handled before that point keep their changes. The method changes views, and Android
	 * requires that on the thread that created them.
	 */
	final void updateGameView(int type, String data) {
		try {
			Logger.logInfo("game view: " + type + ", " + data);

			JSONObject json = new JSONObject(data);
			JSONArray array = json.getJSONArray("all");
			int count = array.length();

			switch (type) {
			// Copies each edit box's current text into its element, then sends the whole object
			// back as command -108. The -108 case below writes texts from such an object.
			case -107:
				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					int viewType = element.getInt("type");
					String idString = element.getString("id");
					View view = layout.findViewWithTag(idString);

					if (view != null && viewType == 1) {
						EditText editText = (EditText) view;
						element.put("text", editText.getText().toString());
					}
				}

				instance.sendCommandWithJson(-108, json);
				break;

			// Only toggles visibility, using INVISIBLE so layout space is kept. It ends editing
			// and closes the keyboard, so no refresh is reposted.
			case -104:
				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					String idString = element.getString("id");
					boolean visible = element.getBoolean("visible");
					View view = layout.findViewWithTag(idString);

					if (view != null) {
						view.setVisibility(visible ? View.VISIBLE
								: View.INVISIBLE);
					}
				}

				editing = false;
				hideSoftInput();
				break;

			// Ids with no matching view are skipped.
			case -102:
				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					String idString = element.getString("id");
					View view = layout.findViewWithTag(idString);

					if (view != null) {
						layout.removeView(view);
					}
				}

				editing = false;
				hideSoftInput();
				break;

			// Creates views. Only type 1 (edit box) is handled, and other types are logged and
			// skipped.
			case -101:
				editing = true;
				freshInterval = json.optInt("fresh", 100);

				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					String idString = element.getString("id");
					int viewType = element.getInt("type");
					int x = element.getInt("x");
					int y = element.getInt("y");
					int width = element.getInt("w");
					int height = element.getInt("h");

					Logger.logInfo("create, type:" + viewType + ",x:" + x
							+ ",y:" + y + ",w:" + width + ",h:" + height);

					switch (viewType) {
					case 1:
						// edit box.
						Logger.logInfo("edit box");
						EditText editText = new EditText(activity);
						editText.setTag(idString);

						// Bit 2 selects single-line mode. Inside it, bit 16 selects email input,
						// bit 8 selects numbers and bit 4 masks the text. Bit 8 is checked after
						// bit 16, so for feature 26 (2|8|16) numeric input wins.
						int feature = element.optInt("feature", 0);
						if ((feature & 2) != 0) {
							// single line edit box
							Logger.logInfo("single line");

							editText.setSingleLine();
							// Text size follows the box height. For example, h=40 gives 30 px.
							editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									height * 3 / 4);
							int inputType = InputType.TYPE_CLASS_TEXT;
							if ((feature & 16) != 0) {
								inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
										| InputType.TYPE_CLASS_TEXT;
							}

							if ((feature & 8) != 0) {
								inputType = InputType.TYPE_CLASS_NUMBER;
							}

							if ((feature & 4) != 0) {
								editText.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
							}

							editText.setInputType(inputType);
						} else {
							// multi line edit box
							Logger.logInfo("multi line");

							editText.setGravity(Gravity.TOP);

							final float DEFAULT_SIZE = 20.0f;
							float size = (float) element
									.optDouble("fs", DEFAULT_SIZE);
							// Sizes outside 5 to 60 px fall back to 20. For example, fs=80 gives
							// 20.
							if (size < 5.0f || size > 60.0f)
								size = DEFAULT_SIZE;
							editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									size);
						}

						editText.setText(element.optString("text", ""));
						// Puts the cursor after the initial text.
						editText.setSelection(editText.length());
						editText.setHint(element.optString("hint", ""));
						// The defaults are opaque white text and opaque mid-grey hint, as ARGB
						// ints.
						editText.setTextColor(element.optInt("fc",
								0xFFFFFFFF));
						editText.setHintTextColor(element.optInt("hc",
								0xFF7F7F7F));

						// A len of 0 or less leaves the box without a length limit.
						int limit = element.optInt("len", 0);
						if (limit > 0) {
							editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									limit) });
						}

						// A half-transparent black background when logging is enabled makes the
						// boxes visible for debugging. Otherwise the background is fully
						// transparent over the game view.
						if (Logger.logMask > 0) {
							editText.setBackgroundColor(0x7F000000);
						} else {
							editText.setBackgroundColor(0);
						}

						// Absolute placement in pixels: the top-left gravity plus margins puts the
						// box at (x, y) inside the frame.
						FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
								width, height);
						layoutParams1.gravity = Gravity.TOP | Gravity.LEFT;
						layoutParams1.leftMargin = x;
						layoutParams1.topMargin = y;
						editText.setLayoutParams(layoutParams1);
						editText.setPadding(0, 0, 0, 0);

						layout.addView(editText);
						// New boxes start hidden. A later -103 or -105 command shows them.
						editText.setVisibility(View.INVISIBLE);
						editText.setOnEditorActionListener(new EditorActionHandler(this));
						editText.addTextChangedListener(new TextChangeWatcher(this, editText));
						editText.setOnKeyListener(new BackKeyListener(this));
						break;
					}
				}

				break;

			// Reapplies the same settings as create to boxes that already exist and also sets
			// their visibility. Ids with no view are skipped.
			case -105:
				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					String idString = element.getString("id");
					int viewType = element.getInt("type");
					boolean visible = element.getBoolean("visible");
					int x = element.getInt("x");
					int y = element.getInt("y");
					int width = element.getInt("w");
					int height = element.getInt("h");

					Logger.logInfo("update, type:" + viewType + ",x:" + x
							+ ",y:" + y + ",w:" + width + ",h:" + height);

					switch (viewType) {
					case 1:
						// edit box.
						Logger.logInfo("edit box");
						EditText editText = (EditText) layout
								.findViewWithTag(idString);

						if (editText != null) {
							int feature = element.optInt("feature", 0);
							if ((feature & 2) != 0) {
								// single line edit box
								Logger.logInfo("single line");

								editText.setSingleLine();
								editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										height * 3 / 4);
								int inputType = InputType.TYPE_CLASS_TEXT;
								if ((feature & 16) != 0) {
									inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
											| InputType.TYPE_CLASS_TEXT;
								}

								if ((feature & 8) != 0) {
									inputType = InputType.TYPE_CLASS_NUMBER;
								}

								if ((feature & 4) != 0) {
									editText.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
								}

								editText.setInputType(inputType);
							} else {
								// multi line edit box
								Logger.logInfo("multi line");

								editText.setGravity(Gravity.TOP);

								final float DEFAULT_SIZE = 20.0f;
								float size = (float) element
										.optDouble("fs", DEFAULT_SIZE);
								if (size < 5.0f || size > 60.0f)
									size = DEFAULT_SIZE;
								editText.setTextSize(
										TypedValue.COMPLEX_UNIT_PX, size);
							}

							editText.setText(element.optString("text", ""));
							editText.setSelection(editText.length());
							editText.setHint(element.optString("hint", ""));
							editText.setTextColor(element.optInt("fc",
									0xFFFFFFFF));
							editText.setHintTextColor(element.optInt("hc",
									0xFF7F7F7F));

							int limit = element.optInt("len", 0);
							if (limit > 0) {
								editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										limit) });
							}

							if (Logger.logMask > 0) {
								editText.setBackgroundColor(0x7F000000);
							} else {
								editText.setBackgroundColor(0);
							}

							FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
									width, height);
							layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
							layoutParams2.leftMargin = x;
							layoutParams2.topMargin = y;
							editText.setLayoutParams(layoutParams2);
							editText.setPadding(0, 0, 0, 0);

							editText.setVisibility(visible ? View.VISIBLE
									: View.INVISIBLE);
						}

						break;
					}
				}

				break;

			// Writes native-supplied text into existing edit boxes.
			case -108:
				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					int viewType = element.getInt("type");
					String idString = element.getString("id");
					View view = layout.findViewWithTag(idString);

					if (view != null && viewType == 1) {
						EditText editText = (EditText) view;
						editText.setText(element.optString("text", ""));
					}
				}

				break;

			// Shows or hides the boxes and resets their text. It turns editing on but keeps the
			// current freshInterval.
			case -103:
				editing = true;

				for (int i = 0; i < count; i++) {
					JSONObject element = array.getJSONObject(i);
					String idString = element.getString("id");
					boolean visible = element.getBoolean("visible");
					EditText editText = (EditText) layout
							.findViewWithTag(idString);

					if (editText != null) {
						editText.setVisibility(visible ? View.VISIBLE
								: View.INVISIBLE);
						editText.setText(element.optString("text", ""));
					}
				}

				break;

			default:
				break;
			}

			Logger.logInfo("view count: " + layout.getChildCount());

			// Keeps the periodic refresh going only while editing. Commands that clear editing
			// stop further reposts.
			if (editing) {
				handler.postDelayed(refreshTask, freshInterval);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// network event
	@Override
	public void onReady() {
		Logger.logInfo("-------------- Start Game --------------");
		// queueEvent runs the task on the GL rendering thread.
		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(new StartGameTask(this));
    }

	@Override
	public void onNotify(final int notification, Object data) {
		// -13 also schedules UpdateTask on the main thread, and -14 first closes all pages. Every
		// notification is then forwarded to native.
		if (notification == -13) {
			postStartNotice();
		}

		if (notification == -14) {
			PageNavigator.dismissAll();
		}

		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(new LoginStateTask(this, notification, data));
	}
	
    @Override
    public void onAction(int actionId, JSONObject json) {
    	Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(new NotificationTask(this, actionId, json));
	}

    @Override
    public void onResult(int command, JSONObject result, JSONObject delegate) {
    	Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(new DataReceivedTask(this, command, result, delegate));
    }

	static native void notificationToNative(int type, String data);

	static native void notifyForLoginToNative(int type, String param);

	/**
	 * Reads the first line of /proc/meminfo, e.g. "MemTotal:  3882392 kB". Splitting on whitespace
	 * gives "3882392", and 3882392 * 1024 = 3975569408 bytes. An IOException returns 0.
	 */
	private static long getTotalMemory() {
		long res = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line = reader.readLine();

			reader.close();

			String[] data = line.split("\\s+");
			line = data[1];
			res = Integer.parseInt(line) * 1024L;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

	public static String getString(int id) {
		return resources.getString(id);
	}

	public static int getStringId(String sResName) {
		return resources.getIdentifier(sResName, "string", packageName);
	}

	public static boolean getSnsLoginFlag() {
		return sessionManager.fakeMode;
	}

	/**
	 * A missing resource yields "" rather than an exception.
	 */
	public static String getStringByName(String sResName) {
		int id = getStringId(sResName);

		if (id == 0) {
			return "";
		} else {
			return getString(id);
		}
	}

	public static String[] getStringArray(int id) {
		return resources.getStringArray(id);
	}

	public static String[] getStringArrayByName(String sResName) {
		// getIdentifier returns 0 for a missing array, and Resources then throws NotFoundException
		// for id 0.
		int id = getArrayId(sResName);
		return getStringArray(id);
	}

	public static int getArrayId(String sResName) {
		return resources.getIdentifier(sResName, "array", packageName);
	}

	/**
	 * The activity lifecycle forwarders below do nothing when no platform listener is set.
	 */
	public static void onActivityDestroy() {
		if (platformListener != null)
			platformListener.onDestroy();
	}

	public static void onActivityPause() {
		if (platformListener != null)
			platformListener.onPause();
	}

	public static void onActivityCreate() {
		if (platformListener != null)
			platformListener.onCreate();
	}

	public static void onActivityStart() {
		if (platformListener != null)
			platformListener.onStart();
	}

	public static void onActivityResume() {
		if (platformListener != null)
			platformListener.onResume();
	}

	public static void onActivityStop() {
		if (platformListener != null)
			platformListener.onStop();
	}

	private void postStartNotice() {
		// Runs UpdateTask on the main thread because onNotify may be called from another thread.
		mainHandler.post(new UpdateTask(this));
	}

	static native void registerToNative(Object instance, boolean softKeyboard,
			boolean editing);

	static native void startGameToNative();

	@Deprecated
	@Keep
	public static void registerWithInviteCode(String inviteUid) {
		Logger.logDebug("registerWithInviteCode(%s)", inviteUid);

		LoginManager.clearInviteState();
		LoginManager.inviteUid = inviteUid;
		if (sessionManager.fakeMode) {
			sessionManager.loginFake();
		} else {
			sessionManager.loginReal();
		}
	}

	@Deprecated
	@Keep
	public static void registerWithServerID(int sid, int pendingCount) {
		Logger.logInfoFormat("registerWithServerID(%1$d,%2$d)", sid,
				pendingCount);

		LoginManager.clearInviteState();
		LoginManager.serverSid = sid;

		// -1 means keep the current pending count.
		if (pendingCount != -1) {
			LoginManager.pendingCount = pendingCount;
		}

		if (sessionManager.fakeMode) {
			sessionManager.loginFake();
		} else {
			sessionManager.loginReal();
		}
	}

	@Keep
	public static void register(int sid) {
		register(sessionManager.fakeMode, sid, null, -1);
	}

	@Keep
	public static void register(int sid, String inviteUid) {
		register(sessionManager.fakeMode, sid, inviteUid, -1);
	}

	@Keep
	public static void register(int sid, String inviteUid, int pendingCount) {
		register(sessionManager.fakeMode, sid, inviteUid, pendingCount);
	}

	@Keep
	public static void register(String inviteUid) {
		register(sessionManager.fakeMode, -1, inviteUid, -1);
	}

	/**
	 * The other overloads pass sid -1 and a null invite uid when they lack a value. The invite
	 * state is cleared before the new values are stored, so they are not wiped by that reset.
	 */
	@Keep
	public static void register(boolean fakeMode, int sid, String inviteUid,
			int pendingCount) {
		Logger.logInfoFormat("register(sid=%d,code=%s,platform=%d)", sid,
				inviteUid, pendingCount);

		LoginManager.clearInviteState();
		LoginManager.serverSid = sid;
		LoginManager.inviteUid = inviteUid;

		if (pendingCount != -1) {
			LoginManager.pendingCount = pendingCount;
		}

		if (fakeMode) {
			sessionManager.loginFake();
		} else {
			sessionManager.loginReal();
		}
	}

	public static void disableInput() {
		instance.queueNativeCommand(cmdSetInputMode, "0");
	}

	public static void enableInput() {
		instance.queueNativeCommand(cmdSetInputMode, "1");
	}

	@Keep
	public static void hideSoftInput() {
		IoUtil.hideSoftInput((Activity) Cocos2dxActivity.getContext());
	}

	/**
	 * Needs init and a constructed instance, which is passed as both listener and callback.
	 * enableDebugLog picks socket transport when true and HTTP otherwise. Registration with native
	 * is then queued on the GL thread, and any pending start task is posted last.
	 */
	@Keep
	public static void initialize(String bundleId, String patchVersion, String appid,
			String version, String accountType, String accountService, boolean enableDebugLog) {
		Logger.logInfo("java: initialize: " + bundleId + ", " + patchVersion
				+ ", " + appid + ", " + version + ", " + accountType + ", "
				+ accountService + ", " + enableDebugLog);
		
		sessionManager.init(application, bundleId, patchVersion, appid, version,
				accountType, accountService, instance, instance);
		if (enableDebugLog) {
			sessionManager.useSocket(0, 2, 0);
		} else {
			sessionManager.useHttp();
		}
		sessionManager.setEventListener((ActionCallback) instance);

		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(new RegisterTask());

		if (pendingStart != null) {
			mainHandler.post(pendingStart);
			pendingStart = null;
		}
	}

	@Keep
	public static boolean isSNSLogin() {
		// Any non-zero type counts as a platform login.
		int type = LoginManager.getGcType();
		return type != 0;
	}

	/**
	 * Returns null when the asset cannot be opened or read.
	 */
	@Keep
	public static byte[] loadFileFromAssets(String path) {
		AssetManager am = application.getAssets();
		byte[] res = null;
		InputStream is = null;
		try {
			is = am.open(path);
			res = IoUtil.readBytes(is);
		} catch (Exception e) {
			IoUtil.closeQuietly(is);
		}
		return res;
	}

	@Keep
	public static String urlDecode(String url) {
		return Uri.decode(url);
	}

	@Keep
	public static String urlEncode(String url) {
		return Uri.encode(url);
	}

	/**
	 * The shortcuts "market" and "amzn" expand to store URIs for this app's own package, but only
	 * after init. If no activity handles a store URI, it is rewritten to the matching web page
	 * with the same query and tried once more. Returns whether an activity was started.
	 */
	@Keep
	public static boolean visitWeb(String uri) {
		if (application != null) {
			if (uri.equals("market")) {
				uri = String.format("market://details?id=%s",
						application.getPackageName());
			} else if (uri.equals("amzn")) {
				uri = String.format("amzn://apps/android?p=%s", application
						.getPackageName());
			}
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		// NEW_TASK is required because the activity is started from the application context, not
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			application.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.logError(e);

			if (uri.startsWith("market://details?id=")) {
				String httpUri = uri.replace("market://",
						"https://play.google.com/store/apps/");
				intent.setData(Uri.parse(httpUri));

				try {
					application.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e2) {
					Logger.logError(e2);
					return false;
				}
			} else if (uri.startsWith("amzn://apps/android?p=")) {
				String httpUri = uri.replace("amzn://apps",
						"http://www.amazon.com/gp/mas/dl");
				intent.setData(Uri.parse(httpUri));

				try {
					application.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e2) {
					Logger.logError(e2);
					return false;
				}
			}

			return false;
		}
	}

	/**
	 * Always returns 0. The command runs later on the GL thread, not before this returns.
	 */
	public int queueNativeCommand(int command, String param) {
		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView
				.queueEvent(new CommandTask(this, command, param));
		return 0;
	}

	NativeCommandListener nativeHelper;
	private static Resources resources;
	private static String packageName;

	/**
	 * Holds the result of the first isReleaseBuild call.
	 */
	private static Boolean releaseBuild = null;
	static {
		// Loads libgame.so when the class is initialised, so the native methods are bound before
		// any of them can be called.
		System.loadLibrary("game");
	}

	public void attachViews(Activity activity, FrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/**
	 * A null object is sent as an empty string.
	 */
	public int sendCommandWithJson(int command, JSONObject json) {
		return queueNativeCommand(command, json == null ? "" : json.toString());
	}

	public int sendCommand(int command) {
		return queueNativeCommand(command, "");
	}

	@Keep
	public static String getServerList(boolean reload) {
		return sessionManager.getChannelCode(reload);
	}

	@Keep
	public static String getSystemInfo() {
		JSONObject json = new JSONObject();
		String result = null;
		try {
			// Converts bytes to decimal megabytes by integer division. For example, 3975569408
			// gives 3975.
			json.put("totalMemory", getTotalMemory() / 1000 / 1000);
			result = json.toString();
		} catch (JSONException e) {
			Logger.logError(e);
		}
		return result;
	}

	@Keep
	public static String getUserInfo() {
		JSONObject json = new JSONObject();
		String result = null;
		try {
			json.put("username", sessionManager.getUserName());
			json.put("deviceid", sessionManager.getDeviceId());
			// The game id is stored under the key "authkey".
			json.put("authkey", sessionManager.getGameId());
			result = json.toString();
		} catch (JSONException e) {
			Logger.logError(e);
		}
		return result;
	}

	@Keep
	public static void changeUserInfo(String username, String gameId) {
		sessionManager.setLastUser(username);
		sessionManager.setGameId(gameId);
	}

	@Keep
	public static String formatDate(int type, int seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		// Widening to long before multiplying avoids int overflow, which would start at about
		// 2147484 seconds.
		return sdf.format((long) seconds * 1000);
	}

	@Keep
	public static int getGCType() {
		return LoginManager.getGcType();
	}

	@Keep
	public static boolean connectWithSocket() {
		return sessionManager.reconnectSocket();
	}

	@Keep
	public static void closeSocket() {
		sessionManager.forceCloseSocket();
	}

	/**
	 * Keeps only the first line. It shortens only when the text has more than max(maxLine, 1)
	 * characters and is wider than width in pixels. The result is then the longest prefix that
	 * fits with "...", but never shorter than max(maxLine, 1) characters.
	 */
	@Keep
	public static String adjustText(String text, String fontName, int fontSize,
			int width, int maxLine) {
		text = firstLine(text);

		if (!TextUtils.isEmpty(text) && text.length() > Math.max(maxLine, 1)) {
			TextPaint paint = new TextPaint();
			paint.setTextSize(fontSize);

			if (!TextUtils.isEmpty(fontName)) {
				// Without a font name, the default typeface of TextPaint is used for measuring.
				Typeface tf = FontLoader.load(application, fontName);
				paint.setTypeface(tf);
			}

			if (paint.measureText(text) > width) {
				int start = Math.max(maxLine, 1);
				int end = text.length();

				// binary search for the longest prefix that fits with the ellipsis
				while (true) {
					// start is the largest length known to be acceptable and end is a length known
					// to be too long. The loop stops when they are adjacent. For example, with
					// start=1 and end=10, mid is 5; if it fits, start becomes 5 and the next mid
					// is 7.
					int mid = (start + end) / 2;
					if (mid == start) {
						break;
					}

					CharSequence sub = text.subSequence(0, mid);

					if (paint.measureText(sub + "...") <= width) {
						start = mid;
					} else {
						end = mid;
					}
				}

				return text.substring(0, start) + "...";
			}
		}

		return text;
	}

	/**
	 * Cuts at the first "\r\n" or "\n", whichever comes first. Checking "\r\n" separately drops
	 * the carriage return. A lone "\r" is kept, and null or empty input is returned unchanged.
	 */
	private static String firstLine(String s) {
		if (!TextUtils.isEmpty(s)) {
			int length = s.length();
			int index = s.indexOf("\r\n");
			if (index < 0) {
				index = length;
			}

			int newlineIndex = s.indexOf('\n');
			if (newlineIndex < 0) {
				newlineIndex = length;
			}

			s = s.substring(0, Math.min(index, newlineIndex));
		}

		return s;
	}

	private static String[] maskStrings;
	static {
		// Index n holds n+1 asterisks.
		maskStrings = new String[] { "*", "**", "***", "****", "*****", "******",
				"*******", "********", "*********", "**********" };
	}

	/**
	 * Case-sensitive substring test against the string-array resource. Null or empty content
	 * passes.
	 */
	public static boolean containsNoBadWords(String content) {
		if (TextUtils.isEmpty(content)) {
			return true;
		}

		String[] badWords = getStringArrayByName("bad_words_array");
		for (String word : badWords) {
			if (content.contains(word)) {
				return false;
			}
		}
		return true;
	}

	// if contains, replace it with maskStrings.
	public static String maskBadWords(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}

		String[] badWords = getStringArrayByName("bad_words_array");
		for (String word : badWords) {
			// The mask has as many asterisks as the word has characters, capped at 10. For
			// example, a 3-letter word becomes "***" and a 15-letter word becomes 10 asterisks.
			// Words are applied in array order, so later words are matched against text that is
			// already masked.
			content = content.replace(word,
					maskStrings[Math.min(word.length() - 1, 9)]);
		}
		return content;
	}

	// true when the application is not flagged as debuggable
	public static boolean isReleaseBuild(Context context) {
		// The answer is cached after the first call, so the context passed to later calls is
		// ignored. If the package cannot be found, the app is treated as not a release build.
		if (releaseBuild == null) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo appinfo = pm.getPackageInfo(
						context.getPackageName(), 0).applicationInfo;
				releaseBuild = (appinfo.flags & 2) == 0;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				releaseBuild = false;
			}
		}
		return releaseBuild;
	}
}
