/*
 * Base activity that gives its subclasses a shared header, settings defaults, a gallery database
 * and an ad banner. onCreate reads screen metrics, opens the GalleryDao once and writes any
 * missing play settings that GalleryAppWidget later reads. initHeader is never called here, so a
 * subclass must call it after setting a layout that holds the header ids; it binds those views and
 * adds the more button. The popup menu is rebuilt each time it opens and emptied each time it
 * closes, and menu clicks, outside taps and the back key all close it. Protected helpers start the
 * create-folder, pick-photos and camera screens for a result, and onDestroy closes the database.
 */
package com.garlano.galleryreplay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garlano.galleryreplay.PlayApplication;
import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.database.GalleryDao;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.util.AdFreeChecker;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.util.ViewAnimator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeaderActivity extends FragmentActivity {

    private static final String LOG_TAG = HeaderActivity.class.getSimpleName();

    /**
     * Filled in onCreate from the display metrics, in pixels; a quarter of screenWidth is the
     * menu's minimum width.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected float screenDensity;
    protected com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
    protected ImageLoader imageLoader;
    
    // doc ghi preference
    protected SharedPreferences preferences;
    /**
     * Editor obtained and committed once in initPreferences, so any later put on it needs another
     * commit or apply to take effect.
     */
    protected SharedPreferences.Editor preferencesEditor;
    
    /**
     * Opened once in onCreate and closed in onDestroy only if it is still open.
     */
    protected GalleryDao photoDatabase;
    protected int state = 0;
    protected RelativeLayout adLayout;
    
    // header UI
    protected float headerItemWidth;
    protected float headerItemHeight;
    /**
     * One header item's size from dimension resources, with zero margins; used for the more button
     * in the action bar.
     */
    protected LinearLayout.LayoutParams itemLayoutParams;
    protected LinearLayout titleLayout;
    protected ImageButton homeIconButton;
    protected ImageView homeBackView;
    protected TextView homeTextView;
    protected LinearLayout actionBar;
    protected LinearLayout extendBar;
    protected ImageButton moreButton;

    // menu tren header
    protected LinearLayout menuLayout;
    protected Button aboutButton;
    protected Button settingsButton;
    protected View dividerView;
    
    /**
     * Created with text only in bindHeaderViews; this class attaches no listener and adds them to
     * no layout.
     */
    protected Button createFolderButton;
    protected Button pickCameraButton;
    protected Button pickPhotosButton;
    
    // header event handler
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // hideMenu runs before onBackPressed because onBackPressed only closes a visible menu
            // and would otherwise swallow this tap instead of going back.
            if (view == homeIconButton || view == homeBackView) 
            {
            	hideMenu();
                onBackPressed();
                AnalyticsTracker.trackButtonClick(HeaderActivity.this, ScreenName.BASEACTIVITY, TrackedEvent.HEADER_ICON);
            } else if (view == moreButton) 
            {
            	// Child 0 is settingsButton only while the menu from addMenuButtons is showing,
            	// since hideMenu removes all children; so a second tap closes it. settingsButton
            	// is null until the menu first opens, and any other contents are cleared before
            	// settings and about are rebuilt.
            	if(settingsButton != null && menuLayout.getChildAt(0) == settingsButton)
            	{
            		hideMenu();
            	}
            	else
            	{
                	hideMenu();
                	addMenuButtons();
                    showMenu();
            	}
                AnalyticsTracker.trackButtonClick(HeaderActivity.this, ScreenName.BASEACTIVITY, TrackedEvent.HEADER_INFO);
            }
        }
    };
    
    // event handler cho button cua popup page
    private View.OnClickListener menuClickListener = new View.OnClickListener() 
    {

        @Override
        public void onClick(View view) 
        {
            if (view == aboutButton) 
            {
                openAbout();
                AnalyticsTracker.trackButtonClick(HeaderActivity.this, ScreenName.BASEACTIVITY, TrackedEvent.HEADER_ABOUT);
            } 
            else if (view == settingsButton) 
            {
                openSettings();
              AnalyticsTracker.trackButtonClick(HeaderActivity.this, ScreenName.BASEACTIVITY, TrackedEvent.HEADER_SETTING);
            }
            // Runs after either button's action, so a menu tap always closes the menu.
            hideMenu();
        }
    };
    
    private void initScreenMetrics() 
    {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenDensity = getResources().getDisplayMetrics().density;
        imageLoader = PlayApplication.getImageLoader();
    }

    private void initPhotoDatabase() 
    {
        // Guard keeps a single open DAO for the activity.
        if (photoDatabase == null) {
            photoDatabase = new GalleryDao(this).open();
        }
    }

    private void initPreferences() 
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        // Each default is written only when its key is missing, so earlier user choices survive; a
        // fresh install gets a delay of 3000 and 0 or false for the rest. GalleryAppWidget reads
        // the stay time, animation, style and frame keys.
        if (!preferences.contains("setting_play_delay_time_tag")) {
            preferencesEditor.putInt("setting_play_delay_time_tag", 3000);
        }
        if (!preferences.contains("setting_play_change_style_tag")) {
            preferencesEditor.putInt("setting_play_change_style_tag", 0);
        }
        if (!preferences.contains("setting_play_enable_appwidget_animation_tag")) {
            preferencesEditor.putBoolean("setting_play_enable_appwidget_animation_tag", false);
        }
        if (!preferences.contains("setting_play_stay_time_tag")) {
            preferencesEditor.putInt("setting_play_stay_time_tag", 0);
        }
        if (!preferences.contains("setting_play_frame_bg_tag")) {
            preferencesEditor.putInt("setting_play_frame_bg_tag", 0);
        }

        // commit writes synchronously, so the defaults are stored before any widget update reads
        // them.
        preferencesEditor.commit();
    }
    
    private void addMoreButton() {
        moreButton = new ImageButton(this);
        moreButton.setOnClickListener(headerClickListener);
        moreButton.setImageResource(R.drawable.more);
        moreButton.setBackgroundResource(R.drawable.btn_default_bg);
        // Added again each time bindHeaderViews runs.
        actionBar.addView(moreButton, itemLayoutParams);
    }

    private void addMenuButtons() {
    	
        // Fresh buttons on every open; inflating with a null parent drops the layout file's root
        // layout params, so menuLayout supplies defaults when they are added.
        settingsButton = (Button) LayoutInflater.from(this).inflate(R.layout.header_menu_button, null);
        settingsButton.setText(R.string.menu_settings);
        settingsButton.setOnClickListener(this.menuClickListener);

        aboutButton = (Button) LayoutInflater.from(this).inflate(R.layout.header_menu_button, null);
        aboutButton.setText(R.string.menu_about);
        aboutButton.setOnClickListener(this.menuClickListener);
                
        // Both buttons are measured before being added so the divider can take the widest width.
        int maxWidth = measureMenuWidth(settingsButton, aboutButton);
        
        menuLayout.addView(settingsButton);
        // The order settings, divider, about keeps settingsButton at child 0, which the
        // more-button toggle checks.
        addMenuDivider(R.drawable.line_bg, maxWidth);
        menuLayout.addView(aboutButton);        
    }
    
    private void createDialogButtons() 
    {
    	createFolderButton = (Button) LayoutInflater.from(this).inflate(R.layout.header_menu_button, null);
    	createFolderButton.setText(R.string.create_folder);
    	
        pickCameraButton = (Button) LayoutInflater.from(this).inflate(R.layout.header_menu_button, null);
        pickCameraButton.setText(R.string.pick_camera);

        pickPhotosButton = (Button) LayoutInflater.from(this).inflate(R.layout.header_menu_button, null);
        pickPhotosButton.setText(R.string.pick_photos);
    }

    private void openSettings() 
    {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void openAbout() 
    {
        startActivity(new Intent(this, AboutActivity.class));
    }
    
    private void loadAdBanner() 
    {
        // The ad view is built in code and placed into adLayout, which must already be found;
        // loadAdIfAllowed looks it up before calling this.
        final AdView googleAdView = new AdView(this);

        googleAdView.setAdSize(AdSize.SMART_BANNER);
        googleAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        final RelativeLayout.LayoutParams googleAdParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        googleAdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        adLayout.addView(googleAdView, googleAdParams);
        adLayout.invalidate();

        final AdRequest.Builder builder = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("08B000629FA3297D236A4311FEAED35F")
                    .addTestDevice("DB17E49857550EA5A5E7AB75BD18705E");

        googleAdView.loadAd(builder.build());
    }
    
    protected int measureMenuWidth(View ...views)
    {   
    	// Start from a quarter of the screen and take the widest measured view. With screenWidth
    	// 1080 the floor is 270; buttons of 240 and 310 give 310, and if both are under 270 the
    	// result stays 270.
    	int maxWidth = screenWidth / 4;
    	for(View v : views)
    	{
    		ViewAnimator.measureView(v);
    		if(v.getMeasuredWidth() > maxWidth)
    		{
    			maxWidth = v.getMeasuredWidth();
    		}
    	}
    	// Raises the menu's minimum width to the result, which is also the divider width.
    	menuLayout.setMinimumWidth(maxWidth);
    	return maxWidth;
    }
    
    protected void addMenuDivider(int dividerId, int maxWidth)
    {
    	dividerView = new View(this);
		dividerView.setBackgroundResource(dividerId);
		
		ViewAnimator.measureView(menuLayout);
    	// Divider is one pixel high and as wide as the widest menu item.
    	LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(maxWidth, 1);
    	menuLayout.addView(dividerView, dividerParams);
    }

	protected void openPickPhotos(MediaEntry cur_folder) 
	{
        Intent intent = new Intent(this, PickPhotosActivity.class);
        // The folder extra is added only when a folder is given; null opens the picker without
        // one.
        if(cur_folder != null)
        {
        	intent.putExtra("extra_cur_folder", cur_folder);
        }
        // The result comes back to onActivityResult with request code 2; create folder uses 1 and
        // the camera 3.
        startActivityForResult(intent, 2);
	}
	
	protected void applyAdState(boolean showAd) 
	{
        if (showAd) {
            loadAdIfAllowed();
        } else {
        	// Without ads the layout is looked up and hidden and no banner is loaded.
        	adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.GONE);
        }
        
	}
	
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// A touch outside the menu's bounds and the action bar closes it. The event is still passed
		// on, so the same tap also reaches whatever lies underneath; the action bar's buttons
		// close or toggle the menu on their own click.
		if(menuLayout != null && menuLayout.getVisibility() == View.VISIBLE)
		{
			Rect menuRect = new Rect(menuLayout.getLeft(), menuLayout.getTop(), menuLayout.getRight(), menuLayout.getBottom());
			Rect barRect = new Rect();
			
			// getGlobalVisibleRect returns false when the bar is not on screen, and then only the
			// menu rectangle is tested.
			if (!menuRect.contains((int)ev.getX(), (int)ev.getY())
					&& !(actionBar.getGlobalVisibleRect(barRect) && barRect.contains((int)ev.getX(), (int)ev.getY()))) 
			{
				hideMenu();
			}
		}
		// The event always continues to normal dispatch, whether or not the menu closed.
		return super.dispatchTouchEvent(ev);
	}
	
	protected void bindHeaderViews() 
	{
		// getDimension returns pixels, cast to int for the layout params.
		headerItemWidth = getResources().getDimension(R.dimen.header_title_item_width);
		headerItemHeight = getResources().getDimension(R.dimen.header_title_item_height);
		itemLayoutParams = new LinearLayout.LayoutParams((int)headerItemWidth, (int)headerItemHeight);
		itemLayoutParams.setMargins(0, 0, 0, 0);
		
		titleLayout = (LinearLayout) findViewById(R.id.header_title_layout);
        homeBackView = (ImageView) findViewById(R.id.header_title_homeback);
        homeBackView.setOnClickListener(headerClickListener);
        
        homeIconButton = (ImageButton) findViewById(R.id.header_title_homeicon);
        homeIconButton.setOnClickListener(headerClickListener);
        
        homeTextView = (TextView) findViewById(R.id.header_title_hometext);
        actionBar = (LinearLayout) findViewById(R.id.header_title_actionbar);
        extendBar = (LinearLayout) findViewById(R.id.header_title_extendbar);
        
        menuLayout = (LinearLayout) findViewById(R.id.header_menu_layout);
        // Initial floor; measureMenuWidth may raise it when the menu is built.
        menuLayout.setMinimumWidth(screenWidth / 4);
        addMoreButton();
        
        createDialogButtons();
	}
	
	/**
	 * Needs screenWidth, so it must run after onCreate has read the metrics.
	 */
	protected void initHeader()
	{
		bindHeaderViews();
	}
	
	protected void showMenu()
	{
		// Does nothing when the menu is already visible, so the show animation is not replayed.
		if(menuLayout.getVisibility() == View.GONE)
		{
			menuLayout.setVisibility(View.VISIBLE);
			Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.popup_show);
			menuLayout.startAnimation(showAnim);
		}
	}
	
	protected void hideMenu()
	{
		if(menuLayout.getVisibility() == View.VISIBLE) 
		{
			// Clearing the children on close makes the next open rebuild the buttons and makes the
			// toggle check find no settings button.
			menuLayout.removeAllViews();
			menuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_hide));
			menuLayout.setVisibility(View.GONE);
		} 
	}
	
	protected void openCreateFolder() 
	{
		Intent intent = new Intent(this, CreateFolderActivity.class);
        startActivityForResult(intent, 1);
	}
	
    protected void openCamera() 
	{
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The capture result returns with request code 3.
		startActivityForResult(intent, 3);
	}
	
	protected void loadAdIfAllowed() 
	{
        // Found before loadAdBanner because the banner is added into this layout.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        loadAdBanner();
        // The banner is loaded first; the ad-free check only hides the layout afterwards.
        if (AdFreeChecker.isAdFree(this)) 
        {
            adLayout.setVisibility(View.GONE);
        }
    }

	protected void sendUpdateBroadcasts() 
	{
		// The first action is handled by GalleryAppWidget.onReceive, which rebuilds the widgets
		// from the played photos.
		sendBroadcast(new Intent(ResourceNames.withPackagePrefix(this, ".action.UPDATE_PHOTO")));
		sendBroadcast(new Intent(ResourceNames.withPackagePrefix(this, ".action.UPDATE_SERVICE_PHOTO_V11")));
	}

    @Override
    public void onBackPressed() 
    {
    	// A visible menu takes the first back press; only the next one leaves the activity.
    	if(menuLayout != null && menuLayout.getVisibility() == View.VISIBLE)
    	{
    		hideMenu();
    	}
    	else
    	{
    		super.onBackPressed();
    	}   	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Logger.logInfo(LOG_TAG, "");

        // Metrics come first because the header and menu widths use screenWidth.
        initScreenMetrics();
        initPhotoDatabase();
        initPreferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the DAO opened in onCreate unless it is already closed.
        if (photoDatabase.isOpen()) {
            photoDatabase.close();
        }
    }
}
