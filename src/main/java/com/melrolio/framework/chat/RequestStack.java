/*
 * Shared stack of requests. push records a request and sends it right away; pop cancels and
 * removes the newest one and returns false when the stack is empty.
 */
package com.melrolio.framework.chat;

import java.util.Vector;

class RequestStack {
	
	private static RequestStack instance = null;
	
	public static RequestStack getInstance() {
		if (instance == null) {
			instance = new RequestStack();
		}
		return instance;
	}
	
	private Vector<Request> stack = null;
	
	private RequestStack() {
		stack = new Vector<Request>();
	}
	
	public void push(Request request) {
		stack.addElement(request);
		// Sending happens on push, so the stack holds requests already sent, not ones still
		// waiting.
		request.send();
	}
	
	public boolean pop() {
		boolean result = false;
		
		if (stack.size() > 0) {		
			stack.get(stack.size() - 1).cancel();
			stack.remove(stack.size() - 1);
			result = true;		
		}
		
		return result;		
	}	
}
