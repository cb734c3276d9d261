/* Stand-in for the Baidu map SDK's setup (not served by any registry); it keeps the privacy agreement and the coordinate type. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    /** Needs the privacy agreement first. */
    public static void initialize(Context context) {
        if (!agreed) {
            throw new IllegalStateException("the privacy agreement must come first");
        }
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
