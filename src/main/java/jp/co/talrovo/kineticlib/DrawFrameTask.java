package jp.co.talrovo.kineticlib;

import java.util.TimerTask;

class DrawFrameTask extends TimerTask {

	final KineticEngine engine;
	
	DrawFrameTask(KineticEngine engine) {
		this.engine = engine;
	}
	
	/**
	 * Runs on progressExecutor's thread. The lock keeps this native call from overlapping other locked
	 * native calls, and nothing is sent while the engine is not resumed.
	 */
	public void run() {
		synchronized (this.engine.lock) {
			if (this.engine.resumed) {
				try {
					this.engine.nativeInterface.JniOnDrawFrameSoundOnly();
				} catch (Exception e) {
					this.engine.showError(e.toString());
				}
			}
		}
	}
	
}
