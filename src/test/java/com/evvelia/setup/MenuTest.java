/*
 * Checks the launcher menu under Robolectric: its buttons and ad bar, the animated move to the
 * selection screen, and the score, sound and reset dialogs. launch() starts the menu from the
 * launcher intent and idles, and click() presses a button and returns the latest dialog. Tests
 * seed scores through RushHourDBManager and cash through the "cash" preference, then read them
 * back through ScreenCase.
 */
package com.evvelia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelia.Launcher;
import com.evvelia.R;
import com.evvelia.database.RushHourDBManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ScreenCase {

    /**
     * Idles so the menu's posted start-up work has run before the caller looks at it.
     */
    private ActivityController<RushHourMenu> launch() {
        ActivityController<RushHourMenu> menu = Launcher.start(Launcher.launcherIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Checks plays on the current shared SoundPool, which ScreenCase drops before each test.
     */
    private static boolean clickPlayed() {
        return shadowOf(RushHourSound.mSoundPool).wasResourcePlayed(R.raw.rushhourbuttonclick);
    }

    /**
     * Returns the most recent dialog, which can be one from an earlier click if this click opened
     * none.
     */
    private Dialog click(RushHourMenu menu, int id) {
        menu.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherOpensTheMenuWithItsButtonsAndTitle() {
        RushHourMenu menu = launch().get();
        for (int id : new int[] { R.id.menuplay, R.id.menuscore, R.id.menusound, R.id.menureset,
                R.id.menurushhour }) {
            assertTrue(menu.findViewById(id).isShown());
        }
    }

    @Test
    public void adBarShowsOnlineAndStaysHiddenOffline() {
        // Under Robolectric's default active network the ad shows. With the active network info
        // set to null, the next menu keeps it GONE.
        assertEquals(View.VISIBLE, launch().get().findViewById(R.id.ad).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().get().findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void playClicksSlidesOutThenOpensSelectionAndSlidesInOnReturn() {
        ActivityController<RushHourMenu> controller = launch();
        RushHourMenu menu = controller.get();
        View play = menu.findViewById(R.id.menuplay);

        // Records the time before the click, to prove below that at least 1000 ms passed before
        // the selection started.
        long clicked = SystemClock.uptimeMillis();
        play.performClick();
        assertTrue(clickPlayed());
        // The click attaches the menu's own out-animations: Play slides left and the title slides
        // right. Play is also GONE at once.
        assertSame(menu.mAnimationLeftOut, play.getAnimation());
        assertSame(menu.mAnimationRightOut, menu.findViewById(R.id.menurushhour).getAnimation());
        assertEquals(View.GONE, play.getVisibility());

        assertNull(shadowOf(menu).getNextStartedActivity());
        // Robolectric's clock runs through the 1000 ms animation's frames while idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemClock.uptimeMillis() >= clicked + 1000);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(RushHourMapSelection.class.getName(), next.getComponent().getClassName());

        // Coming back to the menu through the full lifecycle shows Play again.
        controller.pause().stop().restart().start().resume().windowFocusChanged(true);
        assertTrue(play.isShown());
    }

    @Test
    public void aMenuOpenedWhileTheLastOneClosesKeepsItsClickSound() throws Exception {
        // Holds the thread that runs the old menu's stop(), so the test can wait on it and join it
        // later.
        Thread[] closing = new Thread[1];
        CountDownLatch held = new CountDownLatch(1);
        // Swaps the shared background player, a private static field, for one whose stop() blocks.
        Field player = RushHourSound.class.getDeclaredField("mMediaPlayer_Background");
        player.setAccessible(true);
        // A player that is slow to stop holds the closing thread until the next menu is up.
        player.set(null, new MediaPlayer() {
            @Override
            public void stop() {
                // Records the calling thread, then blocks until the latch is released.
                closing[0] = Thread.currentThread();
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Destroying the first menu must reach stop() on another thread, or the latch would block
        // this one. until waits until that thread has entered stop().
        launch().pause().stop().destroy();
        Launcher.until(() -> closing[0] != null);
        RushHourMenu menu = launch().get();
        // Releases the old menu's shutdown and joins it, so its whole cleanup runs before the new
        // menu's click sound is checked.
        held.countDown();
        closing[0].join();
        menu.findViewById(R.id.menuscore).performClick();
        assertTrue(clickPlayed());
    }

    @Test
    public void scoreBoardListsScoresHighestFirstWithTheCash() {
        // Scores are inserted out of order. The board must list them highest first, with serials
        // "1.", "2.", "3.".
        RushHourDBManager scores = new RushHourDBManager(mContext);
        scores.insertScore(1200);
        scores.insertScore(3400);
        scores.insertScore(50);
        mPrefs.edit().putLong("cash", 46).commit();
        RushHourMenu menu = launch().get();

        Dialog board = click(menu, R.id.menuscore);
        assertTrue(clickPlayed());
        assertTrue(board.isShowing());
        assertEquals("Cash $ 46", ((TextView) board.findViewById(R.id.dialogcurrentcash)).getText().toString());
        ListView list = board.findViewById(R.id.list);
        String[] expected = { "1.", "3400", "2.", "1200", "3.", "50" };
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Passing a null convertView makes the adapter build each row afresh.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[2 * i], ((TextView) row.findViewById(R.id.scoreboardserialno)).getText().toString());
            assertEquals(expected[2 * i + 1], ((TextView) row.findViewById(R.id.scoreboardscore)).getText().toString());
        }

        // Tapping the board's outer layout dismisses it.
        board.findViewById(R.id.menuscoreboard_layout).performClick();
        assertFalse(board.isShowing());
    }

    @Test
    public void scoreBoardIsEmptyWithNoScoreAndNoCash() {
        // A fresh database and no cash key give an empty list and "Cash $ 0".
        Dialog board = click(launch().get(), R.id.menuscore);
        assertEquals(0, ((ListView) board.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Cash $ 0", ((TextView) board.findViewById(R.id.dialogcurrentcash)).getText().toString());
    }

    /**
     * Returns the resource id that the button's background drawable was created from.
     */
    private static int icon(ImageButton image) {
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void soundDialogFlipsTheSettingFromRowAndIcon() {
        Dialog sound = click(launch().get(), R.id.menusound);
        ImageButton image = sound.findViewById(R.id.menusoundimage);
        // Sound is on when "EvveLiaSound" is unset, shown by the silent_mode_off icon.
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(image));

        // The row and the icon each flip the preference and the icon; tapping the outer layout
        // then dismisses the dialog.
        sound.findViewById(R.id.menusoundlayout).performClick();
        assertFalse(mPrefs.getBoolean("EvveLiaSound", true));
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(image));

        image.performClick();
        assertTrue(mPrefs.getBoolean("EvveLiaSound", false));
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(image));

        sound.findViewById(R.id.menusound_layout).performClick();
        assertFalse(sound.isShowing());
    }

    @Test
    public void soundIsOnWhenUnsetAndSilentWhenOff() throws Exception {
        // With the preference unset, building RushHourSound and asking for background music
        // creates the player.
        new RushHourSound(mContext);
        RushHourSound.playBackgroungMusic(2, mContext);
        assertNotNull(menuMusic());
        RushHourSound.stopBackgroundMusic();

        // With sound set off, a button click plays nothing and the same music request leaves the
        // player null.
        mPrefs.edit().putBoolean("EvveLiaSound", false).commit();
        RushHourMenu menu = launch().get();
        menu.findViewById(R.id.menuscore).performClick();
        assertFalse(clickPlayed());
        RushHourSound.playBackgroungMusic(2, menu);
        assertNull(menuMusic());
    }

    @Test
    public void resetYesClearsScoresAndCashWhileNoAndBackgroundKeepThem() {
        // Seeds one score and 9 cash to see which dialog actions keep or clear them.
        new RushHourDBManager(mContext).insertScore(900);
        mPrefs.edit().putLong("cash", 9).commit();
        RushHourMenu menu = launch().get();

        Dialog reset = click(menu, R.id.menureset);
        // No and tapping the outer layout both dismiss the dialog and keep the score and the cash.
        reset.findViewById(R.id.menuno).performClick();
        assertFalse(reset.isShowing());
        reset = click(menu, R.id.menureset);
        reset.findViewById(R.id.menuresetscore_layout).performClick();
        assertFalse(reset.isShowing());
        assertEquals(9, mPrefs.getLong("cash", -1));
        assertEquals(List.of(900L), storedScores());

        reset = click(menu, R.id.menureset);
        reset.findViewById(R.id.menuyes).performClick();
        assertFalse(reset.isShowing());
        // The -1 default shows that cash is written as 0, not removed, after Yes.
        assertEquals(0, mPrefs.getLong("cash", -1));
        assertTrue(storedScores().isEmpty());
    }
}
