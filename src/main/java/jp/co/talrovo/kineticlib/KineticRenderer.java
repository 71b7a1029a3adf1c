package jp.co.talrovo.kineticlib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KineticRenderer implements GLSurfaceView.Renderer
{
	private KineticEngine engine = null;

	private int frameCount = 0;
	private long lastFrameTime = 0;

	public KineticRenderer(KineticEngine engine)
	{
		this.engine = engine;
		this.frameCount = 0;
		this.lastFrameTime = 0;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (this.engine != null) {
			synchronized (this.engine.lock) {
				if (this.engine.resumed) {
					try {
						this.engine.nativeInterface.JniOnSurfaceCreated();
					} catch (Exception e) {
						this.engine.showError(e.toString());
					}
				}
			}
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (this.engine != null) {
			synchronized (this.engine.lock) {
				if (this.engine.resumed) {
					try {
						this.engine.nativeInterface.JniOnSurfaceChanged(width, height);
					} catch (Exception e) {
						this.engine.showError(e.toString());
					}
				}
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = System.currentTimeMillis();
		++this.frameCount;
		
		// Each of the first 200 frames sleeps an extra 10 ms.
		if (this.frameCount < 200) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		
		// Keeps frames at least renderSleepTimeMillis ms apart. With renderSleepTimeMillis 33 and the
		// last frame 20 ms ago, it sleeps 13 ms. lastFrameTime starts at 0, so the first frame never waits.
		if (now - this.lastFrameTime < this.engine.renderSleepTimeMillis) {
			try {
				Thread.sleep(this.engine.renderSleepTimeMillis - (now - this.lastFrameTime));
			} catch (InterruptedException e) {
				// ignore
			}
		}
		// The frame draws now, after both waits, and the next frame is spaced from this time.
		now = System.currentTimeMillis();

		if (this.engine != null) {
			synchronized (this.engine.lock) {
				if (this.engine.resumed) {
					try {
						this.engine.nativeInterface.JniOnDrawFrame();
					} catch (Exception e) {
						this.engine.showError(e.toString());
					}
				}
			}
		}
		
		// Under RENDERMODE_WHEN_DIRTY this schedules the next frame; once resumed is false,
		// drawing stops until something else requests a render.
		if (this.engine.resumed) {
			if (this.engine.glView != null) {
				this.engine.glView.requestRender();
			}
		}
		
		this.lastFrameTime = now;
	}
}
