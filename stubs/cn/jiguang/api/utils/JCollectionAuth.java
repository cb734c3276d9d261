/*
 * Stand-in for the JPush SDK's data-collection switch (the SDK is not served): it only keeps the
 * flag that the app gives.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static boolean enabled;

    public static void setAuth(Context context, boolean auth) {
        enabled = auth;
    }
}
