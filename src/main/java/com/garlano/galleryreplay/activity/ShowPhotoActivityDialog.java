/*
 * Shows one photo as a dialog over the screen, in a zoomable view as wide as the screen and half
 * its height. readIntent picks the mode and URL, then initHeader binds the views and starts an
 * asynchronous load that fills the view when the bitmap arrives. With the show_content_only extra
 * set, the URL comes from extra_photo_url, the title and home button are hidden and ads are off.
 * Otherwise the URL is the intent's data string, the home button shows and the action bar is
 * cleared. Touching outside the content finishes the activity.
 */
package com.garlano.galleryreplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShowPhotoActivityDialog extends HeaderActivity
{
	private static final String TAG = ShowPhotoActivityDialog.class.getSimpleName();

	private View dialogBackground;
	private View dialogContent;
	private TouchImageView photoView;
	private ImageView homeButton;
	private ImageView expandButton;
	private String photoUrl;
	private boolean contentOnly;
	

	/**
	 * Opens HomeActivity and finishes this screen so it does not stay behind it on the back stack.
	 */
	private OnClickListener homeClickListener = new OnClickListener() {

		@Override
		public void onClick(View view)
		{
			if (view == homeButton)
			{
				Intent intent = new Intent(ShowPhotoActivityDialog.this, HomeActivity.class);
				startActivity(intent);
				finish();
				AnalyticsTracker.trackButtonClick(ShowPhotoActivityDialog.this, ScreenName.SHOWPHOTOACTIVITYDIALOG, TrackedEvent.SHOWPHOTO_OPEN_HOME);
			}
		}

	};


	private void readIntent()
	{
		Intent intent = getIntent();

		contentOnly = intent.getBooleanExtra("show_content_only", false);
		// The two modes read the URL from different places, so a caller must use the one that
		// matches the flag it sets.
		photoUrl = contentOnly
				? intent.getStringExtra("extra_photo_url")
				: intent.getDataString();
	}

	private void loadPhoto()
	{
		// A null or empty URL loads nothing and leaves the image view blank.
		if(TextUtils.isEmpty(photoUrl))
		{
			return;
		}
		
		// imageSize is an inherited field. 256 by 256 is the target size passed to the loader,
		// independent of the view's own size.
		imageSize = new ImageSize(256, 256);
		imageLoader.loadImage(photoUrl, imageSize, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete(String photoUrl, View v, Bitmap loadedImage)
			{
				super.onLoadingComplete(photoUrl, v, loadedImage);
				// The bitmap is set only on success; on failure the view stays empty.
				photoView.setImageBitmap(loadedImage);
			}

		});
	}
	
	@Override
	protected void bindHeaderViews() {
		super.bindHeaderViews();

		if (contentOnly) {
			// In content-only mode the whole title layout is hidden; otherwise only the action
			// items and home-back view are removed.
			titleLayout.setVisibility(View.GONE);
		} else {
			actionBar.removeAllViews();
			homeBackView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		
		dialogBackground = findViewById(R.id.activity_show_photo_dialog_view);
		// Any touch on the background, even a press, finishes the activity. Returning true
		// consumes the event.
		dialogBackground.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ShowPhotoActivityDialog.this.finish();
				return true;
			}
		});
		
		dialogContent = findViewById(R.id.activity_show_photo_dialog_content);
		// Consume touches on the content so they do not reach the background and close the dialog.
		dialogContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		photoView = (TouchImageView) findViewById(R.id.activity_show_photo_dialog_image);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
		params.width = screenWidth;
		// On a screen 1920 pixels high the view gets 960.
		params.height = screenHeight / 2;
		photoView.setLayoutParams(params);

		homeButton = (ImageView) findViewById(R.id.activity_show_photo_dialog_home);
		homeButton.setOnClickListener(homeClickListener);
		homeButton.setVisibility(contentOnly ? View.GONE : View.VISIBLE);
		expandButton = (ImageView) findViewById(R.id.activity_show_photo_dialog_expand);
		expandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photoView.resetToCenterCrop();
			}
			
		});

		loadPhoto();
		
		// Ads are shown only in full mode.
		applyAdState(!contentOnly);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.logInfo(TAG, "");
		setContentView(R.layout.activity_show_photo_dialog);
		
		// Runs before initHeader, which reads contentOnly and photoUrl.
		readIntent();
		initHeader();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AnalyticsTracker.initialize(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackCurrentScreen(this);
	}
}
