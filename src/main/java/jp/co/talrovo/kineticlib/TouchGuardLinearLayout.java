/*
 * Drops touches for 3000 ms after construction. After that, each touch resets the engine's video
 * and then goes to native code under engine.lock. Every touch is reported as handled.
 */
package jp.co.talrovo.kineticlib;

import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchGuardLinearLayout extends LinearLayout
{
	private KineticEngine engine = null;
	private long createdTime = 0;

	public TouchGuardLinearLayout(KineticEngine engine)
	{
		super(engine.activity);
		
		this.engine = engine;
		this.createdTime = System.currentTimeMillis();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if (this.engine != null) {
			// A touch exactly 3000 ms after creation gives 0 and is still dropped. At 3001 ms it
			// gives 1 and passes.
			long elapsed = System.currentTimeMillis() - (this.createdTime + 3000);
			if (elapsed > 0) {
				this.engine.resetVideo();
				synchronized (this.engine.lock) {
					try {
						this.engine.nativeInterface.JniOnTouchEvent(e);
					} catch (Exception ex) {
						this.engine.showError(ex.toString());
					}
				}
			}
		}
		return true;
	}
}
