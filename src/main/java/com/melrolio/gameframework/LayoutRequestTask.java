/*
 * Requests a layout pass on the framework's layout. While editing is on, it also posts
 * framework.refreshTask again after freshInterval.
 */
package com.melrolio.gameframework;

class LayoutRequestTask implements Runnable {
	final GameFramework framework;
	LayoutRequestTask(GameFramework framework) {
		this.framework = framework;
	}
	public void run() {	
		framework.layout.requestLayout();
		if (framework.editing) {
			framework.handler.postDelayed(framework.refreshTask, GameFramework.freshInterval);
		}
	}
}
