/*
 * Starts a Facebook login as soon as it is constructed, and on successful login posts the
 * game-over score to the user's wall, then logs out. The constructor's context is cast both to
 * Activity for authorize and to RushHourGameOver for the score and seconds, so it must be a
 * RushHourGameOver. Control runs from the constructor to LoginDialogListener.onComplete, then
 * postOnWall, then FacebookRequestListener.onComplete. Errors and cancellation at either step are
 * silently ignored.
 */
package com.evvelia.setup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.evvelia.R;
import com.rushourlite.facebook.android.AsyncFacebookRunner;
import com.rushourlite.facebook.android.DialogError;
import com.rushourlite.facebook.android.Facebook;
import com.rushourlite.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class RushHourFacebookConnector
 * @package com.evvelia.setup
 * @used connecting with facebook
 */

class RushHourFacebookConnector {

	Facebook mFacebook;
	Context mContext;

	/**
	 * Requested in authorize.
	 */
	String[] mPermissions = { "offline_access", "publish_stream" };

	AsyncFacebookRunner mAsyncFacebookRunner;

	/**
	 * Starts facebook login; the score is posted once login completes
	 */
	public RushHourFacebookConnector(Context context) {
		mContext = context;

		mFacebook = new Facebook(RushHourConstant.kmFACEBOOK_APPID);
		mAsyncFacebookRunner = new AsyncFacebookRunner(mFacebook);

		// Login runs through a dialog; nothing is posted until its listener's onComplete fires.
		mFacebook.authorize((Activity) mContext, mPermissions,
				new LoginDialogListener());
	}

	/**
	 * @usage To Publish Rush Hour score on User's facebook wall
	 * @name postOnWall
	 */
	void postOnWall() {

		// Builds an attachment with a single image media item plus name, caption, description and
		// link, all from string resources.
		JSONObject attachment = new JSONObject();
		JSONArray media = new JSONArray();
		JSONObject mediaItem = new JSONObject();
		try {
			Resources resource = mContext.getResources();
			mediaItem.put("type", "image");
			mediaItem.put("src", resource
					.getString(R.string.facebookpostimagesrc));
			mediaItem.put("href", resource
					.getString(R.string.facebookpostimagehref));
			media.put(mediaItem);
			attachment.put("media", media);

			// Fills the format string with score first, then seconds, so the resource's
			// placeholders must follow that order.
			attachment.put("name", String.format(resource
					.getString(R.string.facebookpostname),
					((RushHourGameOver) mContext).mlGameScore,
					((RushHourGameOver) mContext).mlSeconds));
			attachment.put("caption", resource
					.getString(R.string.facebookpostcaption));
			attachment.put("description", resource
					.getString(R.string.facebookpostdescription));
			attachment.put("href", resource.getString(R.string.foiwelink));
		} catch (JSONException e) {
			// The exception is only printed; the partly filled attachment is still sent below.
			e.printStackTrace();
		}

		Bundle params = new Bundle();
		params.putString("method", "stream.publish");
		params.putString("attachment", attachment.toString());

		// A null graph path with a "method" parameter makes this a call to the legacy REST method
		// stream.publish; the result comes back on the listener.
		mAsyncFacebookRunner.request(null, params, new FacebookRequestListener());

	}

	/**
	 * @used After Logging in into facebook
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Only a completed login posts; onFacebookError, onError and onCancel do nothing, so
			// the user gets no feedback.
			postOnWall();
		}

		public void onFacebookError(FacebookError error) {

		}

		public void onError(DialogError e) {

		}

		public void onCancel() {

		}
	}

	/**
	 * Callback interface for API requests.
	 * 
	 */
	class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {

		/**
		 * None of the failure callbacks log out, so after a failed post the session stays logged
		 * in.
		 */
		public void onIOException(IOException e, Object state) {
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		public void onFacebookError(FacebookError e, Object state) {
		}

		@Override
		public void onComplete(String response, Object state) {
			try {
				// Logging out after every successful post means each Facebook tap logs in again.
				mFacebook.logout(mContext);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
