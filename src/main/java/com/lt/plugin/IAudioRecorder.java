package com.lt.plugin;

import android.app.Activity;

import java.io.File;

/** Records audio for other code, handing over the recorded file, or null when none was made. */
public interface IAudioRecorder extends PluginHandler {
    void startRecording(Activity activity, ResultCallback<File> callback);
}
