/*
 * Stand-in for androidx.fragment.app.FragmentActivity, which no registry serves as a jar: a plain
 * android.app.Activity with the members that the project's code calls.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
