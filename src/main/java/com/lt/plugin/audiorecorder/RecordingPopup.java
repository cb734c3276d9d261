/*
 * Popup shown during recording, with a level image, an mm:ss timer and cancel and done buttons. It
 * takes no focus and ignores outside touches. Either button dismisses it, and every dismissal goes
 * through onDismiss, which passes isCanceled to the registered DismissListener.
 */
package com.lt.plugin.audiorecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import recorderkit.BasePopup;
import recorderkit.Layouts;
import recorderkit.ViewIds;

/**
 * 录音
 */
public class RecordingPopup extends BasePopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Its drawable level is driven by setAmplitude.
     */
    public final ImageView amplitudeView;
    public final TextView timeView;
    

    public RecordingPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(Layouts.recordPopup, null);
        setContentView(contentView);
        setOnDismissListener(this);
        setFocusable(false);
        setOutsideTouchable(false);
        contentView.setFocusable(true);
        contentView.findViewById(ViewIds.cancel).setOnClickListener(this);
        contentView.findViewById(ViewIds.done).setOnClickListener(this);
        amplitudeView = contentView.findViewById(android.R.id.progress);
        timeView = contentView.findViewById(android.R.id.text1);
    }

    // Stays true unless the popup is closed with the done button.
    public boolean isCanceled = true;
    public DismissListener dismissListener;

    @Override
    public void onClick(View v) {
        // The cancel button sets isCanceled to true and the done button sets it to false, before
        // dismiss runs onDismiss.
        isCanceled = v.getId() != ViewIds.done;
        dismiss();
    }


    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed(isCanceled);
        }
    }


    public void setAmplitude(int value) {
        // Integer arithmetic maps 0..100 onto levels 3000..9000. For example, 50 gives 50 * 6000 /
        // 100 + 3000 = 6000.
        amplitudeView.getDrawable().setLevel(value * (9000 - 3000) / 100 + 3000);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void updateTime(long duration) {
        long minute = duration / 60;
        long second = duration % 60;
        // 125 seconds gives minute 2 and second 5, shown as "02:05". Minutes above 99 print with
        // three digits.
        String time = (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
        timeView.setText(time);
    }


    public interface DismissListener {
        void onDismissed(boolean isCanceled);
    }
}
