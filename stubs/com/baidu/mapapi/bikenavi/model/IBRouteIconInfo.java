/* Stand-in for the Baidu cycling navigation's turn icon (not served by any registry). */
package com.baidu.mapapi.bikenavi.model;

import android.graphics.drawable.Drawable;

public interface IBRouteIconInfo {
    Drawable getIconDrawable();

    String getIconName();
}
