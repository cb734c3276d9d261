/*
 * Callback delivering two values at once, as PluginCall's permission requests do.
 */
package com.lt.plugin;

public interface PairCallback<A, B> {
    void onResult(A first, B second);
}
