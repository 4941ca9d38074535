/*
 * Builds a selectable row for one slide animation: a radio button labelled from XML attributes and
 * a ViewFlipper that previews the animation on five sample images. Each constructor stores the
 * context and calls init, which inflates the layout, reads the attributes, then fills the flipper.
 * Callers toggle the preview with startPreview and stopPreview, keep the radio state with
 * setChecked, and read back the name and style id the XML gave.
 */
package com.garlano.galleryreplay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.resources.ResourceIds;
import com.garlano.galleryreplay.util.Logger;

public class AnimTypeView extends LinearLayout {
	private static final String TAG = AnimTypeView .class.getSimpleName();
	private Context context;
	private RadioButton radioButton;
	private ViewFlipper flipper;
	private boolean isChecked;
	private String name;
	private int inAnimId, outAnimId, animStyleId;
	public AnimTypeView(Context context) {
		super(context);
		this.context = context;
		Logger.logInfo(TAG, "");
		// Passes null, so no values from a layout file reach init.
		init(null);
	}

	public AnimTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnimTypeView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// inflate layout
		inflate(context, R.layout.view_anim_type, this);
		// init ui components
		radioButton = (RadioButton) findViewById(R.id.view_anim_type_radio);
		flipper = (ViewFlipper) findViewById(R.id.view_anim_type_viewflipper);
		// obtain attributes;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimTypeView);
		isChecked = typedArray.getBoolean(R.styleable.AnimTypeView_checked, false);
		name = typedArray.getString(R.styleable.AnimTypeView_name);
		inAnimId = typedArray.getResourceId(R.styleable.AnimTypeView_inAnim, 0);
		outAnimId = typedArray.getResourceId(R.styleable.AnimTypeView_outAnim, 0);
		animStyleId = typedArray.getInteger(R.styleable.AnimTypeView_animStyle, 0);
		// The array is read in full before recycle, since it must not be touched afterwards.
		typedArray.recycle();
		// set attrs
		radioButton.setChecked(isChecked);
		radioButton.setText(name);
		// Both ids must name animation resources; they are loaded here, once, and reused for every
		// flip.
		flipper.setInAnimation(context, inAnimId);
		flipper.setOutAnimation(context, outAnimId);
		// init ViewFlipper
		// Adds five images starting at animStyleId and wraps around the list. With 8 ids and
		// animStyleId 6 it uses 6, 7, 0, 1, 2.
		for (int count = animStyleId; count < animStyleId + 5; count++) {
			ImageView imageView = new ImageView(context);
			// The modulo keeps the index in range only for a non-negative animStyleId.
			imageView.setImageResource(ResourceIds.sampleAnimIds[count % ResourceIds.sampleAnimIds.length]);
			flipper.addView(imageView);
		}
	}

	public void startPreview() {
		flipper.startFlipping();
	}

	public void stopPreview() {
		flipper.stopFlipping();
	}

	public int getAnimStyleId() {
		// The raw attribute value, not the wrapped index used for the images.
		return animStyleId;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		radioButton.setChecked(checked);
	}
}
