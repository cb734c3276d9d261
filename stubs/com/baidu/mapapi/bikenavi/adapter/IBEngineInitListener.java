/* Stand-in for the Baidu bike navigation's engine init listener (not served by any registry). */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
