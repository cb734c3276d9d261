/*
 * Watches touches without consuming them: onInterceptTouchEvent always returns false, so the child
 * still scrolls and gets every gesture, and the layout only notices when a pull should start a
 * refresh.
 */
package refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one child: a downward drag that starts while the child is scrolled to its
 * top starts a refresh and tells the listener.
 */
public class RefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; otherwise it holds the y where a down landed while the
     * child was at its top.
     */
    private float startY = -1;

    public RefreshLayout(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = child.canScrollVertically(-1) ? -1 : event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startY >= 0
                && event.getY() - startY > getHeight() / 5f) {
            startY = -1;
            // Stays true until setRefreshing(false), and while it is true nothing is watched, so
            // one pull fires once. With a height of 1000, the drag must exceed 200 px.
            refreshing = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
