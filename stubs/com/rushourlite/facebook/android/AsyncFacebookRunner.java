/*
 * Stand-in for the Facebook SDK's asynchronous request runner (no post leaves this machine): a
 * request runs on a thread of its own, is logged under the tag "Facebook" with its parameters,
 * and answers the listener's onComplete.
 */
package com.rushourlite.facebook.android;

import android.os.Bundle;
import android.util.Log;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(final String graphPath, final Bundle parameters,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				StringBuilder sent = new StringBuilder("request " + graphPath);
				for (String key : parameters.keySet()) {
					sent.append(' ').append(key).append('=').append(parameters.get(key));
				}
				Log.i(Facebook.TAG, sent.toString());
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
