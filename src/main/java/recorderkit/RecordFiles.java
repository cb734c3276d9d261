package recorderkit;

import android.content.Context;

import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;

import java.io.File;

/**
 * The one audio record, record.m4a in the app's cache folder. The file last asked for is kept, so
 * the result and the deletion need no context.
 */
public final class RecordFiles {
    private static File recordFile;

    private RecordFiles() {
    }

    public static File getRecordFile(Context context) {
        recordFile = new File(context.getCacheDir(), "record.m4a");
        return recordFile;
    }

    /** True when the record exists; otherwise answers the error and gives false. */
    public static boolean checkRecordFile(Context context, PluginCallback callback) {
        if (getRecordFile(context).exists()) {
            return true;
        }
        PluginHelper.send(1, "no record file", callback);
        return false;
    }

    public static File getResultFile() {
        return recordFile;
    }

    public static void deleteRecordFile() {
        if (recordFile != null) {
            recordFile.delete();
        }
    }
}
