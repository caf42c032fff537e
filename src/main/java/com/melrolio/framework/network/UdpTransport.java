/*
 * Exchanges text as UDP datagrams with one host and port. connect does not contact the server; it
 * opens a local DatagramSocket, resolves the address and sets the receive timeout. isConnected is
 * therefore true whenever a socket exists. Each receive reads exactly one datagram.
 */
package com.melrolio.framework.network;

import com.melrolio.framework.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpTransport extends Transport{
	private DatagramSocket socket = null;
	private InetAddress address = null;
	private int port = 0;
	
	@Override
	public void close(){
		if (socket != null){
			try{
				socket.close();
			}catch (Exception e){
				Logger.logError(e);
			}
		}
		socket = null;
	}

	@Override
	public boolean send(String text){
		return sendBytes(text.getBytes());
	}
	
	@Override
	public boolean connect(String host, int port, int timeout)
	{
		close();
		Logger.logInfo("(UDP)socket connect. ip:" + host + ", port:" + port);
		
		try
		{
			socket = new DatagramSocket();
			address = InetAddress.getByName(host);
			this.port = port;
			socket.setSoTimeout(timeout);
		} catch (Exception e)
		{
			Logger.logError(e);
			close();
		}
		return socket != null;
	}
	
	public boolean sendBytes(byte[] bytes)
	{
		return writeBytes(bytes, 0, bytes.length);
	}
	
	public boolean writeBytes(byte[] bytes, int offset, int length)
	{
		boolean ret = false;
		try
		{			
	        DatagramPacket send = new DatagramPacket(bytes, offset, length, address, port);
	        socket.send(send);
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
			ensureBufferSize(65536);
			
			DatagramPacket recv = new DatagramPacket(buffer, bufferSize);
	        socket.receive(recv);
	           
	        String dataStr = "";
	        // A datagram shorter than two bytes yields an empty string, which the caller treats as
	        // no data.
	        if (recv.getLength() < 2){
	        	dataStr = "";
	        }else if (readMode == 0){
	        	// skip the 2-byte prefix
		        dataStr = new String(recv.getData(), recv.getOffset() + 2, recv.getLength() - 2);
	        }else{
	        	dataStr = new String(recv.getData(), recv.getOffset(), recv.getLength());
	        }
	         
	        return dataStr;
		}catch (IOException e){
			Logger.logError(e);
		}
		// Any IO failure, a receive timeout included, returns an empty string. This method never
		// returns null, so the caller's broken-link path is not reached through it.
		return "";
	}
	
	@Override
	public boolean isConnected(){
		return socket != null;
	}
}
