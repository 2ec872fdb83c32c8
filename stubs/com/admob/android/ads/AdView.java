/*
 * Stand-in for the AdMob SDK's ad view, which no registry serves: a plain view that shows no ad;
 * the layouts give it its size and colour.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
