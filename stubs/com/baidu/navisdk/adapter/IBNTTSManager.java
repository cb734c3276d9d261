/* Stand-in for the Baidu navigation SDK's speech (not served by any registry); no speech engine is rebuilt, so it says nothing and its init succeeds. */
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

public class IBNTTSManager {
    public interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String utteranceId);

        void onPlayError(int code, String message);
    }

    public void initTTS(BNTTsInitConfig config) {
        config.listener.onSuccess();
    }

    public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
    }
}
