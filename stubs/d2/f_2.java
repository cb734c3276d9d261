/*
 * Stand-in for a minified dialog library (no registry serves it), kept under the names the code
 * calls: the builder e_2 makes a plain android.app.Dialog that shows the given view, with the
 * cancel flags and the dismiss listener applied.
 */
package d2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public final class f_2 {
    private f_2() {
    }

    public static final class e_2 {
        private final Dialog dialog;

        public e_2(Context context) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        /** Whether back cancels the dialog. */
        public e_2 ʼ(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Whether a touch outside cancels the dialog. */
        public e_2 ʽ(boolean cancelOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return this;
        }

        /** The dialog's content; with matchWidth it spans the window's width. */
        public e_2 ˉ(View view, boolean matchWidth) {
            dialog.setContentView(view);
            if (matchWidth && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return this;
        }

        public e_2 ˊ(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public Dialog ʻ() {
            return dialog;
        }
    }
}
