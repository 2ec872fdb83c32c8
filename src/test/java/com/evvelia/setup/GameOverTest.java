/*
 * Checks the game-over screen as the game opens it. It shows results read from the intent's score,
 * distance and time extras, adds cash to the preferences and stores the score, and each button
 * starts a given screen. Cash grows by the whole hundreds of the score and must not be added again
 * when the screen is made anew. The Facebook share is followed through its log tag, from login
 * through the stream.publish request to logout; the offline case goes through the connection error
 * dialog.
 */
package com.evvelia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evvelia.Launcher;
import com.evvelia.R;
import com.evvelia.game.RushHourGame;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest extends ScreenCase {

    /** Opens the screen as the game does when the last life is gone. */
    private ActivityController<RushHourGameOver> gameOver(long score, float distance, long time) {
        // Score and time go in as longs and distance as a float, the types the game sends them as.
        Intent intent = new Intent(mContext, RushHourGameOver.class);
        intent.putExtra("score", score);
        intent.putExtra("distance", distance);
        intent.putExtra("time", time);
        return Launcher.start(intent);
    }

    private static String text(RushHourGameOver over, int id) {
        return ((TextView) over.findViewById(id)).getText().toString();
    }

    /**
     * The font is checked through the typeface shadow, which reports the asset path it was loaded
     * from.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void showsTheResultsAddsTheCashAndStoresTheScore() {
        mPrefs.edit().putLong("cash", 10).commit();
        ActivityController<RushHourGameOver> controller = gameOver(2550, 3.456f, 42);
        RushHourGameOver over = controller.get();
        assertEquals(" 2550 pts", text(over, R.id.gameoverscore));
        // Cash was 10 and 2550 holds 25 whole hundreds, so 10 + 25 = 35; the distance 3.456 shows
        // rounded to two places, 3.46.
        assertEquals(" $ 35", text(over, R.id.gameovercash));
        assertEquals(" 3.46 Km", text(over, R.id.gameoverdistance));
        assertEquals(" 42 S", text(over, R.id.gameovertime));
        assertEquals("font/lucidacalligraphyitalic.ttf", font(over.findViewById(R.id.gameoverscore)));
        assertEquals(35, mPrefs.getLong("cash", 0));
        assertEquals(List.of(2550L), storedScores());

        // A turn of the screen makes it anew from the same intent.
        over = controller.recreate().get();
        // The recreated screen shows the same cash without adding it again or storing a second
        // score.
        assertEquals(" $ 35", text(over, R.id.gameovercash));
        assertEquals(35, mPrefs.getLong("cash", 0));
        assertEquals(List.of(2550L), storedScores());
    }

    @Test
    public void cashAddsTheWholeHundredsOfEachScoreAndIsKeptBetweenGames() {
        // 250 adds 2, 99 adds 0 so cash stays 2, and 1099 adds 10 for 12.
        gameOver(250, 1, 10);
        assertEquals(2, mPrefs.getLong("cash", 0));
        RushHourGameOver over = gameOver(99, 1, 10).get();
        assertEquals(" $ 2", text(over, R.id.gameovercash));
        over = gameOver(1099, 1, 10).get();
        assertEquals(" $ 12", text(over, R.id.gameovercash));
    }

    @Test
    public void emptyExtrasShowAddAndStoreNothing() {
        mPrefs.edit().putLong("cash", 7).commit();
        RushHourGameOver over = Launcher.<RushHourGameOver>start(
                new Intent(mContext, RushHourGameOver.class).putExtras(new Bundle())).get();
        // With no extras the fields stay empty, the cash stays 7 and nothing is stored.
        assertEquals("", text(over, R.id.gameoverscore));
        assertEquals("", text(over, R.id.gameovercash));
        assertEquals(7, mPrefs.getLong("cash", 0));
        assertTrue(storedScores().isEmpty());
    }

    @Test
    public void rowsSlideInMenuMusicPlaysWhileShownAndButtonsClick() throws Exception {
        ActivityController<RushHourGameOver> controller = gameOver(100, 1, 1);
        RushHourGameOver over = controller.get();
        // The slide-in animations have ended by the time the screen is set up, and menu music is
        // playing.
        assertTrue(over.mAnimationLeft.hasEnded() && over.mAnimationRight.hasEnded());
        assertNotNull(menuMusic());

        // Skip plays the click sound and closes the screen; pausing it then releases the menu
        // music.
        over.findViewById(R.id.skip).performClick();
        assertTrue(shadowOf(RushHourSound.mSoundPool).wasResourcePlayed(R.raw.rushhourbuttonclick));
        assertTrue(over.isFinishing());
        controller.pause();
        assertNull(menuMusic());
    }

    @Test
    public void playAgainStartsTheGameAndMarketOpensTheStorePage() {
        RushHourGameOver over = gameOver(100, 1, 1).get();
        // Market opens the store page through a view intent and keeps this screen open.
        over.findViewById(R.id.market).performClick();
        Intent market = shadowOf(over).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.rushhour", market.getDataString());
        assertFalse(over.isFinishing());

        // Play again starts the game and closes this screen.
        over.findViewById(R.id.playagain).performClick();
        assertEquals(RushHourGame.class.getName(),
                shadowOf(over).getNextStartedActivity().getComponent().getClassName());
        assertTrue(over.isFinishing());
    }

    @Test
    public void facebookLogsInPostsTheScoreAndLogsOut() throws Exception {
        RushHourGameOver over = gameOver(2550, 3.5f, 42).get();
        ShadowLog.clear();
        over.findViewById(R.id.facebook).performClick();
        // The test waits until logout has been logged, since the share does not finish within the
        // click.
        Launcher.until(() -> messages().contains("logout"));
        List<String> facebook = messages();
        assertTrue(facebook.get(0).startsWith("login of "));
        String request = facebook.get(1);
        assertTrue(request.startsWith("request null") && request.contains("method=stream.publish"));
        // The attachment JSON starts right after "attachment=", which is 11 characters long.
        JSONObject attachment = new JSONObject(new JSONTokener(request.substring(request.indexOf("attachment=") + 11)));
        // The post name is the name format filled with the score and then the time.
        assertEquals(String.format(over.getString(R.string.facebookpostname), 2550L, 42L), attachment.getString("name"));
        assertTrue(attachment.getString("name").contains("2550") && attachment.getString("name").contains("42"));
        assertEquals(over.getString(R.string.facebookpostcaption), attachment.getString("caption"));
        assertEquals(over.getString(R.string.facebookpostdescription), attachment.getString("description"));
        assertEquals(over.getString(R.string.foiwelink), attachment.getString("href"));
        JSONObject media = attachment.getJSONArray("media").getJSONObject(0);
        assertEquals("image", media.getString("type"));
        assertEquals(over.getString(R.string.facebookpostimagesrc), media.getString("src"));
        assertEquals(over.getString(R.string.facebookpostimagehref), media.getString("href"));
        assertEquals("logout", facebook.get(2));
    }

    private static List<String> messages() {
        return ShadowLog.getLogsForTag("Facebook").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void facebookOfflineShowsTheConnectionErrorUntilDismissed() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RushHourGameOver over = gameOver(100, 1, 1).get();
        ShadowLog.clear();
        over.findViewById(R.id.facebook).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("font/lucidacalligraphyitalic.ttf", font(error.findViewById(R.id.errorconnection)));
        // The error dialog closes on a touch outside it, and no Facebook call was made.
        assertTrue(shadowOf(error).isCancelableOnTouchOutside());
        assertTrue(messages().isEmpty());
        error.findViewById(R.id.errorok).performClick();
        assertFalse(error.isShowing());

        // A second press shows the same dialog again, and back dismisses it.
        over.findViewById(R.id.facebook).performClick();
        assertTrue(error.isShowing());
        error.onBackPressed();
        assertFalse(error.isShowing());
    }
}
