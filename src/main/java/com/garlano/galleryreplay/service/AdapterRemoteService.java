package com.garlano.galleryreplay.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garlano.galleryreplay.PlayApplication;
import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.database.GalleryDao;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.resources.ResourceIds;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.util.Logger;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

/**
 * Remote service used to stream data to widgets
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdapterRemoteService extends RemoteViewsService {

	// Service tag
	private static final String TAG = AdapterRemoteService.class.getSimpleName(); 
	
	static String getTag() {return TAG;}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo(TAG, "");
		IntentFilter intentFilter = new IntentFilter();
        // Broadcasts with this package-prefixed action make the factory reload its photo list.
        intentFilter.addAction(ResourceNames.withPackagePrefix(this, ".action.UPDATE_SERVICE_PHOTO_V11"));
        registerReceiver(updateReceiver, intentFilter);
        // A single factory is kept per service and handed to every widget request.
        adapter = new RemoteFactory(this);
	}

	private RemoteFactory adapter;
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		
		// Reusing the instance lets the receiver refresh the same factory the widget reads from.
		if (adapter != null) {
			return adapter;
		} else {
			adapter = new RemoteFactory(this);
			return adapter;
		}
	}	

	// Data streaming adapter
	private class RemoteFactory implements RemoteViewsFactory {

		private int frameBgTag = 0;
		private Context context;
		private RemoteViews loadingView;
		private ArrayList<PhotoInfo> photos;
		private SharedPreferences prefs;
		
		@SuppressWarnings("deprecation")
		public RemoteFactory(Context context) {
			this.context = context;
			loadingView = new RemoteViews(this.context.getPackageName(), R.layout.widget_transparent);

			// Load default settings
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);	
			// Index into ResourceIds.frameOnIds for the frame background; 0 when unset.
			frameBgTag = prefs.getInt("setting_play_frame_bg_tag", 0);
		}

		// Load a bitmap sized to a widget cell
		private Bitmap loadBitmap(String path) {		
			// A square target at the widget cell size, converted to pixels by getDimension and
			// truncated.
			int dimension = (int) context.getResources().getDimension(R.dimen.appwidget_4cell);
			ImageSize size = new ImageSize(dimension, dimension);
			return PlayApplication.getImageLoader().loadImageSync(path, size);
		}
				
		@Override
		public int getCount() {			
			// photos is filled by loadSettings in onCreate, which the host calls before asking for
			// a count.
			return photos.size();
		}

		@Override
		public long getItemId(int position) {
			// Every item shares id 0, which fits hasStableIds returning false.
			return 0;
		}

		@Override
		public RemoteViews getLoadingView() {
			return loadingView;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// A position past the end is clamped to the last photo, since a reload can shrink the
			// list after the count was read; a list emptied that way shows the loading view.
			if (photos.isEmpty()) {
				return loadingView;
			}
			if(position >= photos.size()) {
				position = photos.size() - 1;
			}
			String url = photos.get(position).getPath();

			RemoteViews view = new RemoteViews(
					this.context.getPackageName(), R.layout.widget_item);
			Bitmap bitmap = loadBitmap(url);
			view.setImageViewBitmap(R.id.widget_item_image, bitmap);
			view.setInt(R.id.widget_item_frame,
					"setBackgroundResource",
					ResourceIds.frameOnIds[frameBgTag]);

			// Pass image info onto new intent			
			Intent fillInIntent = new Intent();
			// These extras and the data URI are merged into the PendingIntent template set on the
			// collection view.
			fillInIntent.putExtra("show_content_only", false);
			fillInIntent.setData(Uri.parse(url));

			// Note that the PendingIntent template will be combined with the
			// intent
			// for this specific item to determine the final intent that will be
			// launched when the user clicks on this item in the collection.
			view.setOnClickFillInIntent(R.id.widget_item_image, fillInIntent);
			
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// Every item uses widget_item, so there is only one view type.
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void onCreate() {
			Logger.logInfo(TAG, "");
			loadSettings();
		}
		
		/**
		 * Reloads both the photos and the frame setting, so a background change shows after a data
		 * refresh.
		 */
		private void loadSettings() {
			GalleryDao dao = new GalleryDao(context).open();			
			photos = dao.getPlayedPhotos();
			dao.close();
			
			if (prefs == null)
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			frameBgTag = prefs.getInt("setting_play_frame_bg_tag", 0);
		}

		@Override
		public void onDataSetChanged() {
			loadSettings();
		}

		@Override
		public void onDestroy() {
			
		}
		
	} 

	// Receivers
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			
			if (action.equals(ResourceNames.withPackagePrefix(context, 
																".action.UPDATE_SERVICE_PHOTO_V11"))) {
				// Update photos
				if(adapter != null) {
					// Reloads the cached list in place; views change when the host next asks the
					// factory for them.
					adapter.onDataSetChanged();
				}			
			}
		}
	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregister receiver
		unregisterReceiver(updateReceiver);
		
		this.stopSelf();		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// If the service is killed, the system restarts it and redelivers the last intent.
		return START_REDELIVER_INTENT;
	}
	

}
