/*
 * Defers engine.showToast with the captured text to whichever thread runs this Runnable.
 */
package jp.co.talrovo.kineticlib;

class ShowToastRunnable implements Runnable {

	final KineticEngine engine;
	final String text;
	
	ShowToastRunnable(KineticEngine engine, String text){
		this.engine = engine;
		this.text = text;
	}
	
	public void run() {
		this.engine.showToast(this.text);
	}

}
