/*
 * Callback delivering a result together with an error value.
 */
package com.lt.plugin;

public interface LocationCallback<R, E> {
    void onResult(R result, E error);
}
