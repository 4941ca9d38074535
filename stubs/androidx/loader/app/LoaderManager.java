package androidx.loader.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.loader.content.Loader;

/**
 * Stand-in for androidx LoaderManager: initLoader runs the callbacks' loader on a background
 * thread and delivers onLoadFinished on the main thread. The loader owns the cursor it loads; this
 * stand-in delivers it once, then closes it.
 */
public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final Activity activity;

    private LoaderManager(Activity activity) {
        this.activity = activity;
    }

    public static LoaderManager getInstance(Activity activity) {
        return new LoaderManager(activity);
    }

    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        final Loader<D> loader = callbacks.onCreateLoader(id, args);
        new AsyncTask<Void, Void, D>() {
            @Override
            protected D doInBackground(Void... params) {
                return loader.loadInBackground();
            }

            @Override
            protected void onPostExecute(D data) {
                if (!activity.isDestroyed()) {
                    callbacks.onLoadFinished(loader, data);
                }
                if (data instanceof Cursor) {
                    ((Cursor) data).close();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return loader;
    }
}
