package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx FragmentActivity, the base class of HeaderActivity. The app uses no
 * fragments, so the platform Activity does all the work.
 */
public class FragmentActivity extends Activity {
}
