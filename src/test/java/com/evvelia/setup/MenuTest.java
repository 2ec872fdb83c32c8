package com.evvelia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvelia.Launcher;
import com.evvelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void freshSound() {
        RushHourSound.mSoundPool = null;
    }

    @Test
    public void launcherOpensTheMenuWithItsButtonsAndTitle() {
        RushHourMenu menu = Launcher.<RushHourMenu>start(Launcher.launcherIntent()).get();
        for (int id : new int[] { R.id.menuplay, R.id.menuscore, R.id.menusound, R.id.menureset,
                R.id.menurushhour }) {
            View view = menu.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.isShown());
        }
    }
}
