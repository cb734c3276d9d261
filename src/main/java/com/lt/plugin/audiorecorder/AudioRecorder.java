/*
 * Serves the plugin's audio methods: recording into one record file through RecorderHelper,
 * playing it with AudioPlayer, reading it as Base64, deleting it and uploading it with progress
 * reports. The constructor registers this object as all four RecorderHelper listeners, and it is
 * also the popup's dismiss listener. It turns their callbacks into numbered events sent through
 * the single listener stored by setListener: 10 duration tick, 11 limit reached, 12 amplitude, 13
 * stopped, 20 upload progress and 21 upload finished. startRecording serves native callers, and
 * the result file is handed to its fileCallback once. Direct replies use code 0 for success and 1
 * for an error.
 */
package com.lt.plugin.audiorecorder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;

import com.lt.plugin.IAudioRecorder;
import com.lt.plugin.PairCallback;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;

import h4.f_2;
import h4.g_2;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

import recorderkit.AudioPlayer;
import recorderkit.RecordFiles;
import recordermodel.RecordOptions;
import recordermodel.UploadOptions;

import s4.l_2;
import s4.y_2;

public class AudioRecorder implements IAudioRecorder, RecorderHelper.AmplitudeListener, RecorderHelper.ProgressListener, RecorderHelper.StopListener, RecorderHelper.LimitListener, RecordingPopup.DismissListener {
    /**
     * The listener registrations in the constructor send every recorder callback back into the
     * methods of this class.
     */
    public final RecorderHelper recorder = new RecorderHelper();

    /**
     * Created on the first recording that shows UI and reused after that, with this object as its
     * dismiss listener.
     */
    public RecordingPopup popup;
    public final AudioPlayer player = new AudioPlayer();
    /**
     * Set by setListener and cleared by removeListener; every event is dropped while it is null.
     */
    public PluginCallback listener;
    /**
     * Set only by startRecording. deliverFile calls it at most once and then clears it.
     */
    public ResultCallback<File> fileCallback;
    /**
     * Handle of the latest upload, set to null by its completion callback.
     */
    public f_2 uploadFuture;

    public AudioRecorder() {
        recorder.setAmplitudeListener(this);
        recorder.setProgressListener(this);
        recorder.setStopListener(this);
        recorder.setLimitListener(this);
    }

    public void duration(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        // The player's duration is cast to a whole number before being written into the JSON
        // reply.
        PluginHelper.resolve("{\"duration\":" + (long) player.getDuration() + "}", callback);
    }

    public void pause(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        player.pause();
        sendSuccess(callback);
    }

    public void play(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        if (!RecordFiles.checkRecordFile(call, callback)) {
            return;
        }
        // Any recording is stopped first so the player opens a file the recorder is no longer
        // writing.
        recorder.stop();
        if (player.play(RecordFiles.getRecordFile(call))) {
            sendSuccess(callback);
        } else {
            sendError("play failed", callback);
        }
    }

    public void read(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        File file = RecordFiles.getRecordFile(call);
        String base64 = "";
        // A missing file leaves base64 as the empty string. A failed read is only logged, and it
        // also resolves with the empty string.
        if (file != null && file.exists()) {
            // The buffer is sized to the file and filled by one read. Only the bytes that read
            // returned are encoded.
            byte[] bytes = new byte[(int) file.length()];
            try {
                FileInputStream fis = new FileInputStream(file);
                int length = fis.read(bytes);
                base64 = Base64.encodeToString(bytes, 0, length, Base64.NO_WRAP);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PluginHelper.resolve(base64, callback);
    }

    public void remove(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        if (!RecordFiles.checkRecordFile(call, callback)) {
            return;
        }
        // Recording and upload both use the record file, so both are stopped before the file is
        // deleted.
        recorder.stop();
        cancelUpload();
        if (RecordFiles.getRecordFile(call).delete()) {
            sendSuccess(callback);
        } else {
            sendError("remove failed", callback);
        }
    }

    public void removeListener(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        // Events are dropped from here on until setListener stores a new callback.
        listener = null;
    }

    public void resume(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        player.resume();
        sendSuccess(callback);
    }

    public void setListener(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        this.listener = callback;
    }

    public void startRecord(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        beginRecording(Tools.fromJson(jsonObject.toString(), RecordOptions.class), call, callback);
    }

    public void stop(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        player.stop();
        sendSuccess(callback);
    }

    public void stopRecord(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        // Gives the elapsed whole seconds, or 0 when nothing was recording. While a recording
        // runs, stop also triggers onRecordStopped, which already delivers the file. The
        // deliverFile call below then covers the case where nothing was recording, because
        // fileCallback is cleared after its first delivery.
        long duration = recorder.stop();
        deliverFile(true);
        PluginHelper.resolve("{\"duration\":" + duration + "}", callback);
    }

    public void upload(JSONObject jsonObject, PluginCall call, PluginCallback callback) {
        if (!RecordFiles.checkRecordFile(call, callback)) {
            return;
        }
        recorder.stop();
        UploadOptions uploadOption = Tools.fromJson(jsonObject.toString(), UploadOptions.class);
        // The URL must be non-empty and start with http or https; anything else, such as an ftp
        // address, is rejected before any request is built.
        if (TextUtils.isEmpty(uploadOption.url) ||
                !(URLUtil.isHttpUrl(uploadOption.url) || URLUtil.isHttpsUrl(uploadOption.url))) {
            sendError("invalid url", callback);
            return;
        }
        if (TextUtils.isEmpty(uploadOption.name)) {
            // An empty part name falls back to "file".
            uploadOption.name = "file";
        }
        // The request is built from the URL, a progress callback that passes progress and total to
        // notifyUploadProgress, and a part made of the name, type "audio/mpeg" and the record
        // file.
        uploadFuture = l_2.ᐧ(call).ʼ(uploadOption.url).ʽ(new y_2() {
            @Override
            public void ʻ(long progress, long total) {
                notifyUploadProgress(progress, total);
            }
        }).ʿ(uploadOption.name, "audio/mpeg", RecordFiles.getRecordFile(call)).ˋ();
        // On completion the handle is cleared before reporting, so a later cancelUpload does not
        // touch a finished upload; a newer upload's handle is kept.
        final f_2 future = uploadFuture;
        uploadFuture.ˉ(new g_2<String>() {
            @Override
            public void ʾ(Exception e, String result) {
                if (uploadFuture == future) uploadFuture = null;
                notifyUploadFinished(e, result);
            }
        });
        // The reply is sent as soon as the upload starts. Its outcome arrives later as event 21
        // through the listener.
        sendSuccess(callback);
    }

    @Override
    public void onDurationTick(long duration, long maxDuration) {
        // The popup is updated only while it is visible; the listener event is sent whether or not
        // UI is shown.
        if (popup != null && popup.isShowing()) {
            popup.updateTime(duration);
        }
        if (listener != null) {
            sendEvent(10, Tools.newMap(2)
                    .put("duration", duration)
                    .put("maxDuration", maxDuration)
                    .build());
        }
    }

    @Override
    public void onAmplitude(int amplitude) {
        if (popup != null && popup.isShowing()) {
            popup.setAmplitude(amplitude);
        }
        if (listener != null) {
            sendEvent(12, Tools.newMap(1)
                    .put("amplitude", amplitude)
                    .build());
        }
    }

    @Override
    public void onRecordStopped(long duration, boolean isCanceled) {
        // A canceled recording's file is deleted and the file callback receives null. Otherwise it
        // receives the result file.
        if (isCanceled) {
            RecordFiles.deleteRecordFile();
        }
        deliverFile(!isCanceled);
        if (listener != null) {
            sendEvent(13, Tools.newMap(2)
                    .put("duration", duration)
                    .put("isCanceled", isCanceled)
                    .build());
        }
    }

    @Override
    public void onRecordLimitReached(long maxLimit) {
        if (listener != null) {
            // The limit is sent under the key "duration". When onInfo reaches the limit, the host
            // sees event 13 from the stop first, then event 10 at the limit, then this event 11.
            sendEvent(11, Tools.newMap(1)
                    .put("duration", maxLimit)
                    .build());
        }

    }

    @Override
    public void onDismissed(boolean isCanceled) {
        // isCanceled is true for the cancel button or any other dismissal and false only for
        // done. So true discards the recording and deletes its file.
        recorder.stopRecording(isCanceled);
        if (isCanceled) {
            RecordFiles.deleteRecordFile();
        }
    }


    @Override
    public void startRecording(Activity activity, ResultCallback<File> callback) {
        this.fileCallback = callback;
        RecordOptions option = new RecordOptions();
        // The limit is in seconds: 30 * 60 = 1800 seconds, which RecorderHelper turns into
        // 1,800,000 ms.
        option.maxDuration = 30 * 60;
        option.hiddenUI = false;
        // The Activity is passed as the context, and beginRecording proceeds only when it is a
        // PluginCall.
        beginRecording(option, activity, null);
    }

    public final void beginRecording(RecordOptions option, final Context context, final PluginCallback pluginCallback) {
        // When the context is not a PluginCall, only the file callback is told, and it receives
        // null.
        if (!(context instanceof PluginCall)) {
            deliverFile(false);
            return;
        }
        // Values below 1 are rejected here, so RecorderHelper's 60-second default for non-positive
        // limits is never reached from this path.
        if (option.maxDuration < 1) {
            deliverFile(false);
            sendError("maxDuration less than 1", pluginCallback);
            return;
        }
        final PluginCall pluginCall = (PluginCall) context;
        // Permission is asked for asynchronously; granted decides between starting and failing.
        pluginCall.requestPermissions(new PairCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean granted, Boolean asked) {
                if (granted) {
                    // A running upload is canceled before the recorder starts writing the same
                    // file again.
                    cancelUpload();
                    // start returns null on success or the exception's message, and that message
                    // is passed on as the error.
                    String errorMessage = recorder.start(RecordFiles.getRecordFile(pluginCall).toString(),
                            option.maxDuration, option.source);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        deliverFile(false);
                        sendError(errorMessage, pluginCallback);
                        return;
                    }
                    if (!option.hiddenUI) {
                        if (popup == null) {
                            popup = new RecordingPopup(pluginCall);
                            popup.setDismissListener(AudioRecorder.this);
                        }
                        View contentView = pluginCall.getWindow().getDecorView();
                        // The timer is reset to 00:00 because the popup is reused, and it is shown
                        // centered over the window's decor view.
                        popup.updateTime(0);
                        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    }
                    sendSuccess(pluginCallback);
                } else {
                    deliverFile(false);
                    sendError("no record audio permission", pluginCallback);
                }
            }
        }, new String[]{"android.permission.RECORD_AUDIO"});
    }


    /**
     * A success hands over RecordFiles.getResultFile(), and a failure hands over null. Clearing
     * the field makes each startRecording produce at most one result.
     */
    public final void deliverFile(boolean success) {
        if (this.fileCallback != null) {
            this.fileCallback.onResult(success ? RecordFiles.getResultFile() : null);
            fileCallback = null;
        }
    }

    /**
     * Every event is wrapped as {"event": n, "data": ...} and dispatched with code 0 to the stored
     * listener.
     */
    public final void sendEvent(int event, Object data) {
        if (listener == null) {
            return;
        }
        PluginHelper.dispatch(0, Tools.newMap(2)
                .put("event", event)
                .put("data", data)
                .toString(), listener, true);
    }

    /**
     * Reports the bytes uploaded so far and the total as event 20.
     */
    public final void notifyUploadProgress(long progress, long total) {
        if (listener == null) {
            return;
        }
        sendEvent(20, Tools.newMap(2)
                .put("uploaded", progress)
                .put("total", total)
                .build());
    }

    public final void notifyUploadFinished(Exception e, String result) {
        if (listener == null) {
            return;
        }
        if (e != null) {
            e.printStackTrace();
        }
        // success is true only when there was no exception. message is empty on success, and
        // response carries the server result.
        sendEvent(21, Tools.newMap(3)
                .put("success", e == null)
                .put("message", e == null ? "" : e.getMessage())
                .put("response", result)
                .build());
    }

    public final void sendError(String error, PluginCallback callback) {
        // Code 1 marks an error reply, and sendSuccess below uses code 0 with empty data.
        PluginHelper.send(1, error, callback);
    }

    public final void sendSuccess(PluginCallback callback) {
        PluginHelper.send(0, "", callback);
    }

    public final void cancelUpload() {
        if (uploadFuture != null) {
            // Cancels the running upload with interruption allowed.
            uploadFuture.cancel(true);
        }
    }
}
