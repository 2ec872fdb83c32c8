package com.evvelia.setup;

import android.content.Context;
import android.os.Handler;

/**
 * Ad bar setup: when the device is online it asks the screen's handler to show its ad view.
 */
public class RushHourMonitize {

	public RushHourMonitize(Context context, Handler handler) {
		if (new RushHourUtil(context).isOnline()) {
			handler.sendEmptyMessage(RushHourConstant.ksmiHANDLER_UPDATE_AD);
		}
	}
}
