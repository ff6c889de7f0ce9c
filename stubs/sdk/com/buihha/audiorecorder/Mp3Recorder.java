/*
 * Stand-in for buihha's Mp3Recorder (com.buihha.audiorecorder), a microphone recorder (a device)
 * that can't be had here. Each recording goes to a new file under the external storage's
 * mp3recorder/ folder, made when recording starts; stopping writes a SILENT MP3 of the recorded
 * length: MPEG-1 Layer III frames (44.1 kHz, 32 kbit/s, mono, 104 bytes each, 1152 samples or
 * about 26 ms) whose side information and data are all zeros, which decode as silence. The callers
 * time the recording themselves (whole seconds from their own clock).
 */
package com.buihha.audiorecorder;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

	private static final int SAMPLE_RATE = 44100;
	private static final int SAMPLES_PER_FRAME = 1152;
	/** 144 * 32000 / 44100, no padding. */
	private static final int FRAME_BYTES = 104;
	/** Frame sync, MPEG-1, Layer III, no CRC; 32 kbit/s, 44.1 kHz, no padding; mono, original. */
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC4 };

	private File mp3File;
	private boolean recording;
	private long startTime;

	public Mp3Recorder() {
	}

	/** Starts a new recording in a new file. */
	public void startRecording() throws IOException {
		if (recording) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "mp3recorder");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can't make " + dir);
		}
		File file = new File(dir, System.currentTimeMillis() + ".mp3");
		// the recording is there from the start, empty until stopped
		new FileOutputStream(file).close();
		mp3File = file;
		startTime = System.currentTimeMillis();
		recording = true;
	}

	/** Ends the recording and writes its silence to the file; does nothing when not recording. */
	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		recording = false;
		long millis = System.currentTimeMillis() - startTime;
		long frames = (millis * SAMPLE_RATE + SAMPLES_PER_FRAME * 1000L - 1) / (SAMPLES_PER_FRAME * 1000L);
		byte[] frame = new byte[FRAME_BYTES];
		System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3File));
		try {
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
		} finally {
			out.close();
		}
	}

	/** The file of the latest recording (null before the first one). */
	public File getMp3File() {
		return mp3File;
	}
}
