// Stand-in for the old analytics SDK's tracker (no registry serves it): it keeps the account and
// the pages it was asked to track, and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public String account;
	public final List<String> pages = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		account = accountId;
		pages.clear();
	}

	public void trackPageView(String page) {
		pages.add(page);
	}
}
