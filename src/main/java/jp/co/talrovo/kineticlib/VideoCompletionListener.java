package jp.co.talrovo.kineticlib;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final KineticEngine engine;
	
	VideoCompletionListener(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void onCompletion(MediaPlayer mp) {
		// Only while resumed: release the video, clear movieStarting, then rebuild the GL view, in
		// that order.
		if (this.engine.resumed) {
			this.engine.releaseVideo();
			this.engine.movieStarting = false;
			this.engine.setupGlView();
		}
	}
	
}
