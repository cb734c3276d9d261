/* Stand-in for the Baidu navigation SDK's engine (not served by any registry); the engine is not rebuilt, so its init succeeds. */
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public class IBaiduNaviManager {
    public interface INaviInitListener {
        void initStart();

        void initFailed(int errCode);

        void onAuthResult(int status, String msg);

        void initSuccess();
    }

    public void init(Context context, BNaviInitConfig config) {
        config.listener.initStart();
        config.listener.initSuccess();
    }
}
