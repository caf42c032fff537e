/*
 * Keeps a socket session for a LoginManager, over UDP or TCP as transportType selects. connect
 * opens the transport, sends an authentication request and waits until loggedIn is set. The reply
 * is parsed by receiveData, which the pooled worker acquired in connect runs through onCycle.
 * sendRequest stamps each request with the session's user id and hash before MelrolioDES prepares
 * and sends it. Incoming text is buffered, split into base-64 frames and parsed as JSON, falling
 * back to MelrolioDES.decodeResponse with scmValue and md5Key. Server error codes, broken links
 * and login replies are reported back to LoginManager.
 */
package com.melrolio.framework.network;

import android.util.Log;

import com.melrolio.framework.des.MelrolioDES;
import com.melrolio.framework.util.Logger;
import com.melrolio.framework.worker.ThreadPool;
import com.melrolio.framework.worker.WorkerCallback;
import com.melrolio.framework.worker.WorkerThread;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.Iterator;

import org.json.JSONObject;

public class SocketConnection extends ChannelBase implements WorkerCallback
{
	/**
	 * Passed to MelrolioDES.buildAuthRequest when logging in; setMode sets it.
	 */
	private int mode = 0;
	/**
	 * Handed to Transport.receive, where 0 makes it drop a 2-byte prefix from each read.
	 */
	private int readMode = 2;	
	/**
	 * When connect creates the transport, 1 selects UdpTransport and any other value selects
	 * TcpTransport.
	 */
	private int transportType = 0;
	
	public boolean loggedIn = false;
	public String userId = null;
	public String userHash = null;
	public String smdValue = null;
	/**
	 * scmValue and md5Key come from the login reply and are used both to prepare requests and to
	 * decode responses. md5Key stays empty until a login reply arrives.
	 */
	public int scmValue = 0;
	public String scedValue = "";
	public String md5Key = "";
	public String userName = null;

	private String host = null;
	private int port = 0;
	
	/**
	 * connect and disconnect replace or null this while the receive worker reads it.
	 */
	private volatile Transport transport = null;
	private WorkerThread pendingTask = null;
	/**
	 * Records which transport receiveBuffer belongs to, so leftover partial data is dropped when a
	 * new transport appears.
	 */
	private WeakReference lastSocket;
	
	/**
	 * Holds the text after the last complete frame, waiting to be joined with the next read.
	 */
	private String receiveBuffer = "";
	/**
	 * splitFrames fills this; its complete flag says whether the buffered text ended on a frame
	 * boundary.
	 */
	MelrolioDES.ParseState cipher = (new MelrolioDES()).new ParseState();
	
	public SocketConnection(LoginManager client, int channelType)
	{
		super();
		this.client = client;
		this.channelType = channelType;
	}

	private boolean sendText(String text){
		if (LoginManager.logPackets){
			Logger.logInfo("(socket)Sending:" + text);
		}
		// The local copy keeps a concurrent disconnect from nulling the field between the null
		// check and the send.
		Transport current = transport;
		return current != null && current.send(text);
	}
	
	/**
	 * Makes two attempts, connecting when there is no transport. A failed send tears the link down
	 * and pauses 100 ms before trying again.
	 */
	private void sendWithRetry(String text, int timeout){
		for (int i = 0; i < 2; ++i){
			if (transport == null){
				connect();
			}
			if (transport == null || !transport.isConnected()){
				disconnect();
			}else{
				if (sendText(text)){
					break;
				}
				disconnect();
				WorkerThread.pause(100);
			}
		}			
	}
	
	private synchronized void disconnect(){
		if (transport != null){
			transport.close();
		}
		transport = null;
		// Clearing loggedIn means the next connect must log in again.
		loggedIn = false;
	}

	private void receiveData(){
		if (transport != null){
			// A different transport means a new connection, so any half frame left from the old
			// one is discarded.
			if (lastSocket == null || lastSocket.get() != transport){
				receiveBuffer = "";
				lastSocket = new WeakReference(transport);
			}
			
			String dataStr = "";
			try{
				if (transport.isConnected()){
					dataStr = transport.receive(readMode);
				}
			}catch (Exception e){
				Logger.logError(e);
			}
				
			// Null from the transport means the link is broken. The link is dropped and this
			// channel is handed to LoginManager.requeueSentRequests.
			if (dataStr == null){
				disconnect();
				Logger.logInfo("(socket) receiveData: socket is broken.");
					
				LoginManager.getInstance().requeueSentRequests(this);
			}else if (dataStr.length() >= 1){
				// Leftover text from the previous read is prepended, so a frame split across two
				// reads is joined before splitting.
				receiveBuffer += dataStr;
				dataStr = receiveBuffer;
				String[] parts = MelrolioDES.splitFrames(dataStr, cipher);
				
				if (parts != null){
					int len = parts.length;
					// If the last part is incomplete, it becomes the new buffer and is skipped in
					// this pass. For example, 3 parts with complete false processes parts 0 and 1
					// and keeps part 2.
					if (cipher.complete){
						receiveBuffer = "";
					}else{
						receiveBuffer = parts[parts.length - 1];
						--len;
					}
					
					for (int x = 0; x < len; ++x){
						String line = parts[x];
						
						byte [] results = null;
						try{
							// Each frame is base-64; a frame that fails to decode is skipped.
							results = MelrolioDES.decodeBase64(line.getBytes());
						}catch (Exception e){
							Log.e("net", "bad base-64");
							continue;
						}
						
						if (results != null && results.length >= 1){
							
							JSONObject root = null;
							String payload = null;
							
							// Plain JSON is tried first, and the session-key decoding below runs
							// only if that fails.
							try{
								payload = new String(results);
								root = new JSONObject(payload);
							}catch (Exception e){
								root = null;
							}
	
							if (root == null){
								// need to decode
								payload = MelrolioDES.decodeResponse(client, channelType == 1 ? client.isSocketClosed() : client.isHttpClosed(), results, scmValue, md5Key);
								if (LoginManager.logPackets){
									Logger.logInfo(payload);
								}
								try{
									root = new JSONObject(payload);
								}catch (Exception e){
									Logger.logError(e);
									root = null;
								}
							}
							
							if (LoginManager.logPackets){
								Logger.logInfo("(socket)Response: " + payload);
							}
								
							if (root != null){
								try{
									if (root.has("ACTION_COM")){
										int ret = root.getInt("ACTION_COM");
										// Codes above 400000 end the link, and any frames left in
										// this read are abandoned. Code 400014 only disconnects
										// and requeues, so a later send reconnects. Any other such
										// code calls shutdown, after which connect refuses until
										// reset, and tells LoginManager.
										if (ret > 400000){
											if (ret == 400014){
												disconnect();
												LoginManager.getInstance().requeueSentRequests(this);
												return;
											}
											shutdown();
											client.onChannelClosed(this);
											return;
										}
									}
		
									if (root.has("Name")){
										userName = root.getString("Name");
									}
		
									// A reply with both UID and Hash is a login. It stores the
									// user id, which is also cached on LoginManager as key or
									// token by channel type. It then derives md5Key, sets
									// loggedIn, which ends connect's wait, and posts -5 to the
									// handler.
									if (root.has("UID") && root.has("Hash")){
										userId = root.getString("UID");
										if (channelType == 1){
											LoginManager.cachedKey = userId;
										}else if (channelType == 2){
											LoginManager.cachedToken = userId;
										}
										userHash = root.getString("Hash");
										
										if (root.has("SMD")){
											smdValue = root.getString("SMD");
										}
									
										if (root.has("SCM")){
											scmValue = root.getInt("SCM");
											if (root.has("SCED")){
												scedValue = root.getString("SCED");
											}
										}else{
											// Without SCM, both fields are reset so that values
											// from a previous login do not enter md5Key.
											scmValue = 0;
											scedValue = "";
										}
									
										// For example, hash h, uid 7, SCM 2 and SCED x give
										// "h+7+2+x" before signing.
										md5Key = userHash + "+" + userId + "+" + scmValue + "+" + scedValue;
										md5Key = MelrolioDES.signString(md5Key, false);
										loggedIn = true;
										Logger.logInfo("(socket) login, uid:" + userId + ", SMD:" + smdValue);
										client.postToHandler(-5, root);
									}else if (root.has("ACTION")){
										// Replies carrying ACTION go to handleResponse with
										// request id 0.
										client.handleResponse(0, root);
									}else{
										// Otherwise each key is handled as in HttpChannel:
										// DE_NOTIF updates versions, and each DE_KEY_ value is
										// parsed as JSON and passed to handleResponse.
										Iterator<String> pi = root.keys();
										while(pi.hasNext())
										{
											String key = pi.next();
											if (key.equals("DE_NOTIF")){
												client.updateVersions(root.getJSONObject(key));
											}else{
												final int prefixLen = 7;
												if (key.length() > prefixLen && key.substring(0, prefixLen).equals("DE_KEY_"))
												{
													JSONObject inner = new JSONObject(root.getString(key));
													client.handleResponse(0, inner);
												}else if (root.has("UID") && root.has("Hash")){
													
													userId = root.getString("UID");
													if (channelType == 1){
														LoginManager.cachedKey = userId;
													}else if (channelType == 2){
														LoginManager.cachedToken = userId;
													}
														
													userHash = root.getString("Hash");
													
													if (root.has("SMD")){
														smdValue = root.getString("SMD");
													}
												
													if (root.has("SCM")){
														scmValue = root.getInt("SCM");
														if (root.has("SCED")){
															scedValue = root.getString("SCED");
														}
													}else{
														scmValue = 0;
														scedValue = "";
													}
												
													md5Key = userHash + "+" + userId + "+" + scmValue + "+" + scedValue;
													md5Key = MelrolioDES.signString(md5Key, false);
													loggedIn = true;
													Logger.logInfo("(socket) login, uid:" + userId + ", SMD:" + smdValue);
													client.postToHandler(-5, root);													
												}
											}
										}
									}
								}catch (Exception e){
									Logger.logError(e);
								}
							}
						}
					}
				}	
			}
		}
	}
	
	/**
	 * Returns the receive worker to the pool; the next connect acquires a new one.
	 */
	public void cancelPending(){
		if (pendingTask != null){
			ThreadPool.getInstance().releaseThread(pendingTask);
			pendingTask = null;
		}
	}
	
	public void setMode(int mode, int readMode, int transportType){
		this.mode = mode;
		this.readMode = readMode;
		this.transportType = transportType;
	}
	
	public void sendRequest(Request request){
		// Up to two attempts, reconnecting when needed. Context and preparation are redone on each
		// attempt, so a retry after reconnecting uses the new login's user id, hash and keys.
		for (int i = 0; i < 2; ++i){
			if (transport == null){
				connect();
			}			
			if (transport == null || !transport.isConnected()){
				disconnect();
			}else{
				try {
		            request.context.put("DE_USER_ID", userId);
		            request.context.put("COM_TYPE", userId);
		            request.context.put("Hash", userHash);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        
				client.attachVersionInfo(request);
				MelrolioDES.prepareRequest(request, scmValue, md5Key);
				
				if (sendText(request.payload)){
					break;
				}
				disconnect();
				WorkerThread.pause(100);
			}
		}
	}
	
	@Override
	public void onCycle(WorkerThread thread)
	{
		receiveData();
	}
	
	public void setAddress(String ip, int port)
	{
		try{
			if (ip.startsWith("http://")){
				ip = ip.substring("http://".length());
			}else if (ip.startsWith("https://")){
				ip = ip.substring("https://".length());
			}
			int end = ip.indexOf("/");
			if (end > 0){
				ip = ip.substring(0, end);
			}
    		InetAddress address = InetAddress.getByName(ip);
	        this.host = address.getHostAddress();
		}catch (Exception e){
			e.printStackTrace();
			this.host = ip;
		}
		
		this.port = port;
	}
	
	public void shutdown()
	{
		closed = true;
		cancelPending();
		disconnect();
	}
	
	public void reset()
	{
		// Same teardown as shutdown, but closed ends up false, so a later connect is allowed.
		shutdown();
		closed = false;
	}
	
	public boolean hasAddress()
	{
		return host != null && host.length() > 0 && port > 0;
	}
	
	public void connect()
	{
		// A shut-down channel does not reconnect until reset clears closed.
		if (closed){
			return;
		}
		// The worker is acquired once and reused across reconnects. It must be running so that
		// receiveData can see the login reply.
		if (pendingTask == null){
			pendingTask = ThreadPool.getInstance().acquireThread(this, false, 1, null);
		}

		// discard current state.
		userId = null;
		userHash = null;
		loggedIn = false;
		disconnect();

		// Up to nine attempts, with i running from 1 to 9. Each attempt opens a fresh transport
		// and logs in.
		for (int i = 1; i < 10; ++i){
			if (transport == null){
				transport = this.transportType == 1 ? new UdpTransport() : new TcpTransport();
				if (!transport.connect(this.host, this.port, client.getRequestTimeout())){
					disconnect();
					WorkerThread.pause(100);			
					Logger.logInfo("LoginToSocket Connect failed " + i + " time(s)");
					continue;
				}
			}

			Logger.logInfo("LoginToSocket Connect successfully and begin to login.");
			
			if (transport != null && transport.isConnected()){
				// The last argument is 1 for channel type 2 and 0 otherwise.
				sendWithRetry(MelrolioDES.buildAuthRequest(this.client, this.mode, channelType == 2 ? 1 : 0), client.getRequestTimeout());
			}
			
			// Polls loggedIn, which receiveData sets on the worker thread, for up to 100 × 100 ms,
			// about 10 s. Once logged in, the remaining iterations pass without pausing.
			for (int j=0;j<100;j++){
				if (!loggedIn){
					WorkerThread.pause(100);
				}
			}
			
			if (loggedIn){
				Logger.logInfo("LoginToSocket login successfully.");	
				break;
			}
			
			disconnect();
			WorkerThread.pause(10);
			Logger.logInfo("LoginToSocket failed " + i + " time(s)");
		}
		
		if (!loggedIn){
			client.onChannelReady(this);
		}
	}
	
	/**
	 * Afterwards hasAddress is false until setAddress runs again.
	 */
	public void clearAddress(){
		disconnect();
		this.host = null;
		this.port = 0;
	}
}
