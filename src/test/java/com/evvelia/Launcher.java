package com.evvelia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a screen as Android does: the intent is resolved against the manifest and the activity
 * that it names is created, started, resumed and given the window's focus.
 */
public final class Launcher {

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvelia");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("the manifest has no activity for " + intent);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            return Robolectric.buildActivity(type, intent).setup().visible().windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
