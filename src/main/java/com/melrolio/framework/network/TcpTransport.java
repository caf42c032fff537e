/*
 * Carries text over a TCP socket. connect opens the socket within the given timeout and reuses
 * that value as the read timeout, then keeps both streams. send writes the text's bytes and
 * flushes. receive returns whatever one read yields, so a message may arrive split or joined with
 * others. isConnected needs the socket and both streams, so any step that calls close makes it
 * false.
 */
package com.melrolio.framework.network;

import com.melrolio.framework.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class TcpTransport extends Transport{

	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	
	@Override
	public void close(){
		if (inputStream != null){
			try{
				inputStream.close();
			}catch (Exception e){
				Logger.logError(e);
			}
			inputStream = null;
		}
		if (outputStream != null){
			try{
				outputStream.close();
			}catch (Exception e){
				Logger.logError(e);
			}
			outputStream = null;
		}
		if (socket != null){
			try{
				socket.close();
			}catch (Exception e){
				Logger.logError(e);
			}
			socket = null;
			Logger.logInfo("socket closed.!!!");
		}
	}
	
	@Override
	public boolean send(String text){
		return sendBytes(text.getBytes());
	}
	
	@Override
	public boolean connect(String host, int port, int timeout)
	{
		// Releases any previous socket and streams first, so the same instance can be reconnected.
		close();
		Logger.logInfo("(TCP)socket connect. ip:" + host + ", port:" + port);
		
		socket = new Socket();
		try
		{
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			if (!socket.isConnected()){
				close();
			}else{
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			}
		} catch (Throwable e)
		{
			Logger.logError(e);
			close();
		}
		// close nulls the socket, so this is true only when no step failed.
		return socket != null;
	}
	
	public boolean sendBytes(byte[] bytes)
	{
		if (LoginManager.logPackets){
			Logger.logInfo("socket id: " + socket.toString());
		}
		return writeBytes(bytes, 0, bytes.length);
	}
	
	public boolean writeBytes(byte[] bytes, int offset, int length)
	{
		boolean ret = false;
		try
		{			
			outputStream.write(bytes, offset, length);
			outputStream.flush();		
			ret = true;
		} catch (Exception e)
		{
			Logger.logError(e);
		}
		return ret;
	}
	
	@Override
	public String receive(int readMode)
	{		
		try
		{
			// One read returns up to 64 KiB of whatever has arrived, with no regard for message
			// boundaries.
			int len = inputStream.read(buffer, 0, bufferSize);
			if (LoginManager.logPackets){
				Logger.logInfo("tcp Receive len = " + len);
			}
			// -1 means end of stream, and null tells the caller that the link is gone.
			if (len < 0)
			{
				return null;
			}
			else{
				String dataStr = "";
		        if (readMode == 0){
		        	// skip the 2-byte prefix
		        	dataStr = new String(buffer, 2, len - 2);
		        }else{
		        	dataStr = new String(buffer, 0, len);
		        }
		        
		        return dataStr;
			}
		}
		catch (SocketTimeoutException e)
		{
			// A read timeout is not an error; the empty string means no data this time.
			return "";
		}
		catch (Exception e)
		{
			Logger.logError(e);
		}
		// Other failures also return null, so the caller disconnects.
		return null;
	}
	
	@Override
	public boolean isConnected(){
		return socket != null && inputStream != null && outputStream != null;
	}
}
