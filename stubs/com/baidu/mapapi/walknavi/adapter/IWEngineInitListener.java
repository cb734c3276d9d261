/* Stand-in for the Baidu walk navigation's engine init listener (not served by any registry). */
package com.baidu.mapapi.walknavi.adapter;

public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
