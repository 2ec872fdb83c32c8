package com.evvelia.setup;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * RushHourUtil class, provide some common function which has
 * been used throughout the game
 */
class RushHourUtil {

	Context mContext;

	/**
	 * Constructor of the class which takes context as input
	 * @param context
	 */
	public RushHourUtil(final Context context) {
		mContext = context;
	}

	/**
	 * Method to return status of the Internet connectivity of the device
	 *
	 * @return the connectivity status
	 */
	public boolean isOnline() {

		// Stays false when the lookup throws, including when there is no active network and
		// getActiveNetworkInfo returns null.
		boolean status = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Counts a connection still being set up as online.
			status = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {
		}

		return status;
	}
}
