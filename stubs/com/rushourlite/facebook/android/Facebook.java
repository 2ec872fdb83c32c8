/*
 * Stand-in for the Facebook SDK's session (sign-in is not rebuilt here): authorize completes the
 * login at once and logout ends it; both are logged under the tag "Facebook".
 */
package com.rushourlite.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;

public class Facebook {

	static final String TAG = "Facebook";

	private final String mAppId;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i(TAG, "login of " + mAppId + " with " + Arrays.toString(permissions));
		listener.onComplete(new Bundle());
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		Log.i(TAG, "logout");
		return "true";
	}

	public interface DialogListener {
		void onComplete(Bundle values);
	}
}
