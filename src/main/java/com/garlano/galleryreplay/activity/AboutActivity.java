/*
 * Shows the app's version and last-update text and turns three taps into outside actions: sharing
 * a store link, opening the store page to rate the app, or opening a donation page. Each of those
 * taps is then reported to AnalyticsTracker with the screen name and a matching event. The header
 * setup from HeaderActivity runs after the layout is set, and this screen clears the action bar so
 * it shows no buttons.
 */
package com.garlano.galleryreplay.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.util.AdFreeChecker;
import com.garlano.galleryreplay.util.Logger;

public class AboutActivity extends HeaderActivity{

	private static final String TAG = AboutActivity.class.getSimpleName();
	
	private TextView versionView;
	private TextView updatedView;
	private TextView shareView;
	private TextView rateView;
	private TextView paypalView;
	private TextView googlePlayView;
	
	@Override
	protected void bindHeaderViews(){
		super.bindHeaderViews();

		//Remove unneeded views
		actionBar.removeAllViews();
	}

	@Override
	protected void initHeader() {
		super.initHeader();

		bindAboutViews();
		
		loadAdIfAllowed();
	}	

	private void bindAboutViews(){
		versionView = (TextView) findViewById(R.id.activity_about_version);
		// The label and the value are joined directly, so any space between them has to come from
		// the string resource.
		versionView.setText(getString(R.string.about_version) + AdFreeChecker.getVersionName(this));
		
		updatedView = (TextView) findViewById(R.id.activity_about_updated);
		updatedView.setText(getString(R.string.about_last_updated) + AdFreeChecker.getLastUpdateDate(this));
		
		shareView = (TextView) findViewById(R.id.activity_about_share);
		// All four link views share one listener, which tells them apart by comparing the clicked
		// view with each field.
		shareView.setOnClickListener(clickListener);
		
		rateView = (TextView) findViewById(R.id.activity_about_rate);
		rateView.setOnClickListener(clickListener);
		
		paypalView = (TextView) findViewById(R.id.activity_about_paypal);
		paypalView.setOnClickListener(clickListener);
		
		googlePlayView = (TextView) findViewById(R.id.activity_about_googleplay);
		googlePlayView.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHeader runs, because the header and about views are
		// looked up in it with findViewById.
		setContentView(R.layout.activity_about);
		
		Logger.logInfo(TAG, "");
		
		initHeader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AnalyticsTracker.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The screen is reported on every resume, not only on creation, so it is also counted when
		// the user comes back to it.
		AnalyticsTracker.trackCurrentScreen(this);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ScreenName screenName = null;
			TrackedEvent trackedEvent = null;
			
			if(view == shareView){
				String url = "https://play.google.com/store/apps/details?id="+ getPackageName();
				String shareContent = getResources().getString(R.string.about_share_text, url);
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				
				// The chooser lets the user pick a sharing app for the plain-text message, which
				// has the store link built into it.
				startActivity(Intent.createChooser(intent,
						getResources().getString(R.string.about_share)));
				
		        screenName = ScreenName.ABOUTACTVITY;
		        trackedEvent = TrackedEvent.ABOUT_SHARE;
		        
			}else if(view == rateView){
				// Fall back to the web store page when no market app is installed
				try {
					// The market scheme only opens if some installed app handles it; otherwise
					// startActivity throws, and the catch below opens the web page instead.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
				
				screenName = ScreenName.ABOUTACTVITY;
		        trackedEvent = TrackedEvent.ABOUT_RATE;
		        
			}else if(view == paypalView){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID";
				intent.setData(Uri.parse(url));
				startActivity(intent);
				
				screenName = ScreenName.ABOUTACTVITY;
		        trackedEvent = TrackedEvent.ABOUT_PAYPAL;
		        
			}else{
				// Taps on any other view, googlePlayView included, return here, so no analytics
				// event is sent for them.
				return;
			}
			
			// Only the three branches above reach this line, so screenName and trackedEvent are
			// never null here.
			AnalyticsTracker.trackButtonClick(AboutActivity.this, screenName, trackedEvent);
		} 
	};
}
