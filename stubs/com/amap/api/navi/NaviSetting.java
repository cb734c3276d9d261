/* Stand-in for the AMap navigation SDK's privacy settings (not served by any registry). */
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    static boolean privacyShown;
    static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }
}
