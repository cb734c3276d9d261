/*
 * Looks up the home, more and close image buttons and the left and right action containers through
 * the PluginCall's view lookup, and turns clicks on the three image buttons into integer action
 * codes for one ActionListener. applyTheme restyles the same views from a PageState: light or dark
 * backgrounds and icons, whether the home area shows, and in immersive mode a top margin on both
 * containers. Views the layout lacks come back null and are skipped everywhere, so the class works
 * with partial layouts.
 */
package app.pelmeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.feihe.FeiheMob.R;
import com.lt.app.AppUtils;
import com.lt.plugin.PluginCall;

import model.PageState;

public class NavigationButtons implements View.OnClickListener {
    public final PluginCall mPluginCall;
    public ImageView mHome;
    public ImageView mClose;
    public ImageView mMore;
    public View mLeftAction;
    public View mRightAction;
    public ActionListener mActionListener;

    public NavigationButtons(PluginCall pluginCall) {
        mPluginCall = pluginCall;
        bindViews();
    }

    /**
     * Called from the constructor. Only the three image buttons get this as click listener, and
     * only when found. The action containers get no listener, so clicks on them produce no action.
     */
    public final void bindViews() {
        mLeftAction = mPluginCall.findViewById(R.id.mp_action_left);
        mHome = mPluginCall.findViewById(R.id.mp_home);
        if (mHome != null) {
            mHome.setOnClickListener(this);
        }
        mRightAction = mPluginCall.findViewById(R.id.mp_action_right);
        mMore = mPluginCall.findViewById(R.id.mp_more);
        mClose = mPluginCall.findViewById(R.id.mp_close);
        if (mMore != null) {
            mMore.setOnClickListener(this);
        }
        if (mClose != null) {
            mClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setActionListener, or after it is given null, are dropped.
        if (mActionListener == null) {
            return;
        }
        final int id = v.getId();
        // Codes are home 1, more 2, close 3. TitleBar also sends 1 for home, so a shared listener
        // sees the same code from either class.
        if (id == R.id.mp_home) {
            mActionListener.onAction(1);
        } else if (id == R.id.mp_more) {
            mActionListener.onAction(2);
        } else if (id == R.id.mp_close) {
            mActionListener.onAction(3);
        }
    }

    /**
     * lightFontColor picks every drawable, e.g. true gives mp_bg_light on both containers and the
     * _light more, close and home icons.
     */
    public void applyTheme(PageState state) {
        boolean lightFontColor = state.navigationBar.lightFontColor;
        if (mLeftAction != null) {
            mLeftAction.setBackgroundResource(lightFontColor ? R.drawable.mp_bg_light : R.drawable.mp_bg_dark);
        }
        if (mRightAction != null) {
            mRightAction.setBackgroundResource(lightFontColor ? R.drawable.mp_bg_light : R.drawable.mp_bg_dark);
        }
        if (mMore != null) {
            mMore.setImageResource(lightFontColor ? R.drawable.ic_mp_more_light : R.drawable.ic_mp_more_dark);
        }
        if (mClose != null) {
            mClose.setImageResource(lightFontColor ? R.drawable.ic_mp_close_light : R.drawable.ic_mp_close_dark);
        }
        // Home visibility is switched on the left container, not on the home icon itself, and only
        // when the home button exists; a hidden home keeps its previous icon.
        if (mHome != null) {
            if (state.navigationBar.hiddenHomeButton) {
                if (mLeftAction != null) {
                    mLeftAction.setVisibility(View.GONE);
                }
            } else {
                mHome.setImageResource(lightFontColor ? R.drawable.ic_mp_home_light : R.drawable.ic_mp_home_dark);
                if (mLeftAction != null) {
                    mLeftAction.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only the immersive case touches margins, so a margin set by an earlier immersive state
        // stays in place. The casts need the containers' parents to give margin-based layout
        // params, and setLayoutParams is called again so the change is laid out.
        if (state.isImmersive()) {
            int top = AppUtils.getTopOffset(mPluginCall);
            if (mLeftAction != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLeftAction.getLayoutParams();
                layoutParams.topMargin = top;
                mLeftAction.setLayoutParams(layoutParams);
            }
            if (mRightAction != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRightAction.getLayoutParams();
                layoutParams.topMargin = top;
                mRightAction.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns click dispatch off.
     */
    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }
}
