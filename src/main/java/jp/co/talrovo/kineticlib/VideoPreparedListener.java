/*
 * Starts a prepared video only while the engine is resumed, setting its volume first.
 */
package jp.co.talrovo.kineticlib;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final KineticEngine engine;
	
	VideoPreparedListener(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void onPrepared(MediaPlayer mp) {
		if (this.engine.resumed) {
			// A videoVolume of 255 gives 1.0 and 128 gives about 0.502, applied to both channels.
			float vol = this.engine.videoVolume / 255f;
			mp.setVolume(vol, vol);
			this.engine.videoView.start();
		}
	}
	
}
