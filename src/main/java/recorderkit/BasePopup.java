/*
 * Sizes itself to its content in both directions from construction on, so subclasses only need to
 * set the content view.
 */
package recorderkit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup as large as its content. */
public class BasePopup extends PopupWindow {
    public BasePopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
