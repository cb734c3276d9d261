package com.lt.plugin;

import android.content.Context;

/** The consent plug-in: PluginHelper.setAgreed tells the registered one of each change. */
public interface IAgreement extends PluginHandler {
    void showAgreementDialog(Context context, ResultCallback<Boolean> resultCallback);

    void onAgreementChanged(boolean agreed);
}
