/*
 * GLSurfaceView that installs a KineticRenderer for the same engine and draws only on request, so
 * each frame waits for a requestRender call. Touches go to native code under engine.lock, one at a
 * time with the renderer's native calls. Exceptions are shown through engine.showError, and every
 * touch is reported as handled.
 */
package jp.co.talrovo.kineticlib;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class KineticSurfaceView extends GLSurfaceView
{
	private KineticEngine engine = null;
	private KineticRenderer renderer = null;

	public KineticSurfaceView(KineticEngine engine)
	{
		super(engine.activity);
		
		this.engine = engine;
		this.renderer = new KineticRenderer(this.engine);

		setRenderer(this.renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.engine != null) {
			synchronized (this.engine.lock) {
				try {
					this.engine.nativeInterface.JniOnTouchEvent(event);
				} catch (Exception e) {
					this.engine.showError(e.toString());
				}
			}
		}
		return true;
	}
}
