/*
 * Lets the user set how the app widget plays photos: whether widget animation is on, which
 * animation style it uses, how long each photo stays, and which frame background it shows.
 * initHeader binds every control, restores each one from the inherited preferences, and attaches
 * the listeners. Each listener writes one key, commits it and calls markChanged, and onStop turns
 * that flag into an update broadcast. The restore methods read the same keys the listeners write,
 * so a stored style id only maps back to a view while it equals one of the matching resource
 * integers.
 */
package com.garlano.galleryreplay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.util.ViewAnimator;
import com.garlano.galleryreplay.view.AnimTypeView;
import com.garlano.galleryreplay.view.AnimTypeView3D;
import com.garlano.galleryreplay.view.FrameStyleView;

/**
 * Settings screen for widget playback. Each change is committed to preferences at once and calls
 * markChanged, so onStop can send one update broadcast for the whole visit.
 */
public class SettingsActivity extends HeaderActivity
{
	private static final String TAG = SettingsActivity.class.getSimpleName();

	
	private LinearLayout updateTimeLayout;
	private LinearLayout animTypeContainer;
	private TextView updateTimeText;
	private ToggleButton widgetToggle;
	private AnimTypeView fadeView;
	private AnimTypeView pushdownView;
	private AnimTypeView slideView;
	private AnimTypeView stampView;
	private AnimTypeView cardView;
	private AnimTypeView3D flip3dView;
	private FrameStyleView frame01View;
	private FrameStyleView frame02View;
	private FrameStyleView frame03View;
	private FrameStyleView frame04View;
	private FrameStyleView frame05View;
	private FrameStyleView defaultFrameView;
	private LinearLayout frameStyleContainer;
	/**
	 * Only markChanged sets this, and nothing here resets it, so every onStop after the first
	 * change broadcasts again.
	 */
	private boolean settingsChanged = false;
	/**
	 * Shared by restoreAnimStyle (animation id) and restoreFrameStyle (frame id). It holds whichever
	 * value was read last, which after initHeader is the frame tag.
	 */
	private int styleTag = 0;

	// Aligns the toggle text and shows or hides the animation type panel, optionally animated.
	private void updateAnimationPanel(ToggleButton button, boolean showPanel, boolean animate)
	{
		// With showPanel true the toggle text is left-aligned and the type panel shown; with false
		// it is right-aligned and the panel hidden.
		if (showPanel)
		{
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// initHeader passes animate false so the panel opens in its stored state without
			// motion; the toggle listener passes true.
			if (animate)
				ViewAnimator.expandView(animTypeContainer);
			else
				animTypeContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			if (animate)
				ViewAnimator.collapseView(animTypeContainer);
			else
				animTypeContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by all six animation views. It unchecks every animation view and stops its preview
	 * before checking the clicked one, so only one preview runs at a time.
	 */
	private OnClickListener animClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			// Stays empty if the clicked view is neither type, so the analytics label is then just
			// "Animation: ".
			String animName = "";
			// Only direct children of animTypeContainer are visited, so an animation view nested
			// in another layout would stay checked and keep previewing.
			for (int i = 0; i < animTypeContainer.getChildCount(); i++)
			{
				View child = animTypeContainer.getChildAt(i);
				if (child instanceof AnimTypeView)
				{
					((AnimTypeView) child).setChecked(false);
					((AnimTypeView) child).stopPreview();
				}
				if (child instanceof AnimTypeView3D)
				{
					((AnimTypeView3D) child).setChecked(false);
					((AnimTypeView3D) child).stopPreview();
				}
			}
			if (view instanceof AnimTypeView)
			{
				((AnimTypeView) view).setChecked(true);
				((AnimTypeView) view).startPreview();
				// The stored value is the view's own style id. restoreAnimStyle compares it with
				// the R.integer.anim_style_* values, so the two must stay in step.
				preferencesEditor.putInt("setting_play_change_style_tag", ((AnimTypeView) view).getAnimStyleId());
				// commit writes synchronously, so the choice is already stored when onStop
				// broadcasts.
				preferencesEditor.commit();
				animName = ((AnimTypeView) view).getName();
			}
			if (view instanceof AnimTypeView3D)
			{
				AnimTypeView3D anim3dView = ((AnimTypeView3D) view);
				anim3dView.setChecked(true);
				anim3dView.startPreview();
				preferencesEditor.putInt("setting_play_change_style_tag", anim3dView.getAnimStyleId());
				preferencesEditor.commit();
				animName = anim3dView.getName();
			}
			
			AnalyticsTracker.trackButtonClickWithLabel(SettingsActivity.this, ScreenName.SETTINGSACTIVITY, TrackedEvent.SETTINGS_SELECT_ANIMATION, "Animation: " + animName);
			markChanged();
		}
	};

	/**
	 * Frame views sit one level down, inside LinearLayout rows of frameStyleContainer. The
	 * two-level loop unchecks each of them before the clicked view is checked.
	 */
	private OnClickListener frameClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			// Stays 0 when the view is not a FrameStyleView, so nothing is stored and analytics
			// logs "Frame id: 0".
			int tag=0;
			for (int i = 0; i < frameStyleContainer.getChildCount(); i++)
			{
				View row = frameStyleContainer.getChildAt(i);
				if (row instanceof LinearLayout)
				{
					for (int j = 0; j < ((LinearLayout) row).getChildCount(); j++)
					{
						View child = ((LinearLayout) row).getChildAt(j);
						if (child instanceof FrameStyleView)
							((FrameStyleView) child).setChecked(false);
					}
				}
			}
			if (view instanceof FrameStyleView)
			{
				((FrameStyleView) view).setChecked(true);
				tag = ((FrameStyleView) view).getFrameStyleId();
				preferencesEditor.putInt("setting_play_frame_bg_tag", tag);
				preferencesEditor.commit();
			}
			
			AnalyticsTracker.trackButtonClickWithLabel(SettingsActivity.this, ScreenName.SETTINGSACTIVITY, TrackedEvent.SETTINGS_SELECT_FRAME, "Frame id: " + tag);

			markChanged();
		}
	};

	private void restoreAnimStyle()
	{
		// A missing key reads as 0 and, like any id that matches no style, falls through to the
		// fade branch.
		styleTag = preferences.getInt("setting_play_change_style_tag", 0);
		// Branches are tried in order and the first equal resource integer wins. If the stored id
		// equals anim_style_card, only cardView is checked and previewed.
		if (styleTag == getResources().getInteger(R.integer.anim_style_fade)) {
			fadeView.setChecked(true);
			fadeView.startPreview();
		}
		else if (styleTag == getResources().getInteger(R.integer.anim_style_pushdown)) {
			pushdownView.setChecked(true);
			pushdownView.startPreview();
		}
		else if (styleTag == getResources().getInteger(R.integer.anim_style_slideleft)) {
			slideView.setChecked(true);
			slideView.startPreview();
		}
		else if (styleTag == getResources().getInteger(R.integer.anim_style_stamp)) {
			stampView.setChecked(true);
			stampView.startPreview();
		} 
		else if (styleTag == getResources().getInteger(R.integer.anim_style_card)) {
			cardView.setChecked(true);
			cardView.startPreview();
		}
		else if (styleTag == getResources().getInteger(R.integer.anim_style_flip_3d)) {
			flip3dView.setChecked(true);
			flip3dView.startPreview();
		}
		else {
			// The fallback only changes the display: the preference keeps its unmatched value
			// until the user picks a style.
			fadeView.setChecked(true);
			fadeView.startPreview();
		}
	}

	private Dialog createStayTimeDialog()
	{
		// The stored value is a position in R.array.updated_time, not a time, and initHeader uses
		// it the same way. Reordering that array changes what every saved setting means.
		int tag = preferences.getInt("setting_play_stay_time_tag", 0);

		Dialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(R.array.updated_time, tag, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the tapped position, stored as is. Picking the third entry stores 2.
				preferencesEditor.putInt("setting_play_stay_time_tag", which);
				preferencesEditor.commit();
				updateTimeText.setText(getResources().getStringArray(R.array.updated_time)[which]);
				markChanged();
				// The Cancel button has a null listener, so it closes the dialog without writing
				// anything or marking a change.
				dialog.cancel();
			}
		}).setNegativeButton(R.string.text_cancel, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				dialog.cancel();
			}});
		return dialog;
	}
	
	// Marks the settings as changed so that onStop broadcasts an update.
	private void markChanged()
	{
		settingsChanged = true;
	}

	private void restoreFrameStyle()
	{
		// Reads the frame id with default 0. Ids that match no frame integer fall back to
		// defaultFrameView.
		styleTag = preferences.getInt("setting_play_frame_bg_tag", 0);

		FrameStyleView selectedView;
		if (styleTag == getResources().getInteger(R.integer.framebg_style_default))
			selectedView = defaultFrameView;
		else if (styleTag == getResources().getInteger(R.integer.framebg_style_frame01)) {
			selectedView = frame01View;
		}
		else if(styleTag == getResources().getInteger(R.integer.framebg_style_frame02)) {
			selectedView = frame02View;
		}
		else if(styleTag == getResources().getInteger(R.integer.framebg_style_frame03)) {
			selectedView = frame03View;
		}
		else if(styleTag == getResources().getInteger(R.integer.framebg_style_frame04)) {
			selectedView = frame04View;
		}
		else if(styleTag == getResources().getInteger(R.integer.framebg_style_frame05)) {
			selectedView = frame05View;
		}
		else {
			selectedView = defaultFrameView;
		}

		// Only the matching view is checked here; nothing is unchecked first.
		selectedView.setChecked(true);
	}

	
	@Override
	protected void bindHeaderViews() {
		super.bindHeaderViews();
		
		// After the base setup, all action bar items are removed, so this screen shows none.
		actionBar.removeAllViews();
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		
		widgetToggle = (ToggleButton) findViewById(R.id.activity_settings_enable_widget_animation);
		// The stored value is set before the listener is attached, so restoring it does not
		// commit, animate, mark a change or send analytics.
		widgetToggle.setChecked(preferences.getBoolean("setting_play_enable_appwidget_animation_tag", false));
		widgetToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked)
			{
				preferencesEditor.putBoolean("setting_play_enable_appwidget_animation_tag", isChecked);
				preferencesEditor.commit();
				updateAnimationPanel(widgetToggle, isChecked, true);
				markChanged();
				
				AnalyticsTracker.trackButtonClickWithLabel(SettingsActivity.this, ScreenName.SETTINGSACTIVITY, TrackedEvent.SETTINGS_ENABLE_ANIMATION, "value: " + isChecked);
			}

		});

		// animTypeContainer must be bound before updateAnimationPanel and the click listener use
		// it.
		animTypeContainer = (LinearLayout) findViewById(R.id.activity_settings_widget_anim_type);
		fadeView = (AnimTypeView) findViewById(R.id.activity_settings_widget_anim_type_fade);
		fadeView.setOnClickListener(animClickListener);
		pushdownView = (AnimTypeView) findViewById(R.id.activity_settings_widget_anim_type_pushdown);
		pushdownView.setOnClickListener(animClickListener);
		slideView = (AnimTypeView) findViewById(R.id.activity_settings_widget_anim_type_slideright);
		slideView.setOnClickListener(animClickListener);
		stampView = (AnimTypeView) findViewById(R.id.activity_settings_widget_anim_type_stamp);
		stampView.setOnClickListener(animClickListener);
		cardView = (AnimTypeView) findViewById(R.id.activity_settings_widget_anim_type_card);
		cardView.setOnClickListener(animClickListener);
		flip3dView = (AnimTypeView3D) findViewById(R.id.activity_settings_widget_anim_type_flip3d);
		flip3dView.setOnClickListener(animClickListener);
		

		updateTimeLayout = (LinearLayout) findViewById(R.id.activity_settings_change_update_time_layout);
		updateTimeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				createStayTimeDialog().show();
			}
		});

		frameStyleContainer = (LinearLayout) findViewById(R.id.activity_settings_widget_framebg_style);
		defaultFrameView = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_default);
		defaultFrameView.setOnClickListener(frameClickListener);
		frame01View = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_01);
		frame01View.setOnClickListener(frameClickListener);
		frame02View = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_02);
		frame02View.setOnClickListener(frameClickListener);
		frame03View = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_03);
		frame03View.setOnClickListener(frameClickListener);
		frame04View = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_04);
		frame04View.setOnClickListener(frameClickListener);
		frame05View = (FrameStyleView) findViewById(R.id.activity_settings_widget_frame_style_05);
		frame05View.setOnClickListener(frameClickListener);

		// The stored index goes straight into the array. An index not below the array length would
		// throw ArrayIndexOutOfBoundsException.
		int tag = preferences.getInt("setting_play_stay_time_tag", 0);
		updateTimeText = (TextView) findViewById(R.id.settings_page_change_update_time);
		updateTimeText.setText(getResources().getStringArray(R.array.updated_time)[tag]);
		// Shows the panel in the toggle's restored state without animation.
		updateAnimationPanel(widgetToggle, widgetToggle.isChecked(), false);

		// Restoring runs only after every view is bound, since both methods use the view fields.
		restoreAnimStyle();
		restoreFrameStyle();
		loadAdIfAllowed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.logInfo(TAG, "");
		
		// The layout must be set before initHeader, whose findViewById calls need it.
		setContentView(R.layout.activity_settings);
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
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if (settingsChanged)
		{
			// The action string comes from ResourceNames.withPackagePrefix with the
			// ".action.UPDATE_PREF" suffix, so receivers must listen for that exact string.
			Intent intent = new Intent(ResourceNames.withPackagePrefix(this, ".action.UPDATE_PREF"));
			sendBroadcast(intent);
		}
	}

}
