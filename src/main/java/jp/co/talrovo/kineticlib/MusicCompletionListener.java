package jp.co.talrovo.kineticlib;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final KineticEngine engine;
	
	MusicCompletionListener(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void onCompletion(MediaPlayer mp) {
		// Only while resumed: release the video, clear videoPaused, then rebuild the GL view, in
		// that order.
		if (this.engine.resumed) {
			this.engine.releaseVideo();
			this.engine.videoPaused = false;
			this.engine.setupGlView();
		}
	}
	
}
