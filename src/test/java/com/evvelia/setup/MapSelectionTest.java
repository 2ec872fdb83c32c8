/*
 * Drives the bike and map selection screen under Robolectric the way a player reaches it, from the
 * menu's Play button, and checks what it shows, saves and starts. Each test calls open(), which
 * starts the menu, clicks Play, idles the main looper and then starts whatever activity the menu
 * asked for. The helper visibleRow reads which single bike or map row is shown. The helper swipe
 * feeds a ten-step touch gesture to a layout, and toastText reads the latest toast. ScreenCase
 * resets the shared sound before each test.
 */
package com.evvelia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvelia.Launcher;
import com.evvelia.R;
import com.evvelia.game.RushHourGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapSelectionTest extends ScreenCase {

    /**
     * Bike row layouts in display order; index 0 is the row shown on opening, and visibleRow
     * results are positions in this array.
     */
    private static final int[] BIKES = { R.id.bikeredlayout, R.id.bikebluelayout,
            R.id.bikeyellowlayout, R.id.bikewhitelayout };
    /**
     * Map row layouts in display order; with three rows, stepping back from index 0 wraps to 2.
     */
    private static final int[] MAPS = { R.id.mapsmalltownlayout, R.id.mapbrickslayout,
            R.id.mapjunglelayout };

    /** Opens the selection screen from the menu's Play, as a player does. */
    private RushHourMapSelection open() {
        RushHourMenu menu = Launcher.<RushHourMenu>start(Launcher.launcherIntent()).get();
        menu.findViewById(R.id.menuplay).performClick();
        // The menu starts the selection only after its slide-out animation has run, so without
        // this idle getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the activity from the intent the menu recorded, as the system would.
        RushHourMapSelection selection = Launcher.<RushHourMapSelection>start(
                shadowOf(menu).getNextStartedActivity()).get();
        // Lets the selection's start-up work run, such as setting the cash text and the music,
        // before a test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return selection;
    }

    /**
     * Returns the index in rows of the one visible row, or -1 when none is visible. A second
     * visible row fails the test, because visible is no longer -1 when it is found. For example,
     * if only bikebluelayout is visible, the result is 1.
     */
    private static int visibleRow(RushHourMapSelection selection, int[] rows) {
        int visible = -1;
        for (int i = 0; i < rows.length; i++) {
            if (selection.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
                assertEquals("one row at a time", -1, visible);
                visible = i;
            }
        }
        return visible;
    }

    /**
     * Sends DOWN at (fromX, 40), then nine MOVE events and an UP on step 10, each a tenth further
     * along. Event times spread evenly over millis, so the speed is (toX - fromX) / millis. For
     * example, 250 to 50 in 100 ms covers 200 px in 0.1 s, which is 2000 px/s. Y drifts linearly
     * to 40 + offY.
     */
    private static void swipe(View table, float fromX, float toX, float offY, long millis) {
        long start = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        for (int step = 1; step <= 10; step++) {
            table.dispatchTouchEvent(MotionEvent.obtain(start, start + millis * step / 10,
                    step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, 40 + offY * step / 10, 0));
        }
    }

    /**
     * Reads the text inside the toast's custom view, so it only works for toasts built with a
     * toast_text view.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void resumeShowsTheCashHidesLoadingAndPlaysMenuMusic() throws Exception {
        // Cash is stored as a long under "cash", and the screen shows it after a leading space, as
        // " $ 12".
        mPrefs.edit().putLong("cash", 12).commit();
        RushHourMapSelection selection = open();
        assertEquals(" $ 12", ((TextView) selection.findViewById(R.id.mapscreencash)).getText().toString());
        assertEquals(View.GONE, selection.findViewById(R.id.selectionloading).getVisibility());
        assertNotNull(menuMusic());

        // With no "cash" key at all, the screen shows 0.
        mPrefs.edit().clear().commit();
        selection = open();
        assertEquals(" $ 0", ((TextView) selection.findViewById(R.id.mapscreencash)).getText().toString());
    }

    @Test
    public void arrowsAndSwipesStepThroughBikesAndMapsWrappingAtBothEnds() {
        RushHourMapSelection selection = open();
        // By the assertions below, bikearrowleft steps forward and bikearrowright steps back,
        // whatever the ids suggest.
        View bikeNext = selection.findViewById(R.id.bikearrowleft);
        View bikeBack = selection.findViewById(R.id.bikearrowright);
        assertEquals(0, visibleRow(selection, BIKES));
        // Stepping back from the first bike wraps to the last, index 3.
        bikeBack.performClick();
        assertEquals(3, visibleRow(selection, BIKES));
        bikeNext.performClick();
        assertEquals(0, visibleRow(selection, BIKES));
        // Walks forward through all four bikes; one more step then wraps 3 back to 0.
        for (int i = 1; i <= 3; i++) {
            bikeNext.performClick();
            assertEquals(i, visibleRow(selection, BIKES));
        }
        bikeNext.performClick();
        assertEquals(0, visibleRow(selection, BIKES));

        // The map arrows follow the same pattern: maparrowright steps back and wraps 0 to 2, and
        // maparrowleft steps forward.
        selection.findViewById(R.id.maparrowright).performClick();
        assertEquals(2, visibleRow(selection, MAPS));
        selection.findViewById(R.id.maparrowleft).performClick();
        assertEquals(0, visibleRow(selection, MAPS));

        View bikes = selection.findViewById(R.id.bikeselectionlayout);
        View maps = selection.findViewById(R.id.mapselectionlayout);
        // A right-to-left swipe steps forward like bikearrowleft (0 to 1). Left-to-right swipes
        // step back: 1 to 0, then wrap to 3.
        swipe(bikes, 250, 50, 0, 100);
        assertEquals(1, visibleRow(selection, BIKES));
        swipe(bikes, 50, 250, 0, 100);
        swipe(bikes, 50, 250, 0, 100);
        assertEquals(3, visibleRow(selection, BIKES));
        // Map swipes follow the same directions: back from 0 wraps to 2, and forward from 2 wraps
        // to 0. The last check shows they leave the bike row alone.
        swipe(maps, 50, 250, 0, 100);
        assertEquals(2, visibleRow(selection, MAPS));
        swipe(maps, 250, 50, 0, 100);
        assertEquals(0, visibleRow(selection, MAPS));
        assertEquals(3, visibleRow(selection, BIKES));
    }

    @Test
    public void swipeCountsOnlyPastItsThresholds() {
        RushHourMapSelection selection = open();
        View bikes = selection.findViewById(R.id.bikeselectionlayout);
        // Each of the first three gestures misses one condition and leaves row 0 in place, while
        // the fourth is accepted. So the sideways-distance cutoff lies between 120 and 122 px.
        swipe(bikes, 250, 130, 0, 100); // 120 px across
        swipe(bikes, 250, 50, 260, 100); // 260 px off the line
        swipe(bikes, 250, 50, 0, 2000); // 100 px/s
        assertEquals(0, visibleRow(selection, BIKES));
        swipe(bikes, 250, 128, 0, 100); // 122 px across
        assertEquals(1, visibleRow(selection, BIKES));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockedItemsShowBuyAndPlayRefusesUntilAFreeOneIsBack() {
        RushHourMapSelection selection = open();
        // Steps forward to the blue bike, index 1.
        selection.findViewById(R.id.bikearrowleft).performClick();
        Bitmap blue = ((BitmapDrawable) ((ImageView) selection.findViewById(R.id.bikeblue)).getDrawable()).getBitmap();
        // Compares two fixed points of the drawn image, the centre and the top-left corner,
        // against the expected colours.
        assertEquals(0xFFFFC107, blue.getPixel(blue.getWidth() / 2, blue.getHeight() / 2));
        assertEquals(0xFF1565C0, blue.getPixel(1, 1));

        // Play with a locked bike only shows the supportedfullversion toast. No bike colour is
        // saved and no activity is started.
        selection.findViewById(R.id.selectionplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selection.getString(R.string.supportedfullversion), toastText());
        assertFalse(mPrefs.contains("EvveLiaBikeColor"));
        assertNull(shadowOf(selection).getNextStartedActivity());

        // Resets the toasts so toastText reads the one from tapping the bike image, not the
        // earlier one.
        ShadowToast.reset();
        selection.findViewById(R.id.bikeblue).performClick();
        assertEquals(selection.getString(R.string.supportedfullversion), toastText());

        // The bike goes back to free index 0, but the map steps forward to index 1, which is also
        // refused.
        selection.findViewById(R.id.bikearrowright).performClick();
        selection.findViewById(R.id.maparrowleft).performClick();
        selection.findViewById(R.id.selectionplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(selection).getNextStartedActivity());
        assertEquals(selection.getString(R.string.supportedfullversion), toastText());

        // Map back to 0: with both choices free, Play now starts an activity.
        selection.findViewById(R.id.maparrowright).performClick();
        selection.findViewById(R.id.selectionplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void playSavesTheChoiceSendsTheEventAndStartsTheGame() {
        RushHourMapSelection selection = open();
        // Clears earlier log lines so the search below only sees what this click logged.
        ShadowLog.clear();
        selection.findViewById(R.id.selectionplay).performClick();
        assertTrue(shadowOf(RushHourSound.mSoundPool).wasResourcePlayed(R.raw.rushhourbuttonclick));
        // Preferences store the choice 1-based (map 1, bike 1), while the logged event reports the
        // same choice 0-based (Bike=0, Map=0). The keys must match exactly as spelled here.
        assertEquals(1, mPrefs.getInt("EvveLiaRoadMap", 0));
        assertEquals(1, mPrefs.getInt("EvveLiaBikeColor", 0));
        assertEquals(0.0f, mPrefs.getFloat("EvveLiaBikeTopSpeed", -1), 0);
        assertEquals(0.02f, mPrefs.getFloat("EvveLiaBikeAccleration", -1), 0);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("event Selection {")
                        && log.msg.contains("Bike=0") && log.msg.contains("Map=0")));
        // The game is not started during the click itself; it starts after the looper idles, with
        // the loading view visible by then.
        assertNull(shadowOf(selection).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, selection.findViewById(R.id.selectionloading).getVisibility());
        Intent game = shadowOf(selection).getNextStartedActivity();
        assertEquals(RushHourGame.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void skipClosesTheScreen() {
        RushHourMapSelection selection = open();
        // Skip finishes the screen through posted work, so finishing is only true after the idle.
        selection.findViewById(R.id.selectionskip).performClick();
        assertFalse(selection.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selection.isFinishing());
    }

    @Test
    public void adBarShowsOnline() {
        RushHourMapSelection selection = open();
        // The ad bar is not visible at once; the test waits until Launcher.until sees it become
        // visible.
        Launcher.until(() -> selection.findViewById(R.id.ad).getVisibility() == View.VISIBLE);
    }
}
