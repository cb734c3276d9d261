/* Stand-in for the Baidu cycling navigation's speech player (not served by any registry). */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBTTSPlayer {
    int playTTSText(String text, boolean isOnline);
}
