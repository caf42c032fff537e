/*
 * Chat rooms whose ordinals index the message lists, names and versions.
 */
package com.melrolio.framework.chat;

public enum ChatRoom {
	WORLD,
	ALLIANCE,
	PRIVATE,
	GROUP
}
