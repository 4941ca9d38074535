/*
 * Shows a bitmap that the user can pan with one finger and pinch to zoom, all through one Matrix
 * applied as the image matrix. onMeasure fits the bitmap inside the view, centres it, resets zoom
 * to 1 and derives the display size and pan limits. The touch listener feeds every event to the
 * ScaleGestureDetector, whose ScaleListener changes currentZoom and the pan limits, and pans the
 * matrix itself while in drag mode; the shared mode field stops panning once a pinch begins.
 * setImageBitmap must run before layout, since only it records the image size onMeasure divides
 * by.
 */
package com.garlano.galleryreplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	private Context context;
	// Matrix used to zoom and drag image
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private int mode = NONE;
	private PointF lastPoint = new PointF();
	private PointF startPoint = new PointF();
	private float minZoom = 1f, maxZoom = 3f, currentZoom = 1f;
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private float offsetX, offsetY;
	private float[] matrixValues;
	private float maxTransY, maxTransX;
	private float viewWidth, viewHeight;
	private float displayWidth, displayHeight;
	private float imageWidth, imageHeight;

	public TouchImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TouchImageView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		init();
	}

	private void init() {
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// setScale in onMeasure replaces this translation, so it holds only until the first
		// measure.
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// change the image scale type to MATRIX
				setScaleType(ScaleType.MATRIX);
				// handle scaling gesture
				scaleDetector.onTouchEvent(event);
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				// handle single tap and dragging gesture
				PointF point = new PointF(event.getX(), event.getY());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastPoint.set(event.getX(), event.getY());
					startPoint.set(lastPoint);
					mode = DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float deltaX = point.x - lastPoint.x;
						float deltaY = point.y - lastPoint.y;
						float scaleWidth = Math.round(displayWidth * currentZoom);
						float scaleHeight = Math.round(displayHeight * currentZoom);
						// Translation on each axis is clamped to the range -maxTrans to 0; an axis
						// whose zoomed image is narrower than the view does not move at all.
						if (scaleWidth < viewWidth) {
							deltaX = 0;
							if (y + deltaY > 0)
								deltaY = -y;
							else if (y + deltaY < -maxTransY)
								deltaY = -(y + maxTransY);
						} else if (scaleHeight < viewHeight) {
							deltaY = 0;
							if (x + deltaX > 0)
								deltaX = -x;
							else if (x + deltaX < -maxTransX)
								deltaX = -(x + maxTransX);
						} else {
							if (x + deltaX > 0)
								deltaX = -x;
							else if (x + deltaX < -maxTransX)
								deltaX = -(x + maxTransX);
							if (y + deltaY > 0)
								deltaY = -y;
							else if (y + deltaY < -maxTransY)
								deltaY = -(y + maxTransY);
						}
						matrix.postTranslate(deltaX, deltaY);
						lastPoint.set(point.x, point.y);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// After a finger lifts, only a new ACTION_DOWN restarts dragging.
					mode = NONE;
					break;
				case MotionEvent.ACTION_UP:
					mode = NONE;
					int deltaX = (int) Math.abs(point.x - startPoint.x);
					int deltaY = (int) Math.abs(point.y - startPoint.y);
					// A tap is movement of under 3 pixels on both axes, measured after truncation,
					// so 2.9 counts.
					if (deltaX < 3 && deltaY < 3) {
						performClick();
					}
					break;
				}
				// apply the matrix to the image after every touch event
				setImageMatrix(matrix);
				invalidate();
				return true;
			}
		});
	}

	public void resetToCenterCrop() {
		setScaleType(ScaleType.CENTER_CROP);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Example: view 1000x800 and bitmap 2000x1000 give scale 0.5, a 1000x500 image, offsetX 0
		// and offsetY 150.
		float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		currentZoom = 1;
		offsetY = viewHeight - scale * imageHeight;
		offsetX = viewWidth - scale * imageWidth;
		offsetY /= 2;
		offsetX /= 2;
		matrix.postTranslate(offsetX, offsetY);
		displayWidth = viewWidth - offsetX * 2;
		displayHeight = viewHeight - offsetY * 2;
		// maxTrans is how far the zoomed image overhangs the view; at zoom 2 the example gives
		// maxTransX 1000 and maxTransY 200.
		maxTransX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
		maxTransY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;
		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap keeps the previous image size.
		if (bm != null) {
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
		}
	}

	public void setMaxZoom(float x) {
		// The new limit applies at the next scale step; a zoom already above it stays until then.
		maxZoom = x;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector view) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each step changes zoom by at most 5 percent. At zoom 2.9 a factor of 1.05 would
			// reach 3.045, so it is cut to 3/2.9 and the zoom lands on maxZoom exactly.
			float scaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
			float oriScale = currentZoom;
			currentZoom *= scaleFactor;
			if (currentZoom > maxZoom) {
				currentZoom = maxZoom;
				scaleFactor = maxZoom / oriScale;
			} else if (currentZoom < minZoom) {
				currentZoom = minZoom;
				scaleFactor = minZoom / oriScale;
			}
			maxTransX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
			maxTransY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;
			// While the zoomed image fits inside the view on one axis, scaling is about the view
			// centre so it stays centred; otherwise it follows the pinch focus.
			if (displayWidth * currentZoom <= viewWidth || displayHeight * currentZoom <= viewHeight) {
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
				if (scaleFactor < 1) {
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					if (scaleFactor < 1) {
						if (Math.round(displayWidth * currentZoom) < viewWidth) {
							if (y < -maxTransY)
								matrix.postTranslate(0, -(y + maxTransY));
							else if (y > 0)
								matrix.postTranslate(0, -y);
						} else if (x < -maxTransX)
							matrix.postTranslate(-(x + maxTransX), 0);
						else if (x > 0)
							matrix.postTranslate(-x, 0);
					}
				}
			} else {
				matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				// Only shrinking is followed by clamping the translation back into -maxTrans to 0.
				if (scaleFactor < 1) {
					if (x < -maxTransX)
						matrix.postTranslate(-(x + maxTransX), 0);
					else if (x > 0)
						matrix.postTranslate(-x, 0);
					if (y < -maxTransY)
						matrix.postTranslate(0, -(y + maxTransY));
					else if (y > 0)
						matrix.postTranslate(0, -y);
				}
			}
			return true;
		}
	}
}
