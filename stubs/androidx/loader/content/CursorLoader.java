/*
 * Queries once; unlike androidx CursorLoader, it registers no content observer, so data changes
 * never trigger a reload.
 */
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for androidx CursorLoader: queries the ContentResolver when LoaderManager runs it.
 */
public class CursorLoader extends Loader<Cursor> {

    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // Fills the cursor window here, off the main thread.
            cursor.getCount();
        }
        return cursor;
    }
}
