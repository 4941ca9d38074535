package androidx.f.a;

import android.app.Activity;

/**
 * Stand-in for androidx FragmentActivity (shrunk name androidx.f.a.e), the base class of
 * HeaderActivity. The app uses no fragments, so the platform Activity does all the work.
 */
public class e extends Activity {
}
