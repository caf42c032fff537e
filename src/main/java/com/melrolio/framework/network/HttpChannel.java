/*
 * Sends requests to the server as HTTP POSTs on pooled worker threads. enqueue hands a Request to
 * ThreadPool as a worker payload, and onCycle picks it up. sendRequest then adds version info, has
 * MelrolioDES build the multipart body and MD5, and posts it up to twice. A successful reply is
 * base-64 text holding JSON. Its DE_NOTIF entry updates versions, and each DE_KEY_ entry goes to
 * LoginManager.handleResponse with the request's id.
 */
package com.melrolio.framework.network;

import com.melrolio.framework.des.MelrolioDES;
import com.melrolio.framework.util.Logger;
import com.melrolio.framework.worker.ThreadPool;
import com.melrolio.framework.worker.WorkerCallback;
import com.melrolio.framework.worker.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpChannel extends ChannelBase implements WorkerCallback
{
	public HttpChannel(LoginManager client) {
		super();
		this.client = client;
	}
	
	public void onStart(){
	}
	
	public void enqueue(Request data){
		// Tries for a worker up to 50 times with 100 ms pauses between tries, about 5 s in all. If
		// none is free by then, the method returns and the request is not sent.
		for (int i = 0; i < 50; ++i){
			if (ThreadPool.getInstance().acquireThread(this, true, 0, data) != null){
				break;
			}
			WorkerThread.pause(100);
		}
	}
	
	@Override
	public void onCycle(WorkerThread thread)
	{
		Request data = (Request)thread.payload;
		if (data != null)
		{
			sendRequest(data);
		}
	}
	
	private void sendRequest(Request data){
		client.attachVersionInfo(data);
	
		if (LoginManager.logPackets){
			Logger.logInfo("URL: " + data.url);
			Logger.logInfo("(http)Sending context=" + data.context.toString());
		}
		
		// This runs once before the loop, so both attempts post the same body and MD5. They differ
		// only in the MD6 header, which is built from the attempt index.
		MelrolioDES.prepareMultipart(data);
		
		for (int i = 0; i < 2; ++i)
		{
			try
			{
				HttpURLConnection conn = (HttpURLConnection)new URL(data.url).openConnection();
				
				conn.setDoInput(true);
		        conn.setDoOutput(true);
		        conn.setUseCaches(false);
		        conn.setConnectTimeout(data.timeout);
		        conn.setReadTimeout(data.timeout);
		        
		        conn.setRequestMethod("POST");
		        
				conn.setRequestProperty("Content-Type", MelrolioDES.multipartContentType());
				conn.setRequestProperty("MD5", data.md5);
				conn.setRequestProperty("MD6", MelrolioDES.buildKey(i));
				conn.setRequestProperty("HVER", MelrolioDES.getProtocolVersion());
				conn.setRequestProperty("Content-Length", String.valueOf(data.payload.length()));
				
				// Only a fully read, non-empty reply ends the loop. An HTTP error, an empty body
				// or an exception leads to the second attempt.
				if (sendAndRead(conn, data))
				{
					break;
				}
			}
			catch (IOException e)
			{
				Logger.logError(e);
			}
		}	
	}
	
	private boolean sendAndRead(HttpURLConnection conn, Request data){
		InputStream in = null;
		boolean result = false;
		try{
			conn.connect();
			
			OutputStream out = conn.getOutputStream ();
			out.write(data.payload.getBytes());
			out.flush ();
			// The body must be written and closed before getResponseCode, which waits for the
			// server's reply.
			out.close ();

			int ret = conn.getResponseCode();
			
			if (ret != HttpURLConnection.HTTP_OK)
			{
				String msg = conn.getResponseMessage();
				if (conn.getHeaderField("Error") != null)
				{
					msg += "\n" + conn.getHeaderField("Error");
				}
				// The catch below receives this exception, so a non-200 status is logged with the
				// server's Error header and the method returns false.
				throw new RuntimeException(ret + " " + msg);
			}
			else
			{
				in = conn.getInputStream();
				
				ByteArrayOutputStream bo = new ByteArrayOutputStream(4096);
				
				byte[] buffer = new byte[4096];
				// Reads until end of stream, 4 KiB at a time, into a buffer that grows as needed.
				while (true)
				{
					int read = in.read(buffer);
					if (read <= -1)
					{
						break;
					}
					bo.write(buffer, 0, read);
				}
				
				byte [] results = bo.toByteArray();
				if (results.length > 0)
				{
					// parse data
					String payload;
					payload = MelrolioDES.decodeBase64String(results);
					JSONObject root;
					
					if (LoginManager.logPackets){
						Logger.logInfo("(http)Response: " + payload);
					}
					
					root = new JSONObject(payload);
					Iterator<String> pi = root.keys();
					while(pi.hasNext())
					{
						String key = pi.next();
						if (key.equals("DE_NOTIF")){
							client.updateVersions(root.getJSONObject(key));
						}else{						
							final int prefixLen = 7;
							// Only keys longer than the 7-character prefix count, so a bare
							// "DE_KEY_" is ignored, as is any other unknown key. Each matching
							// value is itself a JSON string that must be parsed again.
							if (key.length() > prefixLen && key.substring(0, prefixLen).equals("DE_KEY_"))
							{
								JSONObject inner = new JSONObject(root.getString(key));
								
								client.handleResponse(data.requestId, inner);
							}
						}
					}
					
					// Success is reported even when no key matched.
					result = true;
				}
				else
				{
					result = false;
					Logger.logError(data.url + ": server return null.");
				}
			}
		}
		catch (Exception e)
		{
			Logger.logError(e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					Logger.logError(e);
				}
			}
		}
		
		return result;
	}
}
