/*
 * Static pass-throughs that hand session start, session end and named events with string
 * parameters straight to the FlurryAgent SDK, adding or checking nothing.
 */
package com.evvelia.setup;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * The screens' one way to the analytics SDK.
 */
public class RushHourFlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		FlurryAgent.onStartSession(context, apiKey);
	}

	public static void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.onEvent(eventId, parameters);
	}
}
