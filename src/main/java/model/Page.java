package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's own settings: whether pull-to-refresh is on, and which URLs (by prefix) open in the
 * browser, in a new window or in this page.
 */
public class Page {
    public boolean enablePullRefresh = true;
    public final List<String> browserUrls = new ArrayList<>();
    public final List<String> newWindowUrls = new ArrayList<>();
    public final List<String> selfUrls = new ArrayList<>();

    /** URLs that no web view can show (tel:, mailto:, intent: and the like) always leave the app. */
    public boolean opensInBrowser(String url) {
        if (url != null && !url.matches("(?i)^(https?|file|about|data|javascript|blob):.*")) {
            return true;
        }
        return matches(browserUrls, url);
    }

    public boolean opensInNewWindow(String url) {
        return matches(newWindowUrls, url);
    }

    public boolean opensInSelf(String url) {
        return matches(selfUrls, url);
    }

    private static boolean matches(List<String> prefixes, String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
