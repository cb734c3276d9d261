/*
 * Stand-in for Material's bottom sheet behavior (Material is not served): expanded, the sheet
 * fills the window's height.
 */
package com.google.android.material.bottomsheet;

import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    private final Window window;

    BottomSheetBehavior(Window window) {
        this.window = window;
    }

    public void setState(int state) {
        if (state == STATE_EXPANDED && window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
