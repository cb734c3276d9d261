/*
 * Stand-in for Material's bottom sheet (Material is not served): a plain Dialog at the bottom of
 * the window, as wide as the window; its behavior expands it to the window's height.
 */
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialog extends Dialog {
    private final BottomSheetBehavior behavior;

    public BottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        behavior = new BottomSheetBehavior(window);
    }

    public BottomSheetBehavior getBehavior() {
        return behavior;
    }
}
