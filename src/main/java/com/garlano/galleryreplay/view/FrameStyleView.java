package com.garlano.galleryreplay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.resources.ResourceIds;
import com.garlano.galleryreplay.util.Logger;

/**
 * A <b>FrameStyleView</b> is a view with a radio button used to choose a frame style.
 * 
 */
public class FrameStyleView extends LinearLayout {
	private static final String TAG = FrameStyleView.class.getSimpleName();
	private Context context;
	private RadioButton radioButton;
	private ImageView preview, frameBg;
	private boolean isChecked;
	private String name;
	private int frameStyleId;

	public FrameStyleView(Context context) {
		super(context);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(null);
	}

	public FrameStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FrameStyleView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		Logger.logInfo(TAG, "");
		init(attrs);
	}

	/**
	 * frameStyleId picks both the preview image and the frame background from ResourceIds.
	 */
	private void init(AttributeSet attrs) {
		// inflate layout
		inflate(context, R.layout.view_frame_style, this);
		// init ui components
		radioButton = (RadioButton) findViewById(R.id.view_frame_style_radio);
		preview = (ImageView) findViewById(R.id.view_frame_style_preview);
		frameBg = (ImageView) findViewById(R.id.view_frame_style_framebg);
		// obtain attributes;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameBgStyle);
		isChecked = typedArray.getBoolean(R.styleable.FrameBgStyle_checked, false);
		name = typedArray.getString(R.styleable.FrameBgStyle_name);
		frameStyleId = typedArray.getInteger(R.styleable.FrameBgStyle_frameStyle, 0);
		typedArray.recycle();
		// set attrs
		radioButton.setChecked(isChecked);
		radioButton.setText(name);
		// init preview imageview
		// The preview wraps with modulo, so any non-negative id maps to a sample image. With 4
		// ids, style 5 shows index 1.
		preview.setImageResource(ResourceIds.sampleFrameIds[frameStyleId % ResourceIds.sampleFrameIds.length]);
		// init frame background imageview
		// The background does not wrap. A positive id indexes frameOffIds directly, so it must be
		// a valid index there.
		if (frameStyleId > 0) {
			frameBg.setBackgroundResource(ResourceIds.frameOffIds[frameStyleId]);
		} else {
			// Style 0 means no frame. The view still gets a background but is INVISIBLE rather
			// than GONE, so it keeps its space in the layout.
			frameBg.setBackgroundResource(ResourceIds.frameOffIds[1]);
			frameBg.setVisibility(View.INVISIBLE);
		}
	}

	public int getFrameStyleId() {
		return frameStyleId;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		radioButton.setChecked(checked);
	}
}
