/*
 * Owns the custom navigation bar view and its title, and builds a NavigationButtons over the same
 * PluginCall. applyState pushes one PageState onto the bar background, the title's visibility,
 * color and text, the button theme, the status bar font and the window status bar color, so bar
 * and status bar share one color. setActionListener hands the same listener to this class and to
 * the buttons.
 */
package app.pelmeto;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.feihe.FeiheMob.R;
import com.lt.plugin.PluginCall;
import com.lt.plugin.Tools;

import model.PageState;

public class TitleBar implements View.OnClickListener {
    public final PluginCall mPluginCall;
    public final View mCustomBar;
    public TextView mTitle;
    public ActionListener mActionListener;
    public NavigationButtons mNavigationButtons;

    public TitleBar(PluginCall pluginCall) {
        mPluginCall = pluginCall;
        mCustomBar = mPluginCall.findViewById(R.id.present_navigation_bar);
        bindViews();
    }

    /**
     * Each call builds a fresh NavigationButtons, which looks up its views and registers its click
     * listeners again.
     */
    public final void bindViews() {
        mTitle = mPluginCall.findViewById(R.id.mp_title);
        mNavigationButtons = new NavigationButtons(mPluginCall);
    }

    /**
     * Nothing in this class registers itself as a click listener, so home clicks reach the
     * listener through NavigationButtons, which sends the same code 1.
     */
    @Override
    public void onClick(View v) {
        if (mActionListener == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.mp_home) {
            mActionListener.onAction(1);
        }
    }

    public void applyState(PageState state) {
        int color = state.navigationBar.getBackgroundColor();
        if (mCustomBar != null) {
            mCustomBar.setBackgroundColor(color);
        }
        boolean lightFontColor = state.navigationBar.lightFontColor;
        if (mTitle != null) {
            mTitle.setVisibility(state.navigationBar.hiddenTitle ? View.GONE : View.VISIBLE);
            // White text for a light font, black otherwise.
            mTitle.setTextColor(lightFontColor ? Color.WHITE : Color.BLACK);
        }
        // The title text is set even when hidden, so it is current once the title shows again.
        setTitle(state.navigationBar.title);
        mNavigationButtons.applyTheme(state);
        // Dark status bar icons are requested exactly when the bar font is not light, matching the
        // title color.
        Tools.setStatusBarDarkFont(mPluginCall, !lightFontColor);
        final Window window = mPluginCall.getWindow();
        // No window means the status bar color is left as it was.
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
        mNavigationButtons.setActionListener(listener);
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }
}
