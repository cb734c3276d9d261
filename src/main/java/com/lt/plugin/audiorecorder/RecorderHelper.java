/*
 * Wraps MediaRecorder. start records AAC audio in an MPEG-4 file at the given path with a limit in
 * seconds, then starts two self-rescheduling ticks on a Handler: amplitude every 200 ms and
 * elapsed seconds every 1000 ms. Both ticks stop rescheduling once mediaRecorder is null.
 * stopRecording releases the recorder and reports whole elapsed seconds to the StopListener, and
 * stop is its non-canceled form. onInfo handles the platform's max-duration signal by stopping,
 * sending a final tick at the limit and then calling the limit listener. Each listener is optional
 * and skipped when null.
 */
package com.lt.plugin.audiorecorder;

import android.media.MediaRecorder;
import android.os.Handler;

public class RecorderHelper implements MediaRecorder.OnInfoListener {
    public MediaRecorder mediaRecorder;
    /**
     * Handler() binds to the Looper of the constructing thread, and both ticks run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * The limit in seconds after defaulting, reused for the final tick and the limit callback.
     */
    public int maxSeconds;
    public long startTime;
    public AmplitudeListener amplitudeListener;
    public ProgressListener progressListener;
    public LimitListener limitListener;
    public StopListener stopListener;

    public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    public void setLimitListener(LimitListener limitListener) {
        this.limitListener = limitListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    public String start(String filepath, int maxSeconds, String source) {
        // Stops any earlier recording first, which reports it to the StopListener as not canceled.
        stop();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnInfoListener(this);
        try {
            // "voice" selects VOICE_COMMUNICATION, and any other value, including null, selects
            // MIC.
            int audioSource = "voice".equals(source)
                    ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                    : MediaRecorder.AudioSource.MIC;
            mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filepath);
            // A limit of 0 or below becomes 60 seconds. The platform takes milliseconds, so 60
            // becomes 60,000.
            if (maxSeconds <= 0) {
                maxSeconds = 60;
            }
            this.maxSeconds = maxSeconds;
            mediaRecorder.setMaxDuration(maxSeconds * 1000);
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            sampleAmplitude();
            reportProgress();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder that failed to start is released, so a later stop finds nothing to stop.
            mediaRecorder.release();
            mediaRecorder = null;
            // A failure is reported by returning the exception's message; a null return means
            // recording started.
            return e.getMessage();
        }
    }

    public long stop() {
        return stopRecording(false);
    }

    public long stopRecording(boolean canceled) {
        if (mediaRecorder == null) {
            return 0;
        }
        // Integer division truncates, so 2999 ms gives 2 seconds.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid audio was captured yet; that file is unusable, so the
            // recording counts as canceled, and the recorder is still reset and released.
            e.printStackTrace();
            canceled = true;
        }
        mediaRecorder.reset();
        mediaRecorder.release();
        // The field is cleared before the listener runs, so the ticks stop rescheduling and any
        // stop called from inside the listener returns 0.
        mediaRecorder = null;
        // Pending ticks are dropped, so a following start runs one chain of each.
        handler.removeCallbacks(amplitudeTicker);
        handler.removeCallbacks(progressTicker);
        if (stopListener != null) {
            stopListener.onRecordStopped(duration, canceled);
        }
        return duration;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stop();
            if (progressListener != null) {
                progressListener.onDurationTick(maxSeconds, maxSeconds);
            }
            if (limitListener != null) {
                limitListener.onRecordLimitReached(maxSeconds);
            }
        }
    }


    public Runnable amplitudeTicker = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };

    public final void sampleAmplitude() {
        if (amplitudeListener != null && mediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call. Values of 1 or less are
            // skipped, because log10 of 1 is 0.
            double ratio = mediaRecorder.getMaxAmplitude();
            if (ratio > 1) {
                // Peak amplitude converted to decibels.
                double db = 20 * Math.log10(ratio);
                amplitudeListener.onAmplitude((int) db);
            }
            // The ticker is rescheduled even when a sample was skipped, and only while a recorder
            // exists.
            handler.postDelayed(amplitudeTicker, 200);
        }
    }

    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    public final void reportProgress() {
        if (progressListener != null && mediaRecorder != null) {
            // The first call, made from start, reports 0 seconds. The following calls repeat each
            // second until mediaRecorder is null.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            progressListener.onDurationTick(duration, maxSeconds);
            handler.postDelayed(progressTicker, 1000);
        }
    }

    public interface StopListener {
        void onRecordStopped(long duration, boolean isCanceled);
    }

    public interface AmplitudeListener {
        void onAmplitude(int amplitude);
    }

    public interface LimitListener {
        void onRecordLimitReached(long maxLimit);
    }

    public interface ProgressListener {
        void onDurationTick(long duration, long maxDuration);
    }
}
