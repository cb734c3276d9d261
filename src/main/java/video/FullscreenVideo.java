/*
 * showVideo stores the view and the listener in fields and shows the fragment. onCreateDialog then
 * moves the view into a fullscreen dialog and sets the activity's orientation from vertical, so
 * vertical must be set before show. onDismiss undoes the orientation before it tells the listener.
 */
package video;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the page's fullscreen video view in a fullscreen dialog, turning the screen to portrait for
 * a vertical video and to landscape otherwise; dismissing it restores the orientation and tells
 * the listener.
 */
public class FullscreenVideo extends DialogFragment {
    public boolean vertical;
    private View view;
    private DialogInterface.OnDismissListener listener;

    public void showVideo(FragmentManager fm, View view, DialogInterface.OnDismissListener listener) {
        this.view = view;
        this.listener = listener;
        show(fm, "fullscreen_video");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (view != null) {
            // A view can have only one parent, so it is detached from the page's layout before it
            // becomes the dialog's content.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialog.setContentView(view);
        }
        getActivity().setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached, so the orientation is reset only
        // while attached; the listener still hears of the dismissal.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
