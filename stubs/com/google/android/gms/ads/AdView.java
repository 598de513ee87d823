// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no ads.
// An empty view that a layout can hold.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the request; no ad comes.
	public void loadAd(AdRequest adRequest) {
	}

	// Holds no ad content to release.
	public void destroy() {
	}
}
