/*
 * Wraps engine.downloadFileNoUi for one script name with false as its flag, so the download can be
 * queued as a Runnable.
 */
package jp.co.talrovo.kineticlib;

class GameScriptRunnable implements Runnable {

	final KineticEngine engine;
	final String scriptName;
	
	GameScriptRunnable(KineticEngine engine, String scriptName) {
		this.engine = engine;
		this.scriptName = scriptName;
	}
	
	public void run() {
		this.engine.downloadFileNoUi(this.scriptName, false);
	}
	
}
