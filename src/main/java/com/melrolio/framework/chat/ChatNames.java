/*
 * Room keys used in the JSON, indexed to match the ChatRoom ordinals and the versions array.
 */
package com.melrolio.framework.chat;

interface ChatNames {
	String names[] = { "Chat1", "Chat2", "Chat3", "Chat4" };
}
