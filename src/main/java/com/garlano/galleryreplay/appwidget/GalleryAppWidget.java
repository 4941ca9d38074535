/*
 * Draws the photo widgets from the played photos in GalleryDao, rebuilding the RemoteViews on each
 * matching broadcast. onReceive stores the context, rereads the play settings, then builds the
 * root layout and an inner layout chosen by the animation settings before either update path fills
 * them. UPDATE_PHOTO_V10 shows one photo picked by an index extra. UPDATE_PHOTO, UPDATE_PREF and
 * the system update action instead bind the photo container to AdapterRemoteService, which serves
 * the items. Both paths push the result to every instance of componentName, which subclasses set
 * to their own class first.
 */
package com.garlano.galleryreplay.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.activity.HomeActivity;
import com.garlano.galleryreplay.activity.ShowPhotoActivityDialog;
import com.garlano.galleryreplay.resources.ResourceIds;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.database.GalleryDao;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.service.AdapterRemoteService;
import com.garlano.galleryreplay.service.WidgetServiceV10;
import com.garlano.galleryreplay.util.Logger;

import java.util.ArrayList;

public class GalleryAppWidget extends AppWidgetProvider {

    private static final String LOG_TAG = GalleryAppWidget.class.getSimpleName();

    /**
     * Fetched only on the collection path, to tell those widget instances that their data changed.
     */
    private int[] appWidgetIds;
    /**
     * Set by a subclass before super.onReceive; onReceive falls back to this class when it is
     * still null.
     */
    protected ComponentName componentName;
    /**
     * rootViews is the whole widget layout; animViews is the inner layout added to
     * widget_content_root that holds the widget_anim_root_3d photo container.
     */
    private RemoteViews rootViews;
    private RemoteViews animViews;

    private ArrayList<PhotoInfo> photos;
    private Context appContext;
    private SharedPreferences preferences;

    /**
     * Copies of the play settings, reread by loadPreferences on every broadcast.
     */
    private int stayTimeMs = 0;
    private boolean animationEnabled = false;
    private int animationStyle = 0;
    private int frameStyle = 0;
    
	/**
	 * Keys and defaults match those HeaderActivity writes when they are missing.
	 */
	private void loadPreferences() {
		
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        stayTimeMs = preferences.getInt("setting_play_stay_time_tag", 0);
        animationEnabled = preferences.getBoolean("setting_play_enable_appwidget_animation_tag", false);
        animationStyle = preferences.getInt("setting_play_change_style_tag", 0);
        frameStyle = preferences.getInt("setting_play_frame_bg_tag", 0);
        
	}

    // add hieu ung khi thay doi anh
    private void updateStaticWidget(int curPhotoId) 
    {	    
	    rootViews.setViewVisibility(R.id.widget_progress, View.VISIBLE);
	    rootViews.setViewVisibility(R.id.widget_content_root, View.GONE);
	    
	    //Open Gallery 
	    Intent galleryIntent = new Intent(appContext, HomeActivity.class);
	    // On an empty gallery, tapping the empty-photo view opens HomeActivity.
	    rootViews.setOnClickPendingIntent(R.id.widget_empty_photo, PendingIntent.getActivity(appContext, 0, galleryIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The database is opened and closed within each update.
        GalleryDao galleryDb = new GalleryDao(appContext).open();
        photos = galleryDb.getPlayedPhotos();
        galleryDb.close();

	    // addPhotoView is reached only when there is at least one photo, so its list access never
	    // sees an empty list.
	    if (photos.size() > 0) 
	    {
	    	refreshAnimPhoto(curPhotoId);
	    	rootViews.setViewVisibility(R.id.widget_empty_photo, View.GONE);
	    	rootViews.setViewVisibility(R.id.widget_content_root, View.VISIBLE);
	    } 
	    else 
	    {
	    	rootViews.setViewVisibility(R.id.widget_empty_photo, View.VISIBLE);
	    	rootViews.setViewVisibility(R.id.widget_content_root, View.GONE);
	    }
	    
	    rootViews.setViewVisibility(R.id.widget_progress, View.GONE);
    }

    // Update hieu ung anim
    private void addPhotoView(int photoId, RemoteViews appWidgetViews) 
    {
    	// An index past the end falls back to the last photo: with 5 photos, index 7 gives 4 and
    	// index 2 stays 2.
    	int safePhotoId = 0;
    	if(photoId >= photos.size())
    	{
    		safePhotoId = photos.size() - 1;
    	}
    	else
    	{
    		safePhotoId = photoId;
    	}

        String photoUri = photos.get(safePhotoId).getPath();
        
        // A new item layout per call, carrying the photo URI and the frame background.
        RemoteViews resRemoteView = new RemoteViews(appContext.getPackageName(), R.layout.widget_item);
        resRemoteView.setImageViewUri(R.id.widget_item_image, Uri.parse(photoUri));
        // frameStyle is used directly as an index, so it must stay within frameOnIds.
        resRemoteView.setInt(R.id.widget_item_frame, "setBackgroundResource", ResourceIds.frameOnIds[frameStyle]);
        
        Intent showPhotoIntent = new Intent(appContext, ShowPhotoActivityDialog.class);
        showPhotoIntent.setData(Uri.parse(photoUri));
        showPhotoIntent.putExtra("show_content_only", false);
        // Intent data takes part in PendingIntent matching, so items with different photo URIs
        // keep separate pending intents even with request code 0.
        resRemoteView.setOnClickPendingIntent(R.id.widget_item_image, PendingIntent.getActivity(appContext, 0, showPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetViews.addView(R.id.widget_anim_root_3d, resRemoteView);
    }

    // Mac dinh thi k anim
    private void buildRootViews() {
    	
    	// A new root each update means no views from an earlier update remain; widget_content_root
    	// is also emptied before the inner layout is added.
    	rootViews = new RemoteViews(appContext.getPackageName(), R.layout.widget);
		rootViews.removeAllViews(R.id.widget_content_root);
		// With animation off the default layout is used whatever style is stored.
		if(animationEnabled)
        {
			chooseAnimLayout();
        }
        else
        {
        	animViews = new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_default);
        }
	    rootViews.addView(R.id.widget_content_root, animViews);
	}

    private void refreshAnimPhoto(int curPhotoId) {
    	// The container is emptied first, so it holds just the one current photo.
    	animViews.removeAllViews(R.id.widget_anim_root_3d);
	    addPhotoView(curPhotoId, animViews);
	}

    // New animation dc add vao day
    private void chooseAnimLayout() {
    	// The stored style is compared with integer resources in turn; when it equals the
    	// anim_style_fade value the fade layout is used, and a value matching none gives the
    	// default layout.
    	animViews = (animationStyle == appContext.getResources().getInteger(R.integer.anim_style_fade)) ? 
    			new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_fade):
		(animationStyle == appContext.getResources().getInteger(R.integer.anim_style_pushdown)) ?
				new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_pushdown): 
		(animationStyle == appContext.getResources().getInteger(R.integer.anim_style_slideleft)) ?
				new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_slideright): 
		(animationStyle == appContext.getResources().getInteger(R.integer.anim_style_stamp)) ?
				new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_stamp): 
		(animationStyle == appContext.getResources().getInteger(R.integer.anim_style_card)) ?
				new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_card):
		(animationStyle == appContext.getResources().getInteger(R.integer.anim_style_flip_3d)) ?
				new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_flip_3d):
					new RemoteViews(appContext.getPackageName(), R.layout.widget_anim_default);
	}

    // Update lai widget
    private void updateRemoteWidget() 
    {	    
	    rootViews.setViewVisibility(R.id.widget_progress, View.VISIBLE);
	    rootViews.setViewVisibility(R.id.widget_content_root, View.GONE);
	    
	    //Open Gallery
	    Intent galleryIntent = new Intent(appContext, HomeActivity.class);
	    rootViews.setOnClickPendingIntent(R.id.widget_empty_photo, PendingIntent.getActivity(appContext, 0, galleryIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        GalleryDao galleryDb = new GalleryDao(appContext).open();
        photos = galleryDb.getPlayedPhotos();
        galleryDb.close();
        
        // Binds the container to the adapter service before the visibility is chosen; the items
        // come from AdapterRemoteService, not from the photos list read here.
        bindRemoteAdapter();

	    if (photos.size() > 0) 
	    {
	    	rootViews.setViewVisibility(R.id.widget_empty_photo, View.GONE);
	    	rootViews.setViewVisibility(R.id.widget_content_root, View.VISIBLE);
	    } 
	    else 
	    {
	    	rootViews.setViewVisibility(R.id.widget_empty_photo, View.VISIBLE);
	    	rootViews.setViewVisibility(R.id.widget_content_root, View.GONE);
	    }
	    
	    rootViews.setViewVisibility(R.id.widget_progress, View.GONE);
    }

    // Connect Adapter
    private void bindRemoteAdapter() 
    {
		Intent serviceIntent = new Intent(appContext, AdapterRemoteService.class);
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		
		rootViews.setRemoteAdapter(R.id.widget_anim_root_3d, serviceIntent);
    	
    	Intent trampIntent = new Intent(appContext, ShowPhotoActivityDialog.class);
		PendingIntent trampPending = PendingIntent.getActivity(appContext, 0, trampIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Clicks on collection items use this template, completed by each item's fill-in intent
		// from the adapter.
		rootViews.setPendingIntentTemplate(R.id.widget_anim_root_3d, trampPending);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Before Honeycomb the last widget's removal stops the service that drives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            context.stopService(new Intent(context, WidgetServiceV10.class));
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.logInfo(LOG_TAG, "");
        // Before Honeycomb WidgetServiceV10 drives the widget; later AdapterRemoteService serves it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            context.startService(new Intent(context, WidgetServiceV10.class));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        appContext = context;
        // Covers broadcasts delivered to this base class directly, without a subclass setting
        // componentName.
        if(componentName == null) { componentName = new ComponentName(context, GalleryAppWidget.class); }

        String action = intent.getAction();
        // Settings are reread on every broadcast, so an UPDATE_PREF broadcast applies new
        // animation and frame choices.
        loadPreferences();

        if (TextUtils.equals(action, ResourceNames.withPackagePrefix(context, ".action.UPDATE_PHOTO_V10")))
        {

        	// Index of the photo to show; 0 when the extra is absent.
        	int curPhotoId = intent.getIntExtra("extra_cur_photo", 0);
            buildRootViews();
            updateStaticWidget(curPhotoId);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Updating by component name replaces the views of every instance of that provider.
            manager.updateAppWidget(componentName, rootViews);
        }
        else if ((TextUtils.equals(action, ResourceNames.withPackagePrefix(context, ".action.UPDATE_PHOTO")))
        		|| (TextUtils.equals(action, ResourceNames.withPackagePrefix(context, ".action.UPDATE_PREF")))
        		|| (TextUtils.equals(action, AppWidgetManager.ACTION_APPWIDGET_UPDATE)))
        {
        	
        	AppWidgetManager manager = AppWidgetManager.getInstance(context);
            appWidgetIds = manager.getAppWidgetIds(componentName);

            buildRootViews();
            updateRemoteWidget();
            // Makes the collection views ask the adapter service for fresh data.
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_anim_root_3d);
            
            manager.updateAppWidget(componentName, rootViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only the base behaviour runs here; the widget is rebuilt in onReceive, which also
        // handles the system update action.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
