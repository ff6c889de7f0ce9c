/*
 * Stand-in for easemob's VoiceRecorder (com.easemob.util), a microphone recorder (a device) that
 * can't be had here. The chat screens record with Mp3Recorder and only make this one to discard a
 * recording after a failed start; as nothing ever records through it, there is nothing to discard.
 */
package com.easemob.util;

import android.os.Handler;

public class VoiceRecorder {

	/** micImageHandler would get the sound level (what 0 to 13) while recording; none is recorded here. */
	public VoiceRecorder(Handler micImageHandler) {
	}

	/** Stops recording and deletes the file; nothing has been recorded through this class. */
	public void discardRecording() {
	}
}
