// Stand-in for the banner ad SDK's AdView. Ad services are not rebuilt and there are no ads to
// serve here: each request is answered with NO_FILL.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	/**
	 * Size and ad unit ID go unused here, unlike the SDK.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
