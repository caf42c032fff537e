/*
 * Indexed by the server's numeric role code. isStaff counts only admin, expert and support, not
 * developer or support leader.
 */
package com.melrolio.framework.chat;

public enum Role {
	NORMAL,
	VIP,
	ADMIN,
	SUPPORT_LEADER,
	EXPERT,
	SUPPORT,
	DEVELOPER,
	OBSERVER;

	public boolean isStaff() {
		final boolean staff;
		switch (this) {
		case ADMIN:
		case EXPERT:
		case SUPPORT:
			staff = true;
			break;
		default:
			staff = false;
			break;
		}
		return staff;
	}

	public boolean isVip() {
		return this == VIP;
	}
}
