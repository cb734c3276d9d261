/*
 * Stand-in for a small HTTP library's entry point, kept under the minified name the code gives:
 * each call starts a request to a URL, with the given method or, without one, GET, or POST when
 * the request has a body.
 */
package s4;

import android.content.Context;

import v4.c_2;

public class l_2 {
    public static l_2 ᐧ(Context context) {
        return new l_2();
    }

    public c_2 ʼ(String url) {
        return new c_2(null, url);
    }

    public c_2 ˆ(String method, String url) {
        return new c_2(method, url);
    }
}
