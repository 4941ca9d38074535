package com.garlano.galleryreplay.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.garlano.galleryreplay.database.GalleryDao;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.resources.DelayIntervals;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.util.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service control data streaming to home screen widget of V10
 * only.
 *
 */
public class WidgetServiceV10 extends Service {
	
	// This tag
	private static final String TAG = WidgetServiceV10.class.getSimpleName(); 

	// Timer task for photo flip
	private Timer timer;	

	// Keep current playing index of 
	// photo in collection
	private int currentIndex = 0;

	// Preference keys
	private int stayTime = 0;	
	private SharedPreferences prefs;

	// Containers
	private ArrayList<PhotoInfo> photos;

	
	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo(TAG, "");
		IntentFilter intentFilter = new IntentFilter();
        // Only this action is registered; it reloads the photos without restarting the timer.
        intentFilter.addAction(ResourceNames.withPackagePrefix(this, ".action.UPDATE_SERVICE_PHOTO"));
        registerReceiver(updateReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister receiver
		unregisterReceiver(updateReceiver);
		stopTimer();
	}
	
	
	// Load settings
	private void loadPreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Index into DelayIntervals.delayMillis; 0 when unset.
		stayTime = prefs.getInt("setting_play_stay_time_tag", 0);	
	}

	// Start photo change 
	private void startTimer(final int seconds) {		
		// Any running timer is cancelled first, so repeated starts never leave two timers flipping
		// photos.
		if (timer != null) {
			timer.cancel();
		}
		
		timer = new Timer();
		// With delay 0 the first update fires at once, then repeats every period in milliseconds.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, not the main thread.
				sendUpdate();
			}
		}, 0, seconds);
	}

	// Load photos
	private void loadPhotos() {
		GalleryDao dao = new GalleryDao(this).open();
		photos = dao.getPlayedPhotos();
		dao.close();
	}
	

	// Move to the next photo index, wrapping around at the end
	private void advanceIndex() {
		// Read once: an update broadcast may replace the list on the main thread meanwhile.
		final ArrayList<PhotoInfo> photos = this.photos;
		// Wraps to 0 after the last photo, and an index left past the end after the list shrank
		// moves to the last photo; with 3 photos, 1 goes to 2, 2 to 0 and 5 to 2.
		if(currentIndex == photos.size() - 1) {
			currentIndex = 0;
		} else if (currentIndex > photos.size() - 1 && photos.size() > 0) {
			currentIndex = photos.size() - 1;
		} else if(currentIndex < photos.size() - 1) {
			currentIndex = currentIndex + 1;
		} else {
			currentIndex = 0;
		}			
	
		// The final clamps keep the index in 0..size-1; with no photos it ends at -1.
		if(currentIndex < 0) currentIndex = 0;
		if(currentIndex >= photos.size()) currentIndex = photos.size() - 1;
		
	}

	private void sendUpdate() {
		// Advance index
		advanceIndex();
				
		Intent i = new Intent(ResourceNames.withPackagePrefix(this, 
				".action.UPDATE_PHOTO_V10"));
		// Only the index is broadcast, not the photo itself.
		i.putExtra("extra_cur_photo", currentIndex);		 
		sendBroadcast(i);
	}
	
	// Stop flipper and service
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// This also stops the service, so stopTimer is not just a pause.
		this.stopSelf();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// stayTime must be loaded before it indexes delayMillis, and photos before the immediate
		// first tick calls advanceIndex.
		loadPreferences();
		loadPhotos();
		startTimer(DelayIntervals.delayMillis[stayTime]);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation calls onStart, which loads the data and starts the timer.
		super.onStartCommand(intent, flags, startId);
		
		return START_REDELIVER_INTENT;
	}

	// Receivers
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			
			if (action.equals(ResourceNames.withPackagePrefix(context, 
						".action.UPDATE_SERVICE_PHOTO"))) {
				// Update photos
				loadPhotos();			
			}
		}
	};
}
