/* Stand-in for the Baidu cycling navigation's status listener (not served by any registry). */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBNaviStatusListener {
    void onNaviExit();
}
