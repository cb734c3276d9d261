/*
 * Callback delivering a single result, such as a dialog answer or a recorded file.
 */
package com.lt.plugin;

public interface ResultCallback<T> {
    void onResult(T result);
}
