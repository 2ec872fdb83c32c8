package com.evvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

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

    /**
     * Runs the main looper until the condition holds, for work that the code's own threads send
     * there; fails after five seconds.
     */
    public static void until(BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (tries == 500) {
                throw new AssertionError("the condition did not hold in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
