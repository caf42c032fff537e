/*
 * Singleton that signs a device or account in to a game backend and then dispatches the game's
 * requests. init loads saved credentials from the "login_info" preferences, derives a device id,
 * bumps a persisted gameplay counter and starts two long-lived workers. Tag 1 moves the head of
 * pendingRequests into sentRequests and routes it to the socket connection, the second connection
 * or the HttpChannel; tag 2 sends heartbeats and version syncs and times out entries in
 * sentRequests. The login entry points start one-shot workers (tags 3 and 4) that queue action 102
 * or 101, then 104, and optionally 211 or 212. handleResponse stores what each reply returns,
 * saves it and queues the next step, while fakeMode picks which copy of the six account fields the
 * getters and setters touch.
 */
package com.melrolio.framework.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrolio.framework.des.MelrolioDES;
import com.melrolio.framework.util.Logger;
import com.melrolio.framework.worker.ThreadPool;
import com.melrolio.framework.worker.WorkerCallback;
import com.melrolio.framework.worker.WorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WorkerCallback: every ThreadPool worker acquired with this instance calls back into
 * onCycle, and the worker's tag selects which task runs on that cycle.
 */
public class LoginManager implements WorkerCallback {
    public static int pendingCount = 0;
    
    /**
     * Filled in by init from the package versionCode only when still empty, or set to "0" if the
     * package is not found; a value assigned before init is kept as it is.
     */
    public static String appVersion;
    // for invite
    public static int serverSid = -1;
    /**
     * When non-null it goes into register and passport requests as InviteUID; clearInviteState
     * sets it back to null.
     */
    public static String inviteUid = null;
    
    /**
     * Read by onGameLoginDone in socket mode only: when true, action 211 is sent to obtain the
     * socket address; when false, the stored gc ip and port are used directly.
     */
    public static boolean versionCheckNeeded = false;
    // gc type, 0 is the built-in account
    private static int gcType = 0;
    /**
     * Set only by setGcType, for types 17 and 21; when true, login() always goes through the
     * passport request even when full credentials are stored.
     */
    private static boolean passportOnly = false;
    
    public static int maxRetries = 2;
    
    public static int getGcType() {
        return gcType;
    }
	public static String getGcName() {
        return gcName;
    }
	
	/**
	 * Puts the manager back into the logged-out state before a new attempt. Pending and sent
	 * requests are dropped, so callbacks of a previous session never fire and their late replies
	 * match no request. Both connections and the HttpChannel are reset, and the passport retry
	 * counter starts again at 0.
	 */
	private void resetSession() {
		loggedIn = false;
		loginRetries = 0;
		heartbeatEnabled = false;
		stateMachine.onStart();
		clearQueues();
		loginInProgress = false;
		httpConn.reset();
		socketConn.reset();
	}

	 /**
     * init member with pref props
     */
    private void loadPrefs() {

        // getLoginPrefs dereferences application, so this only works once init has assigned it.
        SharedPreferences prefs = getLoginPrefs();
        lastUser = prefs.getString("HT_LASTUSER", "");
        gameId = prefs.getString("HT_GAMEID", "");
        gcIp = prefs.getString("HT_GCIP", "");
        gcPort = prefs.getInt("HT_GCPORT", 0);
        gameEntry = prefs.getString("HT_GAMEENTRY", "");
        serverId = prefs.getInt("HT_SERVERID", 0);

        //if game id is null, last user should be null
        if(gameId == null || gameId.length() < 1)
        {
            // A user name without an auth key would make login() stop with notification -2.
            // Clearing the name instead makes the next built-in login register a new account.
            lastUser = "";
        }
        
        fakeLastUser = prefs.getString("HT_FAKE_LASTUSER", "");
        fakeGameId = prefs.getString("HT_FAKE_GAMEID", "");
        fakeGcIp = prefs.getString("HT_FAKE_GCIP", "");
        fakeGcPort = prefs.getInt("HT_FAKE_GCPORT", 0);
        fakeGameEntry = prefs.getString("HT_FAKE_GAMEENTRY", "");
        fakeServerId = prefs.getInt("HT_FAKE_SERVERID", 0);

        if(fakeGameId == null || fakeGameId.length() < 1)
        {
            // Same rule for the fake copy: no fake game id means no fake user name.
            fakeLastUser = "";
        }
        
        // Defaults to null when never saved; setGcName compares against it, and savePrefs writes
        // it back.
        gcName =prefs.getString("GCName", null);
        loginToPassport = prefs.getBoolean("LOGIN_TO_PASSPORT", false);
		// Example: prefs saved with GCType 0, app now calls setGcType(17) before init; the types
		// differ, so clearAccount empties both account copies and gcName and immediately rewrites
		// the prefs.
		if (prefs.getInt("GCType", 0) == gcType) {
			// continue
		} else {
			clearAccount();
		}

    }

    /**
     * save member vars to pref
     */
    private void savePrefs() {

        // Persists both account copies together with gcType and gcName; LOGIN_TO_PASSPORT is not
        // written here, because setLoginToPassport stores it on its own.
        SharedPreferences prefs = getLoginPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        //if game id is null, last user should be null
        if(gameId == null || gameId.length() < 1)
        {
            // Same empty-game-id rule as loadPrefs, applied to the field before it is written, so
            // memory and prefs agree.
            lastUser = "";
        }
        editor.putString("HT_LASTUSER", lastUser);
        editor.putString("HT_GAMEID", gameId);
        editor.putString("HT_GCIP", gcIp);
        editor.putInt("HT_GCPORT", gcPort);
        editor.putString("HT_GAMEENTRY", gameEntry);
        editor.putInt("HT_SERVERID", serverId);
        
        if(fakeGameId == null || fakeGameId.length() < 1)
        {
            fakeLastUser = "";
        }
        editor.putString("HT_FAKE_LASTUSER", fakeLastUser);
        editor.putString("HT_FAKE_GAMEID", fakeGameId);
        editor.putString("HT_FAKE_GCIP", fakeGcIp);
        editor.putInt("HT_FAKE_GCPORT", fakeGcPort);
        editor.putString("HT_FAKE_GAMEENTRY", fakeGameEntry);
        editor.putInt("HT_FAKE_SERVERID", fakeServerId);
        editor.putInt("GCType", gcType);
        editor.putString("GCName", gcName);
        // commit() writes synchronously and blocks the calling thread until the prefs are on disk.
        editor.commit();
    }

    /**
     * Queues action 102 with an empty game id to the real or fake server URL. handleResponse case
     * 102 stores the returned AUTH_KEY, Url, Name and GC address, saves them, waits 3 s and then
     * sends the game-server login with the retry counter reset.
     */
    private void registerNewAccount() {
        loginStep = 1;
        loginInProgress = true;
        if(callback!=null)
        {
            // -3 is the notification every login path posts when it starts sending requests.
            postToHandler(-3, null);
        }

        // The ACTION_KEY read back when enqueuing must be in the object createRequest returns; if
        // it is missing, the JSONException is logged and nothing is queued.
        JSONObject req = MelrolioDES.createRequest(this, 102, LoginManager.nextActionKey(), "");
        try {
            req.put("HarborID", 1);
            req.put("CareerID", 0);
            // for invite
            putSessionFields(req);
            // Invite fields are added before sign runs; loginPassport and sendQuery add the GC
            // fields only after signing.
            MelrolioDES.sign(this, req);
            // No callback is given, so the reply is handled only by handleResponse's case 102
            // logic; channel 0 keeps the request off the two socket connections.
            enqueueRequest(req.getInt("ACTION_KEY"), 102, null, req, getServerUrl(),null, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        Logger.logInfo("Resiger for new account.");
    }
    
    // for gc account login
    private static boolean loginToPassport = false;
    /**
     * The value is stored in memory and committed to prefs at once; getInstance().getLoginPrefs()
     * needs init to have run. handleResponse resets it to false whenever a 101 reply arrives.
     */
    public static void setLoginToPassport(boolean loginToPassport) {
        LoginManager.loginToPassport = loginToPassport;
        getInstance().getLoginPrefs().edit().putBoolean("LOGIN_TO_PASSPORT", loginToPassport).commit();
    }
    
    //passport login
    private void loginPassport() {
        // Sends action 101 with the stored game id and user name of the current mode. A successful
        // reply stores fresh credentials and calls loginGameServer(true), which counts one
        // passport retry. handleResponse also calls this after a failed 104 while loginRetries is
        // below 5.
        JSONObject req = MelrolioDES.createRequest(this, 101, LoginManager.nextActionKey(), getGameId());
        try {
            req.put("Name", this.getUserName());
            // for invite
            putSessionFields(req);
            MelrolioDES.sign(this, req);
            
            // GC fields go in after signing, and only when gcType is not 0.
            putGcFields(req);
            
            enqueueRequest(req.getInt("ACTION_KEY"), 101, null, req, getServerUrl(),null, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        Logger.logInfo("Login to passport server.");
    }

    /**
     * Runs on worker tag 3. The built-in account (gcType 0) picks a path from the stored data: no
     * user name means register a new account; a user but no game id means notification -2 and
     * nothing is sent; with both present it goes straight to the game server when an entry URL is
     * stored, else to the passport server first.
     */
    private void login() {
    	// Clears the queues and the retry counter first, so one login cannot be mixed with
    	// requests from an earlier attempt.
    	resetSession();
		if (gcType == 0) {
			String user = this.getUserName();

			if ((user == null)
					|| (user.length() < 1)) {
				// registerNewAccount has already posted -3, so the listener receives -3 first and
				// then -1.
				registerNewAccount();
				if (callback != null) {
					postToHandler(-1,
							null);
				}
			} else {

				String pass = this.getGameId();
				// User without an auth key: only -2 is posted and nothing is queued, so the login
				// ends here.
				if (pass == null || pass.length() < 1) {
					if (callback != null) {
						postToHandler(-2,
								null);
					}
				} else {
					loginStep = 1;
					loginInProgress = true;
					if (callback != null) {
						postToHandler(-3, null);
					}
					String gameEntry = getGameEntry();
					// With a stored entry URL the passport step is skipped; if that 104 login
					// fails, handleResponse falls back to loginPassport.
					if (gameEntry != null && gameEntry.length() >= 1) {
						loginGameServer(false);
					} else {
						loginPassport();
					}
				}
			}
		} else {
			loginStep = 1;
			loginInProgress = true;
			if (callback != null) {
				postToHandler(-3, null);
			}
			// Example: gcType 21 with a full stored account still goes to passport because
			// passportOnly is true; gcType 5 with user, id and entry stored and loginToPassport
			// false goes directly to the game server.
			if (loginToPassport || passportOnly
					||TextUtils.isEmpty(getUserName())
					|| TextUtils.isEmpty(getGameId())
					|| TextUtils.isEmpty(getGameEntry())) {
				loginPassport();
			} else {
				loginGameServer(false);
			}
		}
		
    }

    /*
     * called when the game server login succeeded
     */
    private void onGameLoginDone() {
        // Marks the session live; worker tag 2 only sends heartbeats while this is true.
        loggedIn = true;
        // Only socket transport needs a second connection; over HTTP the login is complete, and
        // the listener just gets -6.
        if (transportMode == 1) {
            if (LoginManager.versionCheckNeeded) {
                JSONObject request = new JSONObject();
                try {
                    request.put("Version", LoginManager.this.clientVersion);
                } catch (JSONException e) {
                    Logger.logError(e);
                }
                // Passing -1 as the action key makes sendCommandFull build and sign a new request;
                // isChecked drops it if a 211 is already waiting in the queue.
                sendCommandFull(211, request, null, true, 0,false, 0,-1);
            } else {
                // The address must be set before worker tag 5 runs, because that worker only calls
                // socketConn.connect().
                socketConn.setAddress(this.getGcIp(),this.getGcPort());
                if (callback != null) {
                    postToHandler(-6, null);
                }
                ThreadPool.getInstance().acquireThread(this, true, 5,null);
            }
        } else {
            if (callback != null) {
                postToHandler(-6, null);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///// get device id
    private String generateDeviceId(Application application) {

        // When this file exists under the app's files directory, a fresh random id is returned on
        // every call: "test" followed by 12 characters from [0-9a-z], 16 in total, so the id
        // changes with each init.
        if(new File(application.getFilesDir(), "d/ipyah").exists())
        {
            char[] s = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
            StringBuilder sb = new StringBuilder("test");
            for (int i = 0; i < 12; i++)
            {
                // Math.random() is below 1.0, so the index ranges over 0 to 35 and never passes
                // the end of the 36-character array.
                sb.append(s[(int) (Math.random() * s.length)]);
            }
            return sb.toString();
        }

        String deviceId = null;
        if (deviceId == null||deviceId.length()<12) {    // get device id from TelephonyManager
            try {
                // The deviceId field starts null, so TelephonyManager is the first source tried;
                // any exception it throws, such as a missing phone-state permission, is logged and
                // leaves the id null.
                deviceId = ((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                Logger.logInfo("device id from telephonyManager.getDeviceId():" + deviceId);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        // A telephony id shorter than 12 characters is replaced by ANDROID_ID; if reading
        // ANDROID_ID throws, the short id is kept and padded below.
        if (deviceId == null||deviceId.length()<12) {    // get device id from Settings.Secure
            try {
                deviceId = Settings.Secure.getString(application.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Logger.logInfo("device id from Secure.ANDROID_ID:" + deviceId);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        if (deviceId == null) {
        	deviceId = "";
        }
        // append x
        int count = deviceId.length();
        // Example: "abc" becomes "abc" plus nine 'x', giving 12 characters; a null or empty id
        // becomes twelve 'x'.
        if(count < 12)
        {
        	while(count < 12) {
				deviceId = deviceId + 'x';
				count++;
			}
        	Logger.logInfo("device id append x:" + deviceId);
        }
       
        // An id of fifteen zeros is swapped for a fixed id.
        if (deviceId == null
                || deviceId.length() < 1 || deviceId.equals("000000000000000")){
            // this is a special device
            deviceId = "010203040506070807";
        }
        return deviceId;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

	public static void clearInviteState() {
		// After this, requests built by registerNewAccount and loginPassport carry neither SID nor
		// InviteUID.
		serverSid = -1;
		inviteUid = null;
	}
   
	/**
	 * Appends to the tail under the pendingRequests lock while worker tag 1 takes from the head,
	 * so requests leave in FIFO order. The Request gets half of requestTimeout, 15000 ms by
	 * default, while the worker's own timeout check uses the full value plus 500 ms.
	 */
	private void enqueueRequest(int actionKey,int actionCom,JSONObject reqParams,JSONObject reqContext,String url,ResultCallback callback,boolean isPlaintTransfer,int channelType) {
		Request request= new Request(actionKey, actionCom, reqParams, reqContext,url, callback,
				requestTimeout / 2,
				isPlaintTransfer, channelType);
		synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
	}
    /**
     * Only types 17 and 21 force passport login; any other value clears the flag, so calling this
     * again with a different type undoes it.
     */
    public static void setGcType(int gcType) {
        LoginManager.gcType = gcType;
		switch(gcType){
		case 17:
		case 21:
			passportOnly = true;
			break;
		default:
			passportOnly = false;
			break;
		}
    }

	public static void setGcName(String gcName) {
		// A null argument throws NullPointerException from equals. An equal name does nothing. A
		// different name wipes the account first, and savePrefs inside clearAccount writes an
		// empty GCName, so the new name is only persisted by the next savePrefs.
		if (!gcName.equals(LoginManager.gcName)) {
			getInstance().clearAccount();
			LoginManager.gcName = gcName;
		}
	}
	
	private void sendActionResult(int errorCode, String result) {
		// ACTION_COM carries the error code, and ExtraInfo carries the message or "" when it is
		// null; the result reaches the listener as notification -4.
		JSONObject res = new JSONObject();
		try {
			res.put("ACTION_COM", errorCode);
			res.put("ExtraInfo", result == null ? "" : result);
		} catch (JSONException e) {
			Logger.logError(e);
		}
		if (callback != null) {
			postToHandler(-4, res);		
		}
	}

	public int sendCommand(int act,JSONObject reqContext, ResultCallback callbackListener,boolean isChecked,
			int fluentLevel,boolean isEncrypt, int channelType) {
		// Always passes -1 as the action key, so the request is always built and stamped by
		// sendCommandFull.
		return sendCommandFull(act, reqContext, callbackListener, isChecked,
				fluentLevel, isEncrypt, channelType, -1);
	}
	
	/**
	 * Return codes: 1 when a socket command meets a force-closed socket, -2 when the same action
	 * is already waiting in pendingRequests, -3 when more than 32 requests wait, -4 when building
	 * the JSON fails, 0 once queued. A positive actionKey sends reqContext as already built.
	 */
	public int sendCommandFull(int act,
			JSONObject reqContext, ResultCallback callbackListener,
			boolean isChecked, int fluentLevel,boolean isEncrypt,
			int channelType, int actionKey) {
        int handleResult = 0;
		
		// forceCloseSocket sets closed and reconnectSocket clears it; until then socket commands
		// are refused without being queued.
		if ((channelType == 1) && socketConn.closed) {
			Logger.logDebugFormat("Command [%d] NOT sent because Socket is ForceClosed", act);
			return 1;
		}
		
        if (isChecked) {
            // check same request
            synchronized (pendingRequests) {
                // The duplicate check only looks at requests not yet dispatched; an identical
                // action already in sentRequests does not block a new one.
                int startIdx = pendingRequests.size() - 1;
                for (int i = startIdx; i >= 0; i--) {
                    Request request = pendingRequests.get(i);
                    if (request.actionCode == act) {
                        return -2;
                    }
                }
            }
        } // end if
        
        // The size is checked without the lock; at exactly 32 a request is still accepted, so the
        // queue can reach 33.
        if (pendingRequests.size() > 32) {
            return -3;
        }
        // A socket request sent while transportMode is 0 falls back to channel 0; channel 2 and
        // channel 0 pass through unchanged.
        int theChannel = (channelType == 1 && this.transportMode != 1) ? this.transportMode : channelType;
        /*
         * using actionkey to distinguish which request is from.
         */
        try {
            if (actionKey < 0) {
            	// The context is copied through a string round trip, so createRequestFrom works on
            	// a copy. A caller-supplied ACTION_KEY is reused, so its reply can be matched
            	// under that key.
            	JSONObject dupContext = reqContext != null ? new JSONObject(reqContext.toString()) : new JSONObject();
            	JSONObject reqParams = MelrolioDES.createRequestFrom(this, act, reqContext != null && reqContext.has("ACTION_KEY") ? reqContext.getInt("ACTION_KEY") : LoginManager.nextActionKey(), getGameId(),
            			dupContext);
            	// Seeded once from wall-clock seconds and then raised by one for each built
            	// request, so two requests in the same second still get different values; sending
            	// a prebuilt request resets it to -1, and the next build reseeds it.
            	if(lastTimestamp<0){
            		lastTimestamp=System.currentTimeMillis()/1000;
            	}
            	lastTimestamp+=1;
            	// With Java precedence (& before ^ before |), bits outside 0xf000fff stay, bits
            	// 0–3 and 24–27 swap places, and bits 4–11 become bits 4–11 XOR bits 16–23.
            	// Example: 0x1000000 gives 0x1.
            	reqParams.put("TIMESTAMP", lastTimestamp&~0xf000fffL|lastTimestamp>>24&0xfL|(lastTimestamp&0xfL)<<24|lastTimestamp>>12&0xff0L^lastTimestamp&0xff0L);
            	reqParams.put("PackageLevel", fluentLevel);
            	if (theChannel == 1) {
            		// The socket path wraps the signed request. The user id, hash, user name and
            		// action go in the outer object, and the full request travels as a string
            		// under DE_VALUE.
            		JSONObject socketJSonObject = new JSONObject();
            		socketJSonObject.put("DE_USER_ID", socketConn.userId);
            		socketJSonObject.put("COM_TYPE", socketConn.userId);
            		socketJSonObject.put("Hash", socketConn.userHash);
            		socketJSonObject.put("DE_USER_NAME",getUserName());
            		socketJSonObject.put("ACTION", act);
            		reqParams.remove("AUTH_KEY");
            		reqParams.remove("PackageLevel");
            		reqParams.remove("GAMEPLAY_ID");
            		// Serialized after the three removals, so the inner string lacks AUTH_KEY,
            		// PackageLevel and GAMEPLAY_ID.
            		socketJSonObject.put("DE_VALUE", reqParams.toString());
            		enqueueRequest(reqParams.getInt("ACTION_KEY"), act, reqContext,
            				socketJSonObject, getGameEntry(),
            				callbackListener, isEncrypt, theChannel);
            	} else {
            		// HTTP-style channels send the request itself, with the user name added at the
            		// top level.
            		reqParams.put("DE_USER_NAME",getUserName());
            		enqueueRequest(reqParams.getInt("ACTION_KEY"), act, reqContext,
            				reqParams, getGameEntry(), callbackListener, isEncrypt,
            				theChannel);			
            	}
            } else {
            	// The prebuilt path sends reqContext as both params and context, with no timestamp
            	// or PackageLevel added.
            	lastTimestamp = -1;
            	if (theChannel == 1) {
            		enqueueRequest(actionKey, act, reqContext, reqContext, getGameEntry(),
            				callbackListener, isEncrypt, theChannel);
            	} else {
            		enqueueRequest(actionKey, act, reqContext, reqContext, getGameEntry(),
            				callbackListener, isEncrypt, theChannel);
            	}
            }
        } catch (JSONException e1) {
            Logger.logError(e1);
            handleResult = -4;
        }
        return handleResult;
    }

	
	public String getChannelCode(boolean isFake) {
        // Also switches fakeMode, so every later getter and setter uses the copy that matches this
        // server list.
        fakeMode = isFake;
        String serverList = ServerListCache.getServerList(isFake);
        // Both null and empty cache results come back as "".
        return TextUtils.isEmpty(serverList) ? "" : serverList;
	}
	
	// init method
    public void init(Application application, String productName,
            String httpServerUrlPrefix, String httpFakeServerUrlPrefix,
            String httpServerIpKeyName, String httpServerPortKeyName,
            String appVersion, NotifyListener callback, ResultCallback listener
    ) {
        //check argument
        Logger.assertTrue(application != null);
        Logger.assertTrue(productName != null);
        Logger.assertTrue(httpServerUrlPrefix != null);
        Logger.assertTrue(httpFakeServerUrlPrefix != null);
        Logger.assertTrue(callback != null);
        Logger.assertTrue(listener != null);       
      
        // init has to run before any login, query or prefs access, because getLoginPrefs and the
        // device id both need the Application.
        this.application = application;
        this.productName = productName;
        this.serverUrl = httpServerUrlPrefix;
        this.fakeServerUrl = httpFakeServerUrlPrefix;
        this.callback = callback;
        this.responseListener = listener;
        this.ipKey = httpServerIpKeyName;
        this.portKey = httpServerPortKeyName;
        this.clientVersion = appVersion;
        // The language is captured once here; a later locale change is not picked up until init
        // runs again.
        this.language = Locale.getDefault().getLanguage();
        // use http by default
        Logger.logInfo("(default)use http feature.");

        // read prefs
        loadPrefs();
        // getChannelCode reads server lists from this cache, so it needs this call first.
        ServerListCache.init(this.application);
        
        // Only the first init, or one where nothing was preset, computes the version; later calls
        // keep the value.
        if (TextUtils.isEmpty(LoginManager.appVersion)) {
            // version code
            try {
                LoginManager.appVersion = String.valueOf(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                LoginManager.appVersion = "0";
                Logger.logErrorFormat("Can not found the version code.", e);
            }
        }

        // device id
        if (this.application != null) {
            // The id is derived again on each init and only kept in memory.
            this.deviceId = generateDeviceId(this.application);
            Logger.logInfo("device id:" + this.deviceId);
        }

        // gameplay id
        SharedPreferences prefs = application.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // The counter is read, raised by one and committed on every init, so each app start gets a
        // new value; the first ever run stores 1.
        gameplayId = prefs.getInt("GAMEPLAY_ID", 0);
        gameplayId = gameplayId + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("GAMEPLAY_ID", gameplayId);
        editor.commit();

        // start the long-lived worker threads
        if (pingTask == null) {
            // The two long-lived workers are started only when their fields are null, so calling
            // init again does not start extra ones.
            pingTask = ThreadPool.getInstance().acquireThread(this, false, 1, null);
        }
        if (syncTask == null) {
            // Tag 2 runs the heartbeat, version sync and timeout sweep.
            syncTask = ThreadPool.getInstance().acquireThread(this, false, 2, null);
        }
    }

    /**
     * adds the version info to a request at most once per sync interval
     * while the heartbeat is enabled
     */
    public void attachVersionInfo(Request request) {
        // Example with the default 6000 ms interval: last sync at 0, a call at 5000 adds nothing;
        // a call at 7000 adds Version and BVersion and moves the sync time to 7000.
        // request.context must not be null.
        if (heartbeatEnabled) {
            long now = System.currentTimeMillis();
            if (now - lastVersionSync > LoginManager.this.versionSyncInterval) {
                lastVersionSync = now;
                try {
                    request.context.put("Version", LoginManager.this.serverVersion);
                    request.context.put("BVersion", LoginManager.this.buildVersion);
                } catch (JSONException e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * called when a connection is ready
     */
    public void onChannelReady(SocketConnection connection) {
        // Connections are told apart by identity. Readiness of httpConn posts -8 and asks for its
        // address with action 212; the other connection posts -7.
        if (connection == httpConn) {
            postToHandler(-8, null);
            sendCommandFull(212, null, null, true, 0,false, 0,-1);
        } else {
            postToHandler(-7, null);
        }
    }

    public void sendQuery(ResultCallback callback) {
        // Action 115 goes to the server URL of the current mode, and its reply is given to the
        // supplied callback.
        JSONObject query = MelrolioDES.createRequest(this, 115, LoginManager.nextActionKey(), getGameId());
        try {
            MelrolioDES.sign(this, query);
            putGcFields(query);
            enqueueRequest(query.getInt("ACTION_KEY"), 115, null,
                    query, getServerUrl(), callback, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    public void setEventListener(ActionCallback listener) {
        eventListener = listener;
    }

    @Override
    public void onCycle(WorkerThread worker) {
        // Tag 1 dispatches, tag 2 does the timed work, tags 3 and 4 run a login, and tags 5 and 7
        // open the two connections.
        switch (worker.tag) {
            case 1: {
                // send the head of the pending queue
                synchronized (pendingRequests) {
                    if (pendingRequests.size() > 0) {
                        Request request = pendingRequests.get(0);
                        if(LoginManager.logPackets) Logger.logDebug(request.context.toString());
                        // Both the idle clock and the request's timeout clock start at dispatch,
                        // not at enqueue.
                        this.lastActivityTime = System.currentTimeMillis();
                        request.timestamp = this.lastActivityTime;
                        // Actions 0 and 202 are not tracked, so they never time out and their
                        // replies match no request in handleResponse.
                        switch (request.actionCode) {
                            case 0:
                            case 202:
                                break;
                            default:
                                synchronized (sentRequests) {
                                    sentRequests.add(request);
                                }
                        }
                        // remove head
                        pendingRequests.remove(0);

                        // When the target connection has no address, nothing is sent, but the
                        // request stays in sentRequests and ends through the timeout sweep.
                        if (request.keyIndex == 1) {    // socket
                            if (socketConn.hasAddress()) {
                                this.socketConn.sendRequest(request);
                            }
                        } else if (request.keyIndex == 2) { // http
                            if (httpConn.hasAddress()) {
                                this.httpConn.sendRequest(request);
                            }    	
                        } else {    // default
                        	stateMachine.enqueue(request);
                        }
                    }
                }
            }
            break;
            case 2: {
                long beatInterval = 1000;
                long now = System.currentTimeMillis();
                // Example: logged in, last activity 1200 ms ago and one tracked request with
                // keyIndex 0 waiting; action 0 is queued and the idle clock restarts.
                if (loggedIn && now - this.lastActivityTime > beatInterval) {
                    boolean socketHasPending = false;
                    synchronized (this.sentRequests) {
                        Iterator<Request> iterator = this.sentRequests.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().keyIndex == 0) {
                                socketHasPending = true;
                                break;
                            }
                        }
                    }
                    if (socketHasPending) {
                        sendCommandFull(0, null, null, true, 0, true,0,-1);
                        this.lastActivityTime = now;
                    }
                }
                // sync version
                if (heartbeatEnabled && now - this.lastActivityTime > versionSyncInterval) {
                    // not using socket
                    if (transportMode != 1&&pendingRequests.size()<1) {
                        // send sync command
                        JSONObject request = new JSONObject();
                        try {
                            request.put("Version", LoginManager.this.serverVersion);
                            request.put("BVersion", LoginManager.this.buildVersion);
                            sendCommandFull(202, request, null, true, 0, true,0,-1);
                        } catch (JSONException e) {
                            Logger.logError(e);
                        }
                    }
                    // update time
                    this.lastActivityTime = now;
                    this.lastVersionSync = now;
                }

                synchronized (this.sentRequests) {
                    // The loop walks backwards, so removing the current entry does not shift the
                    // ones still to be checked.
                    for (int i = this.sentRequests.size() - 1; i >= 0; i--) {
                        Request request = this.sentRequests.get(i);
                        // if not no_timeout
                        if (!(request.extraData != null && request.extraData.optBoolean("NO_TIMEOUT", false))) {
                            // worker is not pause during the request if timestamp is 0
                            if (request.timestamp > 0 && now - request.timestamp > this.requestTimeout + 500) {
                                Logger.logInfo("-timeout- ACTION:" + request.actionCode);
                                this.sentRequests.remove(request);
                                // Timeouts of 211 and 104 are reported as login failures, and the
                                // return skips the rest of this sweep and the 500 ms pause.
                                switch (request.actionCode) {
                                    case 211:
                                    this.sendActionResult(-211001, "login timeout");
                                    return;
                                    case 104:
                                    this.sendActionResult(-104001, "login timeout");
                                    return;
                                    default:
                                    // time out
                                    request.data = null;
                                    if (request.encrypted) {
                                        // MainHandler finds the request by its key and removes it once delivered
                                        request.timestamp = 0;
                                        // Re-added with timestamp 0, so later sweeps skip it; it
                                        // lands past index i, so this backwards loop does not
                                        // visit it again.
                                        this.sentRequests.add(request);
                                        try {
                                            postToHandler(-100, new JSONObject("{\"ACTION_KEY\":" + request.requestId + "}"));
                                        } catch (Exception e) {
                                            Logger.logError(e);
                                        }
                                    } else {
                                        // The request's own callback takes precedence; the default
                                        // listener only gets results for requests that have none.
                                        if (request.callback != null) {
                                            request.callback.onResult(request.actionCode, request.data, request.extraData);
                                        } else if (responseListener != null) {
                                            responseListener.onResult(request.actionCode, request.data, request.extraData);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Each tag 2 cycle ends with a 500 ms pause, which sets how often timeouts and
                // heartbeats are checked.
                WorkerThread.pause(500);
            }
            break;
            case 3: {
                login();
            }
            // login() sets the flag true while queuing; it is cleared here as soon as login()
            // returns, not when the server replies.
            loginInProgress = false;
            break;
            case 4:
            {
                JSONObject o = (JSONObject) worker.payload;
                String user = null;
                String pass = null;
                try {
                    // A missing key leaves that value null; sendPassportLogin still runs with it.
                    user = o.getString("username");
                    pass = o.getString("password");
                } catch (JSONException e) {
                    Logger.logError(e);
                }
                sendPassportLogin(user, pass);
            }
            loginInProgress = false;
            break;
            case 5: {
                // The target address must already be set through setAddress by the code that
                // acquired this worker.
                socketConn.connect();
            }
            break;
            case 7: {
                httpConn.connect();
            }
            break;
        }
    }

    /*
     * transport type
     * 0: http protocol
     * 1: socket protocol
     */
    private int transportMode = 0;

    public static void setGcParam(String param) {
        gcParam = param;
    }
    
    private static String gcName;
    private static String gcToken;
    private static String gcInfo;
    private static String gcParam;
    
    public static void setGcToken(String token) {
        gcToken = token;
    }
    
    /**
     * For gcType 0 nothing is added. org.json's put with a null value removes the key, so unset
     * token, info or param values are left out.
     */
    private static void putGcFields(JSONObject request) throws JSONException {
        if (gcType != 0) {
            request.put("GCType", gcType);
            request.put("GCName", gcName);
            request.put("Token", gcToken);
            request.put("Info", gcInfo);
            request.put("Param", gcParam);
        }
    }

    private static void putSessionFields(JSONObject request) throws JSONException {
        // Example: serverSid 7 and inviteUid null add only SID=7.
        if (serverSid != -1) {
            request.put("SID", serverSid);
        }
        if (inviteUid != null) {
            request.put("InviteUID", inviteUid);
        }
    }

    /**
     * Guards the four login entry points: a new login is only started while this is false.
     */
    private boolean loginInProgress = false;
    private int loginStep = 1;
    /**
     * loginGameServer(false) resets it and loginGameServer(true) raises it. A direct game login
     * that keeps failing goes 104 fail, passport, 104 again, up to a count of 5, so at most six
     * 104 attempts are made before ExtraInfo is reported.
     */
    private int loginRetries;
    void requestGcInfo(boolean fakeMode, ResultCallback callback) {
        // Action 112 takes its URL from the fakeMode argument and leaves the fakeMode field
        // unchanged.
        JSONObject request = MelrolioDES.createRequest(this, 112, nextActionKey(), "");
        try {
            MelrolioDES.sign(this, request);
            request.put("GCType", gcType);
            enqueueRequest(request.getInt("ACTION_KEY"), 112,
                    null, request,fakeMode ? fakeServerUrl:serverUrl, callback, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }
    private void sendPassportLogin(String user, String pass) {
    	// Unlike login(), this path always asks the passport server, even for the built-in
    	// account.
    	resetSession();
        JSONObject req = MelrolioDES.createRequest(this, 101, LoginManager.nextActionKey(), "");
        try {
            req.put("Name", user);
            // The password is passed through MelrolioDES.signString before it is put into the
            // request.
            req.put("Password", MelrolioDES.signString(pass, false));
            MelrolioDES.sign(this, req);
            // The user name is stored in the current mode's copy before the server answers, so a
            // rejected login still changes the saved name at the next savePrefs.
            setLastUser(user);
            enqueueRequest(req.getInt("ACTION_KEY"), 101, null, req, getServerUrl(),null, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    private void loginGameServer(boolean isPassport) {
    	try {
            // -15 tells the listener which copy is in use, 1 for fake and 0 for real.
            postToHandler(-15, new JSONObject().put("IsFake", fakeMode ? 1 : 0));
        } catch (JSONException e) {
        }
    	
        if(!isPassport)
        {
            // Only a chain that came through passport counts as a retry; a direct attempt starts
            // the count again.
            loginRetries = 0;
        }
        else
        {
            loginRetries++;
        }
        
		// login game server
        JSONObject loginContext = MelrolioDES.createRequest(this, 104, LoginManager.nextActionKey(),
                getGameId());
        try {
            loginContext.put("Name", getUserName());
            MelrolioDES.sign(this, loginContext);
            // The game login goes to the stored game entry URL, not to the passport server URL.
            enqueueRequest(loginContext.getInt("ACTION_KEY"),
                    104, null, loginContext, getGameEntry(),null, true,0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        Logger.logInfo("Login to game server.");
    }

    /**
     * fake mode
     */
    public boolean fakeMode = false;
    /**
     * Set by onGameLoginDone and cleared by resetSession; it gates heartbeats in worker tag 2.
     */
    private boolean loggedIn = false;


    /**
     * android application root
     */
    private Application application = null;

    /**
     * last user name
     */
    public String lastUser = null;

    /**
     * game id (auth key)
     */
    private String gameId = null;

    /**
     * gc server ip
     */
    private String gcIp = null;

    /**
     * gc server port
     */
    private int gcPort = 0;

    /**
     * game entry
     */
    private String gameEntry = null;

    /**
     * server id
     */
    private int serverId = 0;


    /**
     * last user name in fake mode
     */
    public String fakeLastUser = null;

    /**
     * game id in fake mode
     */
    private String fakeGameId = null;

    /**
     * gc server ip in fake mode
     */
    private String fakeGcIp = null;

    /**
     * gc server port in fake mode
     */
    private int fakeGcPort = 0;

    /**
     * game entry in fake mode
     */
    private String fakeGameEntry = null;

    /**
     * server id in fake mode
     */
    private int fakeServerId = 0;
    /**
     * http server url prefix
     */
    private String serverUrl = null;

    /**
     * http fake server url prefix
     */
    private String fakeServerUrl = null;

    /**
     * http server response ip key name
     */
    public String ipKey = "IP";

    /**
     * http server response port key name
     */
    public String portKey = "PORT";

    /**
     * notify listener
     */
    NotifyListener callback = null;

    /**
     * client language
     */
    private String language = null;

    /**
     * client device id
     */
    private String deviceId = null;

    /**
     * product name
     */
    private String productName = null;

    /**
     * gameplay id
     */
    private int gameplayId = 0;

    /**
     * requests waiting to be sent
     */
    private ArrayList<Request> pendingRequests = new ArrayList<Request>();

    /**
     * requests sent and waiting for a response
     */
    ArrayList<Request> sentRequests = new ArrayList<Request>();

    /***
     * http wrapper for logic connection of server
     */
    private HttpChannel stateMachine = new HttpChannel(this);
    /**
     * Both connections use the same class. onChannelReady and onChannelClosed tell them apart only
     * by comparing references with these fields.
     */
    private SocketConnection socketConn = new SocketConnection(this, 1);
    private SocketConnection httpConn = new SocketConnection(this, 2);

    /**
     * default response listener
     */
    ResultCallback responseListener = null;

    /**
     * event listener
     */
    ActionCallback eventListener = null;


    /**
     * long-lived worker threads
     */
    private WorkerThread pingTask = null;
    /**
     * Worker with tag 2.
     */
    private WorkerThread syncTask = null;

	/**
	 * server version
	 */
	public int serverVersion = 0;
	/**
	 * build version
	 */
	public int buildVersion = 0;

    /**
     * Updated on each dispatch, heartbeat and version sync; idle time in worker tag 2 is measured
     * from here.
     */
    public long lastActivityTime = 0;
    /**
     * Also moved by attachVersionInfo, so both places share one sync interval.
     */
    public long lastVersionSync = 0;

    /**
     * 30 s; Request objects get half of it, and the sweep waits for this plus 500 ms.
     */
    private int requestTimeout = 1000 * 30;
    /**
     * Atomic and starting at 1000, so requests made on different threads never share a key;
     * unmatched replies also take keys from it.
     */
    private static AtomicInteger actionKeyCounter = new AtomicInteger(1000);
    /**
     * When true, worker tag 1 logs each request's context before sending it.
     */
    public static boolean logPackets = true;
    
	/**
	 * Gates attachVersionInfo and the periodic 202 sync; resetSession clears it.
	 */
	boolean heartbeatEnabled = false;

	/**
	 * -1 means reseed from the clock at the next built request.
	 */
	private long lastTimestamp=-1;
	/**
	 * Milliseconds of idle time before a version sync, and the minimum gap between
	 * attachVersionInfo additions.
	 */
	private int versionSyncInterval = 6000;
    /**
     * handler that delivers notifications to the notify listener
     */
    private Handler messageHandler = new MainHandler(this);
	/**
	 * The appVersion argument of init, sent as Version in action 211; it is separate from the
	 * static appVersion taken from the package.
	 */
	public String clientVersion;

    /**
     * Like every setter of the paired fields, this writes only the copy fakeMode selects at call
     * time, so reply data lands in the copy of the mode that started the login.
     */
    public void setServerId(int sid) {
        if(fakeMode)
        {
            fakeServerId = sid;
        }
        else
        {
            serverId = sid;
        }
    }

    /**
     * These getters read whichever copy fakeMode selects at the moment of the call.
     */
    public String getServerUrl() {
        return fakeMode ? fakeServerUrl : serverUrl;
    }

    public String getUserName() {
        return fakeMode ? fakeLastUser : lastUser;
    }

    public String getGameEntry() {
        return fakeMode ? fakeGameEntry : gameEntry;
    }

    public String getGameId() {
        return fakeMode ? fakeGameId : gameId;
    }

    public String getGcIp() {
        return fakeMode ? fakeGcIp : gcIp;
    }

    public int getGcPort() {
        return fakeMode ? fakeGcPort : gcPort;
    }
    
    public int getServerId() {
        return fakeMode ? fakeServerId : serverId;
    }

    private LoginManager() {
    }

    private static LoginManager instance = null;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getGameplayId() {
        return gameplayId;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductName() {
        return productName;
    }

    public static int nextActionKey() {
        return actionKeyCounter.getAndIncrement();
    }


    public boolean isSocketClosed()
    {
        // Reports the connection's own loggedIn flag, so a connected but not logged-in socket
        // counts as closed.
        return !socketConn.loggedIn;
    }
    
    public boolean isHttpClosed()
    {
        return !httpConn.loggedIn;
    }
    public void useSocket(int returnType, int compressAlgorithm, int compressBuffLen) {
        Logger.logInfo("use socket feature.");
        transportMode = 1;
        if (compressAlgorithm == 0) {
            // 0 is replaced by algorithm 2 before the mode reaches socketConn.
            compressAlgorithm = 2;
        }
        socketConn.setMode(returnType, compressAlgorithm, compressBuffLen);
    }

    public void useHttp() {
        Logger.logInfo("use http feature.");
        // Only the mode switches; an open socket connection is left as it is.
        transportMode = 0;
    }

    public void clearAccount() {
		// Empties the string fields of both copies and gcName and saves them; ports and server ids
		// keep their values, and queued requests are dropped.
		resetSession();
        lastUser = "";
        gameId = "";
        gcIp = "";
        gameEntry = "";
        fakeLastUser = "";
        fakeGameId = "";
        fakeGcIp = "";
        fakeGameEntry = "";
        gcName = "";
        savePrefs();
    }

    private SharedPreferences getLoginPrefs() {
        // application is null until init runs.
        return application.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    /**
     * posts a notification with optional data to the message handler
     */
    public void postToHandler(int what, JSONObject data) {
        // Data travels as a JSON string under the "data" key; with null data the message has no
        // bundle.
        Message msg = new Message();
        msg.what = what;
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", data.toString());
            msg.setData(bundle);
        }
        messageHandler.sendMessage(msg);
    }

    public void loginReal() {
        if (!loginInProgress) {
            fakeMode = false;
            // The flag becomes true only if the pool returned a worker, so a refused worker leaves
            // login startable.
            loginInProgress = ThreadPool.getInstance().acquireThread(this, true,
                    3, null) != null;
            Logger.logInfo("Login.");
    	}
    }

	public void loginFake() {
		if (!loginInProgress) {
	    	fakeMode = true;
            loginInProgress = ThreadPool.getInstance().acquireThread(this, true,
                    3, null) != null;
	    	Logger.logInfo("Fake Login.");
		}
	}

	public void loginWithAccount(String user, String pass) {
	    	if (!loginInProgress) {
	    		// The payload carries the credentials to worker tag 4, which calls
	    		// sendPassportLogin with them.
	    		fakeMode = false;
	    		
		        JSONObject o = new JSONObject();
		        try {
		            o.put("username", user);
		            o.put("password", pass);
		        } catch (JSONException e) {
		            Logger.logError(e);
		        }
		        loginInProgress = ThreadPool.getInstance().acquireThread(this, true,
		                4, o) != null;
		        Logger.logInfo("Login with account, name:" + user);
	    	}
	}

	public void fakeLoginWithAccount(String user, String pass) {
	    	if (!loginInProgress) {
	    		// Same as loginWithAccount but writes results into the fake copy.
	    		fakeMode = true;
	    		
		        JSONObject o = new JSONObject();
		        try {
		            o.put("username", user);
		            o.put("password", pass);
		        } catch (JSONException e) {
		            Logger.logError(e);
		        }
		        loginInProgress = ThreadPool.getInstance().acquireThread(this, true,
		                4, o) != null;
		        Logger.logInfo("Fake Login with account, name:" + user);
	    	}
	}

	public void setLastUser(String user){
		if(fakeMode){
			fakeLastUser = user;
		}else{
			lastUser = user;
		}
	}

    /**
     * reads the versions and the notification of a response
     */
    public synchronized void updateVersions(JSONObject result) {
        // Absent or non-integer versions leave the previous values.
        if (result.has("Version")) {
            try {
                this.serverVersion = result.getInt("Version");
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        if (result.has("BVersion")) {
            try {
                this.buildVersion = result.getInt("BVersion");
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        try {
            // A missing Notify key throws and only logs. Only an object of exactly class
            // JSONObject with at least one key is posted as message 202; arrays and strings are
            // ignored.
            Object notify = result.get("Notify");
            if (notify.getClass() == JSONObject.class) {
                JSONObject jsonNotify = (JSONObject) notify;
                Logger.logInfo("notification:" + jsonNotify.toString());
                if (jsonNotify.length() > 0) {
                    postToHandler(202, jsonNotify);
                }

            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

	public void onChannelClosed(SocketConnection connection) {
        if (connection == httpConn) {
			postToHandler(-10, null);
		} else {
			postToHandler(-9, null);
		}
        // Both connections are shut down whichever one reported the close.
        httpConn.shutdown();
		this.socketConn.shutdown();
	}

    public void setGameId(String gid) {
        if(fakeMode)
        {
            fakeGameId = gid;
        }
        else
        {
            gameId = gid;
        }
    }

    public void setGcIp(String ip) {
        if(fakeMode)
        {
            fakeGcIp= ip;
        }
        else
        {
            gcIp= ip;
        }
    }


    public void setGcPort(int port) {
        if(fakeMode)
        {
            fakeGcPort = port;
        }
        else
        {
            gcPort = port;
        }
    }

    public void setGameEntry(String entry) {
        if(fakeMode)
        {
            fakeGameEntry = entry;
        }
        else
        {
            gameEntry = entry;
        }
    }

    public JSONObject buildRequest(int actionCode) {
        // Builds a request with a fresh key and the current game id but does not queue it; callers
        // pass it to sendCommandFull with its key.
        JSONObject req = MelrolioDES.createRequestFrom(this, actionCode, nextActionKey(), getGameId(), null);

        return req;
    }

    public boolean reconnectSocket() {
        // Clears the force-close flag before connecting so sendCommandFull accepts socket commands
        // again; the true result does not reflect whether connecting worked.
        socketConn.closed = false;
        socketConn.setAddress(this.getGcIp(), this.getGcPort());
        ThreadPool.getInstance().acquireThread(this, true, 5, null);
        return true;
    }

    public void requeueSentRequests(SocketConnection connection) {
        // requeue sent requests
        synchronized (sentRequests) {
			// Walking backwards and inserting at index 0 keeps the order: sent [a,b,c] with
			// pending [x] becomes [a,b,c,x].
			for (int i = sentRequests.size() - 1; i >= 0; i--) {
				Request request = sentRequests.get(i);
				synchronized (pendingRequests) {
					pendingRequests.add(0, request);
				}
			}
            sentRequests.clear();
        }
        if (connection == httpConn) {
            // Only the httpConn case notifies the listener, with -11.
            postToHandler(-11, null);
        }
    }

    public synchronized void handleResponse(int actionKey,
                                            JSONObject responseJsonObject) {
        int callBackErrorCode;
        int errorCode;

        // A null reply or one with fewer than 4 keys counts as error 2000, and the passed
        // actionKey is used for the lookup.
        if (responseJsonObject != null && responseJsonObject.length() >= 4) {
            callBackErrorCode = 1;
            try {
                callBackErrorCode = responseJsonObject.getInt("ACTION_COM");
                // The key inside the reply overrides the parameter.
                actionKey = responseJsonObject.getInt("ACTION_KEY");
                errorCode = 0;
            } catch (Exception e) {
                Logger.logError(e);
                errorCode = 2000;
            }
        } else {
            callBackErrorCode = 1;
            errorCode = 2000;
        }
        Request request = findRequestByKey(actionKey);
        // Unmatched replies, such as those to actions 0 and 202, are kept as new entries under
        // fresh keys and announced with -100; a null reply with no match is dropped.
        if (request == null) {
            // unknown response: keep it under a new action key and notify
            if (responseJsonObject != null) {
                Request packReq = new Request();
                packReq.actionCode = responseJsonObject.optInt("ACTION");
                packReq.data = responseJsonObject;
                packReq.requestId = LoginManager.nextActionKey();
                synchronized (sentRequests) {
                    sentRequests.add(packReq);
                }
                try {
                    postToHandler(-100, new JSONObject("{\"ACTION_KEY\":" + packReq.requestId + "}"));
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        } else {
            int actionCode = request.actionCode;
            // responses to action 202 are not handled here
            if (actionCode != 202) {
                String extraInfo = null;
                if (errorCode != 0) {
                    // A reply that could not be parsed is reported as 2000 through -4.
                    callBackErrorCode = errorCode;
                } else {
                    try {
                        switch (actionCode) {
                            case 101:
                                // set to default
                                setLoginToPassport(false);
                                // The calling thread waits 3 s before the result is checked, so
                                // failures are delayed too.
                                WorkerThread.pause(3000);
                                if (callBackErrorCode != 0) {
                                    extraInfo = responseJsonObject.getString("ExtraInfo");
                                } else {
                                    String gid = responseJsonObject.getString("AUTH_KEY");
                                    String domain = responseJsonObject.getString("Url");
                                    String user = responseJsonObject.getString("Name");
                                    int svrid = responseJsonObject.getInt("SID");
                                    String ipStr = "";
                                    int port = 0;
                                    if (responseJsonObject.has("GCIP")) {
                                        ipStr = responseJsonObject.getString("GCIP");
                                    }
                                    if (responseJsonObject.has("GCPort")) {
                                        port = responseJsonObject.getInt("GCPort");
                                    }
                                    setServerId(svrid);
                                    setGameId(gid);
                                    setGcIp(ipStr);
                                    setGcPort(port);
                                    setGameEntry(domain);

                                    // Built-in accounts keep their own name; only GC logins take
                                    // the name the passport server returns.
                                    if(gcType != 0) {
                                        setLastUser(user);
                                    }

                                    savePrefs();

                                    if (callback != null) {
                                        postToHandler(-13,
                                                null);
                                    }
                                    // Passing true counts this round toward the five passport
                                    // retries.
                                    loginGameServer(true);
                                }
                                break;
                            case 102:
                                if (callBackErrorCode != 0) {
                                    extraInfo = responseJsonObject.getString("ExtraInfo");
                                } else {
                                    String gid = responseJsonObject.getString("AUTH_KEY");
                                    String domain = responseJsonObject.getString("Url");
                                    String user = responseJsonObject.getString("Name");
                                    String ipStr = responseJsonObject.has("GCIP") ? responseJsonObject.getString("GCIP") : "";
                                    int port = responseJsonObject.has("GCPort") ? responseJsonObject.getInt("GCPort") : 0;
                                    setGameId(gid);
                                    setGcIp(ipStr);
                                    setGcPort(port);
                                    setGameEntry(domain);
                                    setLastUser(user);
                                    savePrefs();
                                    // The pause comes after saving, and the game login then starts
                                    // with the retry counter reset.
                                    WorkerThread.pause(3000);
                                    loginGameServer(false);
                                }
                                break;
                            case 104:
                                if (callBackErrorCode != 0) {
                                    // retry through the passport server
                                    if (loginRetries < 5)
                                    {
                                        loginPassport();
                                        // Clearing the code stops the -4 failure notice while the
                                        // retry runs.
                                        callBackErrorCode = 0;
                                    }
                                    else
                                    {
                                        extraInfo = responseJsonObject.getString("ExtraInfo");
                                    }
                                } else {
                                    onGameLoginDone();
                                }
                                break;
                            case 211:
                                if (callBackErrorCode != 0) {
                                    extraInfo = responseJsonObject.getString("ExtraInfo");
                                } else {
                                    // The key names come from init, "IP" and "PORT" unless
                                    // overridden.
                                    String domain = responseJsonObject.getString(this.ipKey);
                                    int port = responseJsonObject.getInt(this.portKey);
                                    socketConn.setAddress(domain, port);
                                    if (callback != null) {
                                        postToHandler(-6, null);
                                    }
                                    if (responseListener != null) {
                                        responseListener.onResult(211, responseJsonObject, null);
                                    }
                                    // Worker tag 5 connects to the address just set.
                                    ThreadPool.getInstance().acquireThread(this, true, 5, null);
                                }
                                break;
                            case 212:
                                if (callBackErrorCode != 0) {
                                    extraInfo = responseJsonObject.getString("ExtraInfo");
                                } else {
                                    String domain = responseJsonObject.getString(this.ipKey);
                                    int port = responseJsonObject.getInt(this.portKey);
                                    httpConn.setAddress(domain, port);
                                    if (callback != null) {
                                        postToHandler(-6, null);
                                    }
                                    // Worker tag 7 connects httpConn.
                                    ThreadPool.getInstance().acquireThread(this, true, 7, null);
                                }
                                break;
                            default:
                                if(actionCode == 359 || actionCode == 360){
                                    if (callBackErrorCode == 0) {
                                        // On success the new AUTHKEY and NAME replace the current
                                        // mode's credentials and are saved at once.
                                        String uid = responseJsonObject.getString("AUTHKEY");
                                        String lastUser = responseJsonObject.getString("NAME");

                                        this.setLastUser(lastUser);

                                        this.setGameId(uid);

                                        savePrefs();
                                    }

                                    // reconnect
                                    if (transportMode == 1) {
                                        ThreadPool.getInstance().acquireThread(this, true, 5, null);
                                    }
                                }

                                request.data = responseJsonObject;
                                if (request.encrypted) {
                                    postToHandler(-100, new JSONObject("{\"ACTION_KEY\":" + request.requestId + "}"));
                                    // The early return skips the removal below, so the request
                                    // stays in sentRequests for MainHandler to find by its key.
                                    return;
                                }
                                if (request.callback != null) {
                                    request.callback.onResult(actionCode, request.data, request.extraData);
                                } else if (responseListener != null) {
                                    responseListener.onResult(request.actionCode, request.data, request.extraData);
                                }
                                // Generic replies go to the callback even when ACTION_COM reports
                                // an error, so no -4 notice is posted for them.
                                callBackErrorCode = 0;
                                break;
                        }
                    } catch (Exception e) {
                        Logger.logError(e);
                        extraInfo = null;
                        // A missing key in a success reply ends up here and is reported as 2000
                        // with no ExtraInfo.
                        callBackErrorCode = 2000;
                    }
                }
                if (callBackErrorCode != 0) {
                    sendActionResult(callBackErrorCode, extraInfo);
                }
                synchronized (sentRequests) {
                    // The handled request leaves sentRequests, so a duplicate reply with the same
                    // key falls into the unmatched branch.
                    sentRequests.remove(request);
                }
            }
        }
    }

    Request findRequestByKey(int actionKey) {
        int n = 0;
        synchronized (sentRequests) {
            n = sentRequests.size();
            for (int i = 0; i < n; i++) {
                Request req = sentRequests.get(i);
                // Linear scan that returns the first match.
                if (req.requestId == actionKey) {
                    return req;
                }
            }
        }
        return null;
    }
    
    public void forceCloseSocket() {
		// Clearing the address makes worker tag 1 skip socket sends, and closed makes
		// sendCommandFull refuse new ones.
		socketConn.clearAddress();
		socketConn.closed = true;
		// All queued requests are dropped, not just socket ones.
		clearQueues();
    }

    public void clearQueues() {
    	synchronized (pendingRequests) {
    	    pendingRequests.clear();
    	}
    	synchronized (sentRequests) {
    		sentRequests.clear();
    	}
    }
    
	public String getSessionKey() {
        // Returns the static cachedKey shared by all callers.
        return cachedKey;
    }
	/**
	 * session key
	 */
	 volatile static String cachedKey; 

	/**
	 * session token
	 */
	 volatile static String cachedToken;
}
