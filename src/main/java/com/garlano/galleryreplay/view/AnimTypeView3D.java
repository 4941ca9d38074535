/*
 * Same radio-button row as the flat animation picker, but the preview is an AdapterViewFlipper fed
 * by an inner adapter that shows every sample image in order. The one- and two-argument
 * constructors chain down to the three-argument one, so init runs once per instance, there only.
 * init inflates the layout, attaches the adapter, reads the same attribute set as the flat view,
 * and sets the radio state, label and in/out animations. startPreview, stopPreview and setChecked
 * act on the flipper and radio button built there.
 */
package com.garlano.galleryreplay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.resources.ResourceIds;
import com.garlano.galleryreplay.util.Logger;

/**
 * AdapterViewFlipper and the three-argument LinearLayout constructor exist from API 11 on.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimTypeView3D extends LinearLayout {
	private static final String TAG = AnimTypeView3D.class.getSimpleName();
	private Context context;
	private RadioButton radioButton;
	private AdapterViewFlipper flipper;
	private boolean isChecked;
	private String name;
	private int inAnimId, outAnimId, animStyleId;

	public AnimTypeView3D(Context context) {
		this(context, null);
		this.context = context;
		// After chaining, this logs again, so a one-argument build writes three log entries.
		Logger.logInfo(TAG, "");
	}

	public AnimTypeView3D(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		Logger.logInfo(TAG, "");
	}

	public AnimTypeView3D(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// inflate layout
		inflate(context, R.layout.view_anim_type_3d, this);
		// init ui components
		radioButton = (RadioButton) findViewById(R.id.view_anim_type_3d_radio);
		flipper = (AdapterViewFlipper) findViewById(R.id.view_anim_type_3d_viewflipper);
		// set ImageAdapter for AdapterViewFlipper
		flipper.setAdapter(new ImageAdapter());
		// obtain attributes;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimTypeView);
		isChecked = typedArray.getBoolean(R.styleable.AnimTypeView_checked, false);
		name = typedArray.getString(R.styleable.AnimTypeView_name);
		inAnimId = typedArray.getResourceId(R.styleable.AnimTypeView_inAnim, 0);
		outAnimId = typedArray.getResourceId(R.styleable.AnimTypeView_outAnim, 0);
		animStyleId = typedArray.getInteger(R.styleable.AnimTypeView_animStyle, 0);
		typedArray.recycle();
		// set attrs
		radioButton.setChecked(isChecked);
		radioButton.setText(name);
		// AdapterViewFlipper loads these ids as property animators, so inAnim and outAnim must
		// name animator resources, not the view animations a plain ViewFlipper takes.
		flipper.setInAnimation(context, inAnimId);
		flipper.setOutAnimation(context, outAnimId);
	}

	public void startPreview() {
		flipper.startFlipping();
	}

	public void stopPreview() {
		flipper.stopFlipping();
	}

	public int getAnimStyleId() {
		return animStyleId;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		radioButton.setChecked(checked);
	}

	/**
	 * Shows every id in ResourceIds.sampleAnimIds in order. Unlike AnimTypeView, animStyleId does
	 * not choose the images.
	 */
	class ImageAdapter extends BaseAdapter {
		int[] images = ResourceIds.sampleAnimIds;

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Items have no data objects or stable ids; the flipper works from positions and
			// getView alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so each call builds a new ImageView.
			ImageView view = new ImageView(context);
			view.setImageResource(images[position]);
			return view;
		}
		
	}
}
