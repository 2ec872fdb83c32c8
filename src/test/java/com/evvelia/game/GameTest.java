/*
 * Drives the game screen end to end under Robolectric. Each test starts the activity through
 * Launcher, makes its surface through SurfaceShadow, waits for loading to end, then works on the
 * live logic, bike, cars and score. The game's own threads keep running, so tests pause the game
 * thread before changing the car list by hand and use Launcher.until to wait on looper and thread
 * work. Speed, sound pools and screen sizes are static, so each test resets them first and the
 * teardown stops the threads that share them. The last two tests build a RushHourScore alone to
 * check level and pause-time rules.
 */
package com.evvelia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvelia.Launcher;
import com.evvelia.R;
import com.evvelia.setup.RushHourGameOver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * SurfaceShadow stands in for every SurfaceView, so frames land in its 320x470 bitmap and each
 * posted canvas is counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class GameTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the game takes its bike settings and sound switch from, as the
     * tests that write it and then check RushHourPanel show.
     */
    private final SharedPreferences mPrefs = mContext.getSharedPreferences("EvveLia", Context.MODE_PRIVATE);
    private ActivityController<RushHourGame> mController;
    private RushHourGame mGame;
    private SurfaceShadow mSurface;
    private RushHourGameLogic mLogic;

    @Before
    public void freshGame() {
        // Sound holders and the speed are static, so without this reset a test would start with
        // the previous test's values.
        RushHourGame.mSound = null;
        RushHourGameSound.mSoundPool = null;
        RushHourSpeed.smfSpeed = 0;
        RushHourSpeed.smfLevelBonusSpeed = 0;
        // ShadowMediaPlayer needs media info for each data source before it will play; here every
        // source reports one hour long with no preparation delay, so the music can start and keep
        // playing through a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Ends the game and the speed threads that outlive it, since the speed is shared. */
    @After
    public void closeGame() throws InterruptedException {
        if (mController != null) {
            mController.pause().stop().destroy();
            // The cleared flags and a life below zero are what the leftover speed threads stop on;
            // the sleep gives them time to notice before the next test resets the shared speed.
            mGame.mbAccelerate = false;
            mGame.bDecelerate = false;
            if (mLogic != null) {
                mLogic.mScore.miLife = -1;
            }
            Thread.sleep(200);
        }
    }

    /** Starts the game as the selection screen does, then makes its surface as Android would. */
    private void start() {
        mController = Launcher.start(new Intent(mContext, RushHourGame.class));
        mGame = mController.get();
        // The loading dialog is checked while still up, before create() fires the holder's
        // surfaceCreated callbacks as Android would.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        mSurface = Shadow.extract(mGame.mGameView);
        mSurface.create();
        // Loading ends on another thread; until keeps idling the main looper so the dialog's
        // dismissal and other posted work run.
        Launcher.until(() -> !mGame.mbLoading);
        assertFalse(loading.isShowing());
        mLogic = mGame.mGameView.mGameLogic;
    }

    /** Starts the game with a bike whose acceleration reaches top speed in half a second. */
    private void startAtTopSpeed() {
        // An acceleration of 1.0 gets the bike to top speed quickly; waiting for the accelerate
        // flag to drop lets tests begin at a steady speed.
        mPrefs.edit().putFloat("EvveLiaBikeAccleration", 1.0f).commit();
        start();
        Launcher.until(() -> !mGame.mbAccelerate);
    }

    private static MediaPlayer music() {
        try {
            // The music player is a private static field, read by reflection; the tests treat null
            // as no music player.
            Field player = RushHourGameSound.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            return (MediaPlayer) player.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean played(int sound) {
        // Asks the shadow of the static SoundPool whether a resource id was played, so the game's
        // pool must already exist.
        return shadowOf(RushHourGameSound.mSoundPool).wasResourcePlayed(sound);
    }

    private RushHourCar carOnTheBike() {
        // The game thread is paused so it is not going through the list while the car is added;
        // the taxi sits at the bike's y in the bike's lane, so the first frame after startGame
        // finds a collision.
        mGame.mGameThread.pauseGame();
        RushHourBike bike = mLogic.mBike;
        RushHourCar car = new RushHourTaxi(150, bike.mfPosition_Y, bike.miLane, 11);
        mLogic.mCarArray.add(car);
        mGame.mGameThread.startGame();
        return car;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startBuildsTheSceneThenDrawsItAboutThirtyFramesASecondAndSpeedsUp() throws Exception {
        mPrefs.edit().putFloat("EvveLiaBikeAccleration", 1.0f).putFloat("EvveLiaBikeTopSpeed", 0.5f).commit();
        start();
        assertEquals(1.0f, RushHourPanel.mBikeAccleration, 0);
        assertEquals(0.5f, RushHourPanel.mBikeTopSpeed, 0);
        // The screen size matches the shadow surface's 320x470 bitmap.
        assertEquals(320, RushHourPanel.miScreenWidth);
        assertEquals(470, RushHourPanel.miScreenHeight);
        assertFalse(mLogic.mRoadLineArray.isEmpty() || mLogic.mHouseArray.isEmpty() || mLogic.mTreeArray.isEmpty());
        int cars = mLogic.mCarArray.size();
        assertTrue(cars == 1 || cars == 2);
        // With two cars, they are in different lanes.
        assertTrue(cars == 1 || mLogic.mCarArray.get(0).miLaneNumber != mLogic.mCarArray.get(1).miLaneNumber);
        // Lane 2 is the middle of the three lanes.
        assertEquals(2, mLogic.mBike.miLane);
        assertTrue(music().isPlaying());

        // Frames are counted by unlockCanvasAndPost calls; the 20 to 36 window around thirty a
        // second allows for timing on the test machine.
        int posted = mSurface.miPosted;
        Thread.sleep(1000);
        int frames = mSurface.miPosted - posted;
        assertTrue("frames in a second: " + frames, frames >= 20 && frames <= 36);

        // Top speed is the base 3 plus the top-speed setting, scaled by height over width: (3.0 +
        // 0.5) × 470 / 320 = 5.140625; the speed may land less than one above it.
        float top = (3.0f + 0.5f) * 470 / 320.0f;
        Launcher.until(() -> !mGame.mbAccelerate);
        assertTrue(RushHourSpeed.smfSpeed >= top && RushHourSpeed.smfSpeed < top + 1.0f);

        // Waits for a car in the top 200 pixels so its image is on the surface when the pixels are
        // read.
        Launcher.until(() -> mLogic.mCarArray.stream().anyMatch(car -> car.mfPosition_Y > 0 && car.mfPosition_Y < 200));
        mGame.mGameThread.pauseGame();
        int[] pixels = new int[320 * 470];
        // The thread was paused first so it does not draw while the bitmap is read.
        mSurface.mSurface.getPixels(pixels, 0, 320, 0, 0, 320, 470);
        Set<Integer> drawn = new HashSet<>();
        for (int pixel : pixels) {
            drawn.add(pixel);
        }
        // Keys 1 to 4 are checked in every run, joined by the colours of visible cars and the
        // house models in the top 350 pixels; each is a key into RushHourPanel.mGameImagesBitmap.
        ArrayList<Integer> keys = new ArrayList<>(List.of(1, 2, 3, 4));
        for (RushHourCar car : mLogic.mCarArray) {
            if (car.mfPosition_Y > 0 && car.mfPosition_Y < 200) {
                keys.add(car.miCarColour);
            }
        }
        for (RushHourHouse house : mLogic.mHouseArray) {
            if (house.mfPosition_Y > 0 && house.mfPosition_Y < 350) {
                keys.add(house.miModelLeft);
                keys.add(house.miModelRight);
            }
        }
        for (int key : keys) {
            Bitmap image = RushHourPanel.mGameImagesBitmap.get(key);
            // An image counts as drawn when the colour of its centre pixel appears anywhere on the
            // surface.
            assertTrue("drawn: " + key, drawn.contains(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)));
        }
    }

    @Test
    public void hudShowsDistanceTimeLevelAndScore() {
        start();
        RushHourScore score = mLogic.mScore;
        // Moving the start time back four seconds reads as four seconds played.
        score.mlStartTime -= 4000; // four seconds played
        score.mfDistanceCovered = 2500;
        score.mlScore = 1234;
        // The HUD shows the new values only on later updates, so the test waits for them.
        Launcher.until(() -> " 4 S".equals(text(R.id.timespend)) && "1234 pts".equals(text(R.id.scorescored)));
        // Distance shows whole kilometres, 2500 / 1000 giving 2; it is read from the live value
        // because the bike keeps moving.
        assertEquals(" " + (int) (score.mfDistanceCovered / 1000) + " Km", text(R.id.distancecovered));
        assertTrue(text(R.id.distancecovered).startsWith(" 2"));
        // No level has been passed yet.
        assertEquals(" 0", text(R.id.levelcompleted));
    }

    private String text(int id) {
        return ((TextView) mGame.findViewById(id)).getText().toString();
    }

    @Test
    public void leftAndRightChangeOneLaneWithinTheRoadWithTheMoveSound() {
        start();
        RushHourBike bike = mLogic.mBike;
        View left = mGame.findViewById(R.id.left);
        View right = mGame.findViewById(R.id.right);
        // Lane 2 to lane 1 starts a slide and plays the move sound.
        left.performClick();
        assertEquals(1, bike.miLane);
        assertTrue(played(R.raw.rushhourmove));
        right.performClick();
        // Input is ignored until the bike reaches its target and is navigable again.
        assertEquals("no change while sliding", 1, bike.miLane);
        Launcher.until(() -> bike.isNavigable);
        // A lane is 2 × RushHourRoadLine.smfPosition_X wide, so lane 1 sits that far left of
        // centre.
        assertEquals(-2 * RushHourRoadLine.smfPosition_X, bike.mfPosition_X, 0.001f);
        // Left in lane 1 leaves the bike where it is and starts no slide.
        left.performClick();
        assertEquals(1, bike.miLane);
        assertTrue(bike.isNavigable);

        for (int lane = 2; lane <= 3; lane++) {
            right.performClick();
            Launcher.until(() -> bike.isNavigable);
            assertEquals(lane, bike.miLane);
        }
        // Lane 3 mirrors lane 1 on the right, and a further right press is ignored.
        assertEquals(2 * RushHourRoadLine.smfPosition_X, bike.mfPosition_X, 0.001f);
        right.performClick();
        assertEquals(3, bike.miLane);
        assertTrue(bike.isNavigable);
    }

    private static void touch(View view, int action) {
        // The event goes straight to the view, so its touch listener sees the given action.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void brakeSlowsToAStopWhileHeldAndTheBikeSpeedsUpOnRelease() {
        startAtTopSpeed();
        View brake = mGame.findViewById(R.id.brakeright);
        touch(brake, MotionEvent.ACTION_DOWN);
        // While held, the brake shows the lit drawable and plays the brake sound.
        assertEquals(R.drawable.downlight, shadowOf(brake.getBackground()).getCreatedFromResId());
        assertTrue(played(R.raw.rushhourbrake));
        // Holding the brake brings the shared speed down to 0.
        Launcher.until(() -> RushHourSpeed.smfSpeed == 0);

        touch(brake, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.down, shadowOf(brake.getBackground()).getCreatedFromResId());
        // 4.4 sits just under 3 × 470 / 320 ≈ 4.406, the first test's top-speed formula with
        // nothing added.
        Launcher.until(() -> RushHourSpeed.smfSpeed > 4.4f);
    }

    @Test
    public void carsScrollGoPastTheBottomAndANewBatchComesFromAbove() {
        startAtTopSpeed();
        // Pausing the thread and setting the road speed to 0 lets a direct physics step show a
        // car's own motion alone.
        mGame.mGameThread.pauseGame();
        RushHourSpeed.smfSpeed = 0;
        mLogic.mCarArray.clear();
        // y 480 is below the 470-pixel screen, so this taxi is already past the bottom.
        RushHourCar gone = new RushHourTaxi(0, 480, 1, 11);
        RushHourCar near = new RushHourTruck(0, 50, 3, 21);
        mLogic.mCarArray.add(gone);
        mLogic.mCarArray.add(near);
        // One step drops the taxi and moves the truck by road speed less its own: 50 + 0 − 0.75 =
        // 49.25, so the truck's speed is 0.75.
        mGame.mGameView.updateRoadMapGrassPhysics();
        assertEquals(List.of(near), mLogic.mCarArray);
        assertEquals(49.25f, near.mfPosition_Y, 0.001f);

        RushHourSpeed.smfSpeed = 40;
        // At road speed 40 the truck goes 49.25 + 40 − 0.75 = 88.5, and new cars are added after
        // it, all still above the top edge.
        mGame.mGameView.updateRoadMapGrassPhysics();
        assertEquals(88.5f, near.mfPosition_Y, 0.001f);
        assertTrue(mLogic.mCarArray.size() > 1);
        for (RushHourCar car : mLogic.mCarArray.subList(1, mLogic.mCarArray.size())) {
            assertTrue(car.mfPosition_Y < 0);
        }
    }

    @Test
    public void crashTakesALifeThenTheSceneIsMadeAnewFromTheLevelStart() {
        startAtTopSpeed();
        RushHourScore score = mLogic.mScore;
        // Level 1 with 12345 covered; after the crash the distance goes back to that level's
        // start, 10000.
        score.miLevel = 1;
        score.mfDistanceCovered = 12345;
        ArrayList<RushHourCar> cars = mLogic.mCarArray;
        RushHourCar car = carOnTheBike();
        // Losing the first of three lives hides the third life icon.
        Launcher.until(() -> mGame.findViewById(R.id.life_three).getVisibility() == View.GONE);
        assertEquals(2, score.miLife);
        // The crash vibrates for 150 ms.
        assertEquals(150, shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(played(R.raw.rushhourcarcrash));
        assertEquals(10000, score.mfDistanceCovered, 0);

        RushHourBlood blood = mLogic.mBlood;
        float y = car.mfPosition_Y;
        // A lane change during the crash is ignored, so the bike stays in lane 2.
        mGame.findViewById(R.id.right).performClick();
        assertEquals(2, mLogic.mBike.miLane);
        // The blood grows to full size while the car that was hit stays put, so the scene is
        // frozen.
        Launcher.until(() -> blood.mfScaleFactor >= 1);
        assertEquals(y, car.mfPosition_Y, 0);

        // Once the crash is over, the blood is gone, the car list is a new one and the bike can
        // move again.
        Launcher.until(() -> !mGame.mGameView.mbCollisionOccured);
        assertNull(mLogic.mBlood);
        assertNotSame(cars, mLogic.mCarArray);
        assertTrue(mLogic.mBike.isNavigable);
        // The bike speeds up again after the crash.
        Launcher.until(() -> RushHourSpeed.smfSpeed > 4.4f);
    }

    @Test
    public void crashOnTheLastLifeEndsTheGameWithItsResults() {
        startAtTopSpeed();
        RushHourScore score = mLogic.mScore;
        // Moving the start back twenty seconds means at least 20 seconds played.
        score.mlStartTime -= 20000;
        score.miLife = 1;
        score.mlScore = 2500;
        ShadowLog.clear();
        carOnTheBike();
        Launcher.until(() -> score.miLife == 0);
        assertEquals(View.GONE, mGame.findViewById(R.id.life_one).getVisibility());
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.gameover).getVisibility());
        assertTrue(played(R.raw.rushhourgameover));
        // The analytics call is seen through its log tag; a Crash event goes out when the game
        // ends.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("event Crash : {")));

        // The game closes itself and hands its results to the game-over screen: score, distance in
        // km, time in seconds.
        Launcher.until(() -> mGame.isFinishing());
        Intent over = shadowOf(mGame).getNextStartedActivity();
        assertEquals(RushHourGameOver.class.getName(), over.getComponent().getClassName());
        Bundle results = over.getExtras();
        assertEquals(2500, results.getLong("score"));
        assertEquals(score.mfDistanceCovered / 1000, results.getFloat("distance"), 0);
        assertTrue(score.mfDistanceCovered > 0);
        long time = results.getLong("time");
        // The time passed on is at least the 20 seconds added and at most the net time played at
        // the end.
        assertTrue(time >= 20 && time <= score.mlNetTimePlayed / 1000);
    }

    @Test
    public void levelUpAddsScoreAndSpeedAndEveryFifthGivesBackALife() {
        startAtTopSpeed();
        RushHourScore score = mLogic.mScore;
        // Level 4 with two lives, and the third icon hidden to match; 10001 passes the 10000 each
        // level needs.
        score.miLevel = 4;
        score.miLife = 2;
        mGame.findViewById(R.id.life_three).setVisibility(View.GONE);
        float speed = RushHourSpeed.smfSpeed;
        score.mfLevelDistanceCovered = 10001;
        Launcher.until(() -> mGame.findViewById(R.id.life_three).getVisibility() == View.VISIBLE);
        assertEquals(5, score.miLevel);
        // Each level-up adds 1000 plus 100 times the new level: 1000 + 100 × 5 = 1500, as with
        // 1100 and 1200 for levels 1 and 2 in the level-rules test.
        assertEquals(1500, score.mlScore);
        assertEquals(3, score.miLife);
        // The speed rises by 0.4 times the width factor.
        assertEquals(speed + RushHourGame.mfWidthFactor * 0.4f, RushHourSpeed.smfSpeed, 0.001f);
        assertTrue(played(R.raw.rushhourlevelcomplete));
        // Level 5 is a fifth level, so a life comes back with its own sound.
        assertTrue(played(R.raw.rushhourlifeup));
    }

    @Test
    public void backOrFocusLossPausesUntilResumeAndQuitCloses() throws Exception {
        start();
        RushHourScore score = mLogic.mScore;
        // Back opens the pause dialog and stops updates.
        mGame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        assertFalse(mGame.mGameView.mbUpdateable);
        Thread.sleep(300);
        // Leaving and coming back keeps the time at which the pause began.
        mController.pause().resume();
        pause.findViewById(R.id.quitgameresume).performClick();
        assertFalse(pause.isShowing());
        assertTrue(mGame.mGameView.mbUpdateable);
        // Only the time the dialog was up counts as paused: at least the 300 ms slept, with the
        // pause and resume in between not restarting it.
        assertTrue(score.mlPauseTime >= 300 && score.mlPauseTime < 1000);

        // Losing window focus pauses the game too.
        mController.windowFocusChanged(false);
        pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        ShadowLog.clear();
        // Quit sends a Quit event and closes the screen.
        pause.findViewById(R.id.quitgamequit).performClick();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("event Quit : {")));
        assertTrue(mGame.isFinishing());
    }

    @Test
    public void leavingAndComingBackResumesTheLoopAndTheMusic() {
        start();
        // Going to the background stops updates, marks when the pause began and releases the music
        // player.
        mController.pause().stop();
        assertFalse(mGame.mGameView.mbUpdateable);
        assertTrue(mLogic.mScore.mlStartPauseTime > 0);
        assertNull(music());
        // The game thread then waits instead of drawing.
        Launcher.until(() -> mGame.mGameThread.getState() == Thread.State.WAITING);
        int posted = mSurface.miPosted;
        mController.restart().start().resume();
        // The surface is made again on return, as Android does, before frames can resume.
        mSurface.create();
        Launcher.until(() -> mSurface.miPosted > posted + 5);
        // A new music player is made and plays.
        Launcher.until(() -> music() != null && music().isPlaying());
    }

    @Test
    public void leavingWhileLoadingAndComingBackRunsTheLoop() {
        mController = Launcher.start(new Intent(mContext, RushHourGame.class));
        mGame = mController.get();
        // Pausing before the surface exists, while still loading, must not keep the loop from
        // running once the screen returns.
        mController.pause();
        Launcher.until(() -> mGame.mGameThread.getState() == Thread.State.WAITING);
        mController.resume();
        mSurface = Shadow.extract(mGame.mGameView);
        mSurface.create();
        Launcher.until(() -> !mGame.mbLoading);
        mLogic = mGame.mGameView.mGameLogic;
        int posted = mSurface.miPosted;
        Launcher.until(() -> mSurface.miPosted > posted + 5);
    }

    @Test
    public void soundOffKeepsMusicAndEffectsSilent() {
        mPrefs.edit().putBoolean("EvveLiaSound", false).commit();
        start();
        // With sound off no music player is made, and lane and brake input play no effects.
        assertNull(music());
        mGame.findViewById(R.id.left).performClick();
        touch(mGame.findViewById(R.id.brakeleft), MotionEvent.ACTION_DOWN);
        assertFalse(played(R.raw.rushhourmove));
        assertFalse(played(R.raw.rushhourbrake));
    }

    @Test
    public void collisionNeedsTheSameLaneAndAStrictOverlap() {
        start();
        mGame.mGameThread.pauseGame();
        RushHourBike bike = mLogic.mBike;
        float top = bike.mfPosition_Y;
        // The bike spans from its top to its top plus its height.
        float rear = top + bike.mfBikeHeight;
        // A taxi overlapping by one pixel collides; one whose bottom just meets the bike's top
        // does not.
        assertTrue(mLogic.isCollitionOccured(bike, new RushHourTaxi(0, top - RushHourTaxi.smfHeight + 1, 2, 11)));
        assertFalse(mLogic.isCollitionOccured(bike, new RushHourTaxi(0, top - RushHourTaxi.smfHeight, 2, 11)));
        assertTrue(mLogic.isCollitionOccured(bike, new RushHourTruck(0, top - RushHourTruck.smfHeight + 1, 2, 21)));
        // A truck starting one pixel above the bike's rear collides; one starting at the rear does
        // not.
        assertTrue(mLogic.isCollitionOccured(bike, new RushHourTruck(0, rear - 1, 2, 21)));
        assertFalse(mLogic.isCollitionOccured(bike, new RushHourTruck(0, rear, 2, 21)));
        // Lane 1 against the bike's lane 2 does not collide, even at the same height.
        assertFalse(mLogic.isCollitionOccured(bike, new RushHourTaxi(0, top, 1, 11)));
    }

    @Test
    public void levelRulesCapTheBonusAndGiveALifeOnlyEveryFifthLevelBelowThree() {
        // A width factor of 1 makes the per-level speed step exactly 0.4.
        RushHourGame.mfWidthFactor = 1;
        RushHourScore score = new RushHourScore(new Handler(Looper.getMainLooper()));
        // A bonus already at 2.8 leaves room for one more 0.4 step but not a second.
        RushHourSpeed.smfLevelBonusSpeed = 2.8f;
        score.miLife = 2;
        score.mfLevelDistanceCovered = 10000;
        score.updateDistance();
        // A level needs more than 10000 covered.
        assertEquals("10000 is not past the level", 0, score.miLevel);
        score.mfLevelDistanceCovered = 10001;
        score.updateDistance();
        assertEquals(1, score.miLevel);
        // Level 1 adds 1000 + 100 × 1 = 1100; lives stay 2 as it is not a fifth level.
        assertEquals(1100, score.mlScore);
        assertEquals(2, score.miLife);
        assertEquals(0.4f, RushHourSpeed.smfSpeed, 0.001f);
        score.mfLevelDistanceCovered = 10001;
        score.updateDistance();
        assertEquals(0.4f, RushHourSpeed.smfSpeed, 0.001f);
        // Level 2 adds 1200, for 2300, while the speed stays put because the bonus is capped.
        assertEquals(2300, score.mlScore);
        score.miLevel = 4;
        score.miLife = 3;
        score.mfLevelDistanceCovered = 10001;
        score.updateDistance();
        // At level 5, a full three lives stay at three.
        assertEquals(3, score.miLife);
    }

    @Test
    public void pausedTimeIsLeftOutOfTheTimeAndDistance() {
        RushHourScore score = new RushHourScore(new Handler(Looper.getMainLooper()));
        // At speed 2, 2000 ms cover 200, a tenth of the net milliseconds.
        RushHourSpeed.smfSpeed = 2;
        // Moving the start back stands for time passing.
        score.mlStartTime -= 2000;
        score.updateDistance();
        assertEquals(2000, score.mlNetTimePlayed, 50);
        float distance = score.mfDistanceCovered;
        assertEquals(score.mlNetTimePlayed / 10f, distance, 0.01f);
        // While a pause is open, passing time adds no distance.
        score.mlStartPauseTime = System.currentTimeMillis();
        score.mlStartTime -= 5000;
        score.updateDistance();
        assertEquals(distance, score.mfDistanceCovered, 0);
        score.mlWakeUpPauseTime = score.mlStartPauseTime + 5000;
        score.calculatePauseTime();
        // The pause time is wake-up less pause start, here 5000.
        assertEquals(5000, score.mlPauseTime);
        score.mlStartTime -= 1000;
        score.updateDistance();
        // Net time is the 8000 ms since start less the 5000 paused, so 3000, and the distance is
        // again a tenth of it.
        assertEquals(3000, score.mlNetTimePlayed, 50);
        assertEquals(score.mlNetTimePlayed / 10f, score.mfDistanceCovered, 0.01f);
    }
}
