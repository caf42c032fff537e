/*
 * Base for the TCP and UDP links: connect, send text, receive text and close. Subclasses read into
 * a shared 64 KiB buffer, which ensureBufferSize only ever grows.
 */
package com.melrolio.framework.network;

public abstract class Transport{
	protected byte[] buffer = new byte[65536];
	protected int bufferSize = 65536;
	public abstract void close();
	public abstract boolean send(String text);
	public abstract boolean connect(String host, int port, int timeout);
	public abstract String receive(int readMode);
	public abstract boolean isConnected();
	
	protected void ensureBufferSize(int bufferSize){
		if (this.bufferSize < bufferSize){
			this.bufferSize = bufferSize;
			buffer = new byte[bufferSize];
		}
	}
}
