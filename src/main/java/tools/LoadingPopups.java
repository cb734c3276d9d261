package tools;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/** Centred spinning indicators shown while a page loads or while the page asks for one. */
public class LoadingPopups {
    public static PopupWindow createIndicator(Activity activity, int style, int foregroundColor, int backgroundColor) {
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminateTintList(ColorStateList.valueOf(foregroundColor));
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        return popup;
    }

    /** A white spinner on a dark translucent square. */
    public static PopupWindow createLoader(Activity activity, int style) {
        return createIndicator(activity, style, 0xFFFFFFFF, 0x99000000);
    }
}
