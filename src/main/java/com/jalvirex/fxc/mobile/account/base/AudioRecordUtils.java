package com.jalvirex.fxc.mobile.account.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordUtils {
    public static final int STATE_SUCCESS = 0;
    /** 没有录音权限 */
    public static final int STATE_NO_PERMISSION = 1;
    /** 麦克风被占用 */
    public static final int STATE_RECORDING = 2;

    /**
     * Opens the microphone briefly: 1 when it can't be opened or gives no data (no permission),
     * 2 when it won't start recording (held by another app), 0 when usable.
     */
    public static int getRecordState() {
        int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return STATE_NO_PERMISSION;
        }
        try {
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_RECORDING;
            }
            short[] buffer = new short[minBuffer];
            if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
                return STATE_NO_PERMISSION;
            }
            return STATE_SUCCESS;
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }
}
