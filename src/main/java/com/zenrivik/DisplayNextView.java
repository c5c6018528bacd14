/*
 * Listens to a flip's first half; when it ends, hides the view that turned edge-on, shows the
 * other and turns it flat with a 500 ms Flip3dAnimation, so the two animations read as one flip.
 */
package com.zenrivik;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Once the first half of a flip has turned a view edge-on, swaps it for the other view and turns
 * that one in from edge-on to flat.
 */
public final class DisplayNextView implements Animation.AnimationListener {
	/**
	 * True when image1 was showing as the flip began; it picks the view to hide and whether the
	 * new one starts at -90 or 90 degrees.
	 */
	private final boolean isFirstImage;
	private final ImageView image1;
	private final ImageView image2;

	public DisplayNextView(boolean isFirstImage, ImageView image1, ImageView image2) {
		this.isFirstImage = isFirstImage;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// The swap is posted to image1's UI thread queue rather than done inside the ending
		// animation's callback.
		image1.post(new Runnable() {
			public void run() {
				// With the first image showing, it turned 0 to 90 and the second comes in from -90;
				// otherwise the second turned 0 to -90 and the first comes in from 90.
				ImageView hidden = isFirstImage ? image1 : image2;
				ImageView shown = isFirstImage ? image2 : image1;
				hidden.setVisibility(View.GONE);
				shown.setVisibility(View.VISIBLE);
				shown.requestFocus();

				Flip3dAnimation rotation = new Flip3dAnimation(isFirstImage ? -90 : 90, 0,
						shown.getWidth() / 2.0f, shown.getHeight() / 2.0f);
				rotation.setDuration(500);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				shown.startAnimation(rotation);
			}
		});
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
