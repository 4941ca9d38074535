/*
 * Lets the user pick images from the device media store in a four-column grid and saves the picks
 * to the app's photo database. A CursorLoader queries image IDs and file paths, and onLoadFinished
 * turns each row into a PhotoItem keyed by its content URI and feeds the adapter. Thumbnails are
 * decoded off the main thread by LoadThumbnailsTask, which the handler starts after loading, on
 * resume and when scrolling settles; the task keeps a soft-reference cache around the visible
 * range and evicts the rest. The done button files the selection either into the folder passed in
 * the intent or as one new entry per photo, then closes the screen.
 */
package com.garlano.galleryreplay.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.adapter.PickPhotosAdapter;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.model.PhotoItem;
import com.garlano.galleryreplay.util.ExifRotator;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.util.PermissionUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loader callbacks run on the main thread while thumbnail tasks run on the thread pool; both touch
 * photos, so they share the thumbnailCache lock.
 */
public class PickPhotosActivity extends HeaderActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "PickPhotosActivity";

    /**
     * Shown in the header as (selected/total), e.g. (3/120); selectedCount follows grid taps, and
     * both are reset on each loader delivery.
     */
    private int selectedCount = 0;
    private int totalCount = 0;
    /**
     * Start of the range the scroll-driven load uses; it is updated only when scrolling goes idle
     * or an item is selected, not on every scroll.
     */
    private int firstVisiblePosition;
    /**
     * Last on-screen position, recomputed on every scroll callback as first + visibleCount - 1.
     */
    private int lastVisiblePosition;
    private GridView gridView;
    private View loadingView;
    private PickPhotosAdapter adapter;
    /**
     * Built from the latest cursor; the same items go to the adapter and are indexed by the
     * thumbnail tasks, so grid positions match list indexes.
     */
    private ArrayList<PhotoItem> photos;
    /**
     * Keyed by content URI string; soft references let the VM reclaim thumbnails under memory
     * pressure, so a cached entry can yield null.
     */
    private Map<String, SoftReference<Bitmap>> thumbnailCache;

    private ImageButton doneButton;

    /**
     * Folder passed in by the caller; null means the selection is saved as new entries instead.
     */
    private MediaEntry mCurrentFolder;

    // what 0: load a screenful of thumbnails from the first visible one, what 1: load around the
    // visible range
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Example: a 1080-wide, 1920-high screen gives 267-pixel cells, 1920/267 = 7 rows
                // plus 2 spare, so 9 rows of 4 = 36 positions from the first visible one.
                int thumbnailWidth = (screenWidth - 10) / 4;
                int thumbnailHeight = thumbnailWidth;
                int num = screenHeight / thumbnailHeight + 2;
                int count = num * 4;

                if (photos != null && photos.size() > 0) {
                    new LoadThumbnailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            gridView.getFirstVisiblePosition(), gridView.getFirstVisiblePosition() + count);
                }
            }
            if (msg.what == 1) {
                if (photos != null && photos.size() > 0) {
                    // Eight extra positions past the last visible one cover the next two rows; the
                    // task clamps the end to the list size.
                    new LoadThumbnailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstVisiblePosition,
                            lastVisiblePosition + 8);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is hidden and the activity finishes on every click, but only the done
            // button saves anything. With nothing selected setResult is never called, so the
            // caller gets the default cancelled result.
            hideMenu();
            if (v == doneButton) {
                if (mCurrentFolder != null) {
                    addToCurrentFolder();
                    AnalyticsTracker.trackButtonClick(
                            PickPhotosActivity.this,
                            ScreenName.PICKPHOTOSACTIVITY,
                            TrackedEvent.PICKPHOTOS_TO_FOLDER_CHECKED
                    );
                } else {
                    addAsNewEntries();
                    AnalyticsTracker.trackButtonClick(
                            PickPhotosActivity.this,
                            ScreenName.PICKPHOTOSACTIVITY,
                            TrackedEvent.PICKPHOTOS_AS_FOLDER_CHECKED
                    );
                }
            }

            finish();
        }
    };

    private void readCurrentFolder() {
        final Intent intent = getIntent();
        // Without the extra the folder stays null, which makes the done button file photos as new
        // entries.
        if (intent.getSerializableExtra("extra_cur_folder") != null) {
            mCurrentFolder = (MediaEntry) intent.getSerializableExtra("extra_cur_folder");
        }
    }

    private void addAsNewEntries() {
        // Each selected photo gets a new MediaEntry, then a PhotoInfo filed under that entry's
        // row id from the insert. The result is RESULT_OK only if at least one photo was selected.
        for (PhotoItem p : photos) {
            if (p.isSelected()) {
                MediaEntry photoFolder = new MediaEntry();
                photoFolder.setTitle("");
                photoFolder.setPath(p.getName());
                photoFolder.setType(String.valueOf(2));
                photoFolder.setPlay("1");
                // The returned row id ties the photo row to its new folder row, e.g. row id 57
                // becomes folder id "57".
                long index = photoDatabase.insertFolder(photoFolder);

                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setFolderId(String.valueOf(index));
                photoInfo.setPath(p.getName());
                photoInfo.setPlay("1");
                photoDatabase.insertPhoto(photoInfo);
                setResult(RESULT_OK);
            }
        }
    }

    private void addToCurrentFolder() {
        // Each selected photo becomes one PhotoInfo row, and the result is RESULT_OK only if at
        // least one was selected. mCurrentFolder must be non-null here, which onClick checks
        // before calling.
        for (PhotoItem p : photos) {
            if (p.isSelected()) {
                PhotoInfo photoInfo = new PhotoInfo();
                // Photos are filed under the current folder's serial and play flag.
                photoInfo.setFolderId(String.valueOf(mCurrentFolder.getSerial()));
                photoInfo.setPath(p.getName());
                photoInfo.setPlay(mCurrentFolder.getPlay());
                photoDatabase.insertPhoto(photoInfo);
                setResult(RESULT_OK);
            }
        }
    }

    private void initGrid() {
        photos = new ArrayList<>();
        loadingView = findViewById(R.id.actvity_pick_photos_loading);
        gridView = (GridView) findViewById(R.id.actvity_pick_photos_list);
        // The column count given to the adapter matches the grid's four columns and the
        // four-per-row arithmetic in the handler.
        gridView.setNumColumns(4);
        adapter = new PickPhotosAdapter(this, 4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggle first, then adjust the count by the new state, so repeated taps on one
                // cell move it up and down, e.g. 2 to 3 to 2.
                photos.get(position).setSelected(!photos.get(position).isSelected());
                adapter.notifyDataSetChanged();
                if (photos.get(position).isSelected()) {
                    selectedCount += 1;
                } else {
                    selectedCount -= 1;
                }
                homeTextView.setText(getString(R.string.pick_photos) + " (" + selectedCount + "/"
                        + totalCount + ")");
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first item 12 with 20 visible gives 31.
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.logInfo(TAG, "on Scrollstate idle loadpic from:" + firstVisiblePosition +
                                " to:" + lastVisiblePosition);

                        // Read only once scrolling stops, so a fling triggers one load where it
                        // settled rather than one per frame.
                        firstVisiblePosition = absListView.getFirstVisiblePosition();

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;

                    default:
                        break;
                }
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.logInfo(TAG, "on Scroll Item Selected loadpic");
                // A selection moves the load start to the selected cell and loads around it, as a
                // settled scroll does.
                firstVisiblePosition = position;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without the media permissions the loader never starts and the screen closes at once.
        if (PermissionUtil.hasPermissions(this, PermissionUtil.PERMISSIONS)) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            finish();
        }
    }

    /**
     * Sent through the handler rather than run directly, so the task starts after the current
     * main-thread work, such as the adapter update in onLoadFinished.
     */
    private void loadScreenful() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    private void clearThumbnails() {
        // Locked because a running thumbnail task may be filling the cache at the same time.
        synchronized (thumbnailCache) {
            if (photos != null && photos.size() > 0) {
                for (PhotoItem photo : photos) {
                    // Drops every cached thumbnail and bitmap reference; onResume reloads a
                    // screenful from the first visible position.
                    if (thumbnailCache.containsKey(photo.getName())) {
                        SoftReference<Bitmap> bitmap = thumbnailCache.get(photo.getName());
                        bitmap.get();
                        bitmap.clear();
                        thumbnailCache.remove(photo.getName());
                    }
                    // The item's bitmap is cleared even when it had no cache entry, so no item
                    // keeps a decoded image after this.
                    photo.setBitmap(null);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the spinner and hides the grid until onLoadFinished swaps them back.
        loadingView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // No selection filter, so every external image is listed; sorting by _ID descending puts
        // the most recently added images first.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media._ID + " DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only refreshes the adapter; the photo list keeps its items until the next delivery.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int count = cursor.getCount();
        // Each delivery holds the whole media store, so it replaces the list and the selection;
        // the cursor stays open, as the loader owns it and may deliver it again.
        synchronized (thumbnailCache) {
            photos.clear();
            for (int i = 0; i < count; ++i) {
                cursor.moveToPosition(i);
                int index = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Content URI built from the ID, e.g. ID 42 gives the images URI with /42
                // appended; its string is the item's name, the cache key and the path saved to the
                // database.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                        + index);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                PhotoItem item = new PhotoItem();
                item.setIndex(index);
                item.setName(uri.toString());
                item.setSelected(false);
                item.setBitmap(null);
                // DATA holds the file path, used later to read the EXIF orientation.
                item.setPath(path);

                photos.add(item);
            }
        }
        selectedCount = 0;

        totalCount = count;
        homeTextView.setText(getString(R.string.pick_photos) + " (" + selectedCount + "/"
                + totalCount + ")");

        // The adapter drops its old items and takes the freshly built ones.
        adapter.clear();
        adapter.addItems(photos);
        adapter.notifyDataSetChanged();

        loadingView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        // Starts thumbnail loading for the first screenful now that the list is filled.
        loadScreenful();
    }

    /**
     * Each run takes a begin and end position. It frees cached thumbnails more than eight
     * positions outside that range, then decodes the range one item at a time and notifies the
     * adapter after each.
     */
    private class LoadThumbnailsTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... indexes) {
            int begin;
            int end;
            // One lock on the cache guards it and the photo list against the other tasks and the
            // main thread. It is held for the eviction, then for one thumbnail at a time.
            synchronized (thumbnailCache) {
                // Clamped into the list, e.g. (-3, 500) over 120 photos becomes 0 to 120, with end
                // exclusive.
                begin = indexes[0].intValue() >= 0 ? indexes[0].intValue() : 0;
                end = indexes[1].intValue() < photos.size() ? indexes[1].intValue() : photos.size();

                // Example: begin 40 and end 76 over 200 photos frees positions 0 to 31 and 84 to
                // 199, keeping 32 to 83 cached.
                int before = begin - 8;
                if (before <= 0) {
                    before = 0;
                }
                for (int i = 0; i < before; ++i) {
                    if (thumbnailCache.containsKey(photos.get(i).getName())) {
                        SoftReference<Bitmap> bitmap = thumbnailCache.get(photos.get(i).getName());
                        bitmap.get();
                        bitmap.clear();
                        thumbnailCache.remove(photos.get(i).getName());
                        photos.get(i).setBitmap(null);
                    }
                }

                int next = end + 8;
                if (next >= photos.size()) {
                    next = photos.size();
                }
                for (int i = next; i < photos.size(); ++i) {
                    if (thumbnailCache.containsKey(photos.get(i).getName())) {
                        SoftReference<Bitmap> bitmap = thumbnailCache.get(photos.get(i).getName());
                        bitmap.get();
                        bitmap.clear();
                        thumbnailCache.remove(photos.get(i).getName());
                        photos.get(i).setBitmap(null);
                    }
                }
            }

            // The adapter redraws without the freed bitmaps before decoding starts, and the VM is
            // asked to collect them.
            publishProgress();
            System.gc();

            // The lock is taken per item, so the main thread can replace the list between decodes.
            for (int i = begin; i < end; ++i) {
                synchronized (thumbnailCache) {
                    // A new delivery may have shortened the list since end was read.
                    if (i >= photos.size()) {
                        break;
                    }
                    PhotoItem item = photos.get(i);
                    if (!thumbnailCache.containsKey(photos.get(i).getName())) {
                        if (TextUtils.isEmpty(item.getPath())) {
                            // An empty file path falls back to the content URI string, which the
                            // rotator then receives.
                            item.setPath(item.getName());
                        }

                        // Load a thumbnail
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                getContentResolver(), item.getIndex(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        // Turned to match the EXIF orientation of the file at the item's path.
                        bitmap = ExifRotator.rotateBitmap(photos.get(i).getPath(), bitmap);
                        thumbnailCache.put(photos.get(i).getName(), new SoftReference<>(
                                bitmap));
                    }

                    // The cached reference may already be cleared, so the item's bitmap can be
                    // null.
                    item.setBitmap(thumbnailCache.get(photos.get(i).getName()).get());
                }
                // Runs onProgressUpdate on the main thread, so each thumbnail appears as soon as
                // it is decoded.
                publishProgress();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            // One last refresh once the whole range has been handled.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindHeaderViews() {
        super.bindHeaderViews();

        doneButton = new ImageButton(this);
        doneButton.setOnClickListener(clickListener);
        doneButton.setImageResource(R.drawable.completed);
        doneButton.setBackgroundResource(R.drawable.btn_default_bg);
        // Inserted before the action bar's last child rather than appended.
        actionBar.addView(doneButton, actionBar.getChildCount() - 1, itemLayoutParams);

        // The title starts at (0/0) and fills in when the loader delivers.
        homeTextView.setText(getString(R.string.pick_photos) + " (" + selectedCount + "/"
                + totalCount + ")");
    }

    @Override
    protected void initHeader() {
        super.initHeader();

        // The cache must exist before initGrid starts the loader that fills it.
        thumbnailCache = new HashMap<>();
        initGrid();
        loadAdIfAllowed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader, as initGrid looks up the grid and loading
        // views by id.
        setContentView(R.layout.actvity_pick_photos);

        Logger.logInfo(TAG, "");
        // Read before the header is built, so the folder is known before any click can reach the
        // done button.
        readCurrentFolder();
        initHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearThumbnails();
        AnalyticsTracker.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtil.hasPermissions(this, PermissionUtil.PERMISSIONS)) {
            // Reloads the screenful that onStop freed; without permissions the screen closes
            // instead.
            loadScreenful();
            AnalyticsTracker.trackCurrentScreen(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Thumbnails are freed whenever the screen leaves view; onResume decodes the visible ones
        // again.
        clearThumbnails();
    }
}
