/*
 * Base class for the screen tests. It supplies the app context and its "EvveLia" preferences,
 * resets the shared sound before each test, and reads the private background player and the stored
 * scores.
 */
package com.evvelia.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.evvelia.database.RushHourDBManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the screen tests share: the game's preferences, its shared sound set up anew for each
 * test, and looks at the menu music and the stored scores.
 */
abstract class ScreenCase {

    final Context mContext = RuntimeEnvironment.getApplication();
    final SharedPreferences mPrefs = mContext.getSharedPreferences("EvveLia", Context.MODE_PRIVATE);

    @Before
    public void freshSound() {
        // Drops the previous test's pool so the click checks do not see plays from earlier tests.
        RushHourSound.mSoundPool = null;
        // ShadowMediaPlayer needs media info for each data source. This gives every source a
        // 3,600,000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /**
     * Reads the private static background player, which is null when no music has been created.
     */
    static Object menuMusic() throws Exception {
        Field player = RushHourSound.class.getDeclaredField("mMediaPlayer_Background");
        player.setAccessible(true);
        return player.get(null);
    }

    /**
     * Collects column 1 of every row getScore returns, in cursor order, then closes the cursor and
     * the database.
     */
    List<Long> storedScores() {
        RushHourDBManager scores = new RushHourDBManager(mContext);
        Cursor cursor = scores.getScore();
        List<Long> stored = new ArrayList<>();
        while (cursor.moveToNext()) {
            stored.add(cursor.getLong(1));
        }
        cursor.close();
        scores.closeDB();
        return stored;
    }
}
