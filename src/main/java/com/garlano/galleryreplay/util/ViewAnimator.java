/*
 * Animates view visibility. swapViews slides one group out and then the other in, and expandView
 * and collapseView grow or shrink a view's layout height frame by frame. measureView gives a view
 * its measured size from its layout params. Expand and collapse write the LayoutParams height
 * directly, so the view needs layout params.
 */
package com.garlano.galleryreplay.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.garlano.galleryreplay.R;

/**
 * Visual effect helper class
 *
 */
public class ViewAnimator {
	private static final String TAG = ViewAnimator.class.getSimpleName();

	public ViewAnimator() {
		Logger.logInfo(TAG, "");
	}

	public static void swapViews(Context context, final ViewGroup showGroup,
			final ViewGroup hideGroup) {
		// Load animations
		final Animation showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.actionbar_in);
		final Animation hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.actionbar_out);

		// Register show animation listener
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				showGroup.setVisibility(View.VISIBLE);
				for (int i = 0; i < showGroup.getChildCount(); i++) {
					View view = showGroup.getChildAt(i);
					view.setEnabled(true);
					view.setClickable(true);
				}
			}
		});

		// Register animation listener
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Children are disabled as the group hides and enabled again when the other group
				// shows, so hidden controls take no clicks.
				hideGroup.setVisibility(View.GONE);
				for (int i = 0; i < hideGroup.getChildCount(); i++) {
					View view = hideGroup.getChildAt(i);
					view.setEnabled(false);
					view.setClickable(false);
				}

				// Starting the show here makes it wait for the hide to end, so the two groups
				// never animate together.
				showGroup.startAnimation(showAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		// Start animation
		hideGroup.startAnimation(hideAnimation);
	}

	public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A spec of 0 is UNSPECIFIED with size 0, so MATCH_PARENT and WRAP_CONTENT both measure
        // unconstrained, while a fixed width is kept exactly.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int heightSpec;
        // Only a positive fixed height is exact; 0, MATCH_PARENT and WRAP_CONTENT measure the
        // content's natural height.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }
	
	public static void expandView(final View view) {
		// Measured as MATCH_PARENT wide in its parent and WRAP_CONTENT high.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    final int targetHeight = view.getMeasuredHeight();

	    view.getLayoutParams().height = 0;
	    view.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            super.applyTransformation(interpolatedTime, t);
	            // At the last frame the height goes back to WRAP_CONTENT, so later content changes
	            // still resize the view. Earlier frames take a fraction, e.g. a 200 px target at
	            // time 0.25 gives 50 px.
	            view.getLayoutParams().height = interpolatedTime == 1
	                    ? ViewGroup.LayoutParams.WRAP_CONTENT
	                    : (int)(targetHeight * interpolatedTime);
	            view.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Expansion speed of 1dp/ms
	    a.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density));
	    // A 300 px target at density 2.0 gives 150 ms, and a view measured at 0 height gets a
	    // zero-length animation.
	    view.startAnimation(a);
	}
	
	public static void collapseView(final View view) {
		 // Uses the last measured height, so the view must have been laid out; an unmeasured view
		 // gives 0 and collapses at once.
		 final int initialHeight = view.getMeasuredHeight();

		    Animation a = new Animation()
		    {
		        @Override
		        protected void applyTransformation(float interpolatedTime, Transformation t) {
		            super.applyTransformation(interpolatedTime, t);
		            // The final frame sets the view GONE rather than height 0. Earlier frames
		            // shrink it, e.g. 200 px at time 0.25 gives 150 px.
		            if(interpolatedTime == 1){
		                view.setVisibility(View.GONE);
		            }else{
		                view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
		                view.requestLayout();
		            }
		        }

		        @Override
		        public boolean willChangeBounds() {
		            return true;
		        }
		    };

		    // Collapse speed of 1dp/ms
		    a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
		    view.startAnimation(a);
	}

	
	
}
