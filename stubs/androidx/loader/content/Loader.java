package androidx.loader.content;

import android.content.Context;

/**
 * Stand-in for androidx Loader: a load that LoaderManager runs off the main thread.
 */
public abstract class Loader<D> {

    protected final Context context;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract D loadInBackground();
}
