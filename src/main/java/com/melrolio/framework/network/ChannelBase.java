/*
 * Shared channel state: the owning LoginManager, a channel type and a closed flag.
 */
package com.melrolio.framework.network;

public abstract class ChannelBase{
	public LoginManager client = null;	
	public int channelType = 1;	
	public boolean closed = false;
}
