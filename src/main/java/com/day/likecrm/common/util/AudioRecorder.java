/*
 * Drives one MediaRecorder per take through the RecordStrategy calls. ready() picks a fresh
 * timestamped file and configures the recorder, start() prepares and starts it, and stop() stops
 * and releases it. ready() must come before each start(), because stop() drops the recorder.
 * deleteOldFile() and getFilePath() act on the path from the latest ready().
 */
package com.day.likecrm.common.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a new ".mp3"-named file for RecordButton.
 */
public class AudioRecorder implements RecordStrategy {

	private final Context context;
	private MediaRecorder recorder;
	private String filePath;
	private boolean isRecording;

	public AudioRecorder(Context context) {
		this.context = context;
	}

	@Override
	public void ready() {
		File dir = context.getExternalFilesDir("record");
		// External app storage can be unavailable, so the file falls back to the app's internal
		// storage.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "record");
		}
		dir.mkdirs();
		filePath = new File(dir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(filePath);
	}

	/** Starts recording; a recorder that can't be prepared throws. */
	@Override
	public void start() {
		if (isRecording) {
			return;
		}
		try {
			recorder.prepare();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		recorder.start();
		isRecording = true;
	}

	@Override
	public void stop() {
		if (recorder != null) {
			if (isRecording) {
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			recorder.release();
			recorder = null;
		}
		isRecording = false;
	}

	@Override
	public void deleteOldFile() {
		if (filePath != null) {
			new File(filePath).delete();
		}
	}

	/** The loudness in decibels (0 when silent or not recording). */
	@Override
	public double getAmplitude() {
		if (!isRecording || recorder == null) {
			return 0;
		}
		int amplitude = recorder.getMaxAmplitude();
		// getMaxAmplitude() gives the peak since the last call; for example 1000 gives 20 × 3 = 60
		// dB, and 0 or 1 give 0.
		return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}
}
