package tools;

import android.net.Uri;

/**
 * Options a caller passes with a load: an explicit pull-to-refresh choice. getTarget reads where a
 * link asks to open from its "target" query parameter ("browser", "blank" or "self").
 */
public class PageOptions {
    public boolean hasPullRefresh;
    public boolean pullRefresh;

    public static String getTarget(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("target");
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
