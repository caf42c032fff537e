/*
 * Holds one outgoing request. The channels send its context to url, and its callback, or else the
 * manager's responseListener, later receives actionCode, data and extraData.
 */
package com.melrolio.framework.network;

import org.json.JSONObject;

public class Request{
	public int requestId = 0;
	public int actionCode = 0;
	public JSONObject extraData = null;
	public JSONObject data = null;
	public JSONObject context = null;
	public String url = null;
	public ResultCallback callback = null;	
	public int timeout = 0;
	public boolean encrypted = true;
	public int keyIndex = 0;
	
	/**
	 * The constructors leave timestamp, md5 and payload unset. The channels read md5 and payload
	 * only after MelrolioDES has prepared the request.
	 */
	public long timestamp = 0;
	public String md5 = null;
	public String payload = null;
	
	public Request(){}
	
	public Request(int requestId, int actionCode, JSONObject extraData,
			JSONObject context, String url, ResultCallback callback, int timeout, boolean encrypted, int keyIndex) 
	{
		super();
		this.requestId = requestId;
		this.actionCode = actionCode;
		this.extraData = extraData;
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.timeout = timeout;
		this.encrypted = encrypted;
		this.keyIndex = keyIndex;
	}
}
