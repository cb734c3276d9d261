/*
 * Stand-in for a minified library helper (no registry serves it), kept under the name the code
 * calls: it turns an HTML string into styled text, links kept as URLSpans, by handing on to
 * android.text.Html.
 */
package m0;

import android.text.Html;
import android.text.Spanned;

public final class b_2 {
    private b_2() {
    }

    public static Spanned ʻ(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}
