/* Stand-in for the Baidu navigation SDK's speech init listener (not served by any registry). */
package com.baidu.navisdk.tts;

public interface ITTSInitListener {
    void onSuccess();

    void onFail(int code);
}
