/*
 * Robolectric tests of app start-up. Launching through StartApp ends on MainActivity, whose
 * three-page pager follows tab clicks. IntroActivity then takes one of two paths: it shows a
 * splash whose button opens MainActivity, or, for a user with a live ad-free time, opens
 * MainActivity at once. The unpaid test relies on billing reporting no purchases, so a stored
 * premium flag is reset.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainWithItsThreeTabs() throws Exception {
        Activity shown = StartApp.launch().get();
        assertEquals(MainActivity.class, shown.getClass());
        MainActivity main = (MainActivity) shown;
        assertEquals(3, main.mainPager.getAdapter().getCount());
        // These are parallel arrays, ordered so that clicking tabs[i] lands the pager on item (i +
        // 1) % 3. The second tab gives 1, the third gives 2, and the first wraps to 0, so every
        // click leaves the page shown before it.
        int[] tabs = {R.id.tabTwoFrame, R.id.tabThreeLayout, R.id.tabOneLayout};
        Fragment[] pages = {main.downloadsFragment, main.settingsFragment, main.homeFragment};
        assertTrue(main.homeFragment.getView().isShown());
        for (int i = 0; i < 3; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs the main-thread work the click posted, so the page switch and fragment views
            // settle before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((i + 1) % 3, main.mainPager.getCurrentItem());
            assertTrue(pages[i].getView().isShown());
        }
    }

    private static IntroActivity intro() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        // Advances the main looper clock by 3 s, so that posted billing callbacks and any delayed
        // intro step run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    @Test
    public void unpaidUserSeesSplashWhoseButtonOpensMain() {
        // A premium flag left from an earlier run: billing answers unpaid, so it is cleared.
        TestUtil.prefs().edit().putBoolean("premium_mode", true).commit();
        IntroActivity intro = intro();
        // The default is true, so a key that was removed would fail here just like one left true;
        // the flag has to be written false.
        assertFalse(intro.preferences.prefs.getBoolean("premium_mode", true));
        assertEquals(View.VISIBLE, intro.splashView.getVisibility());
        // Nothing is started until the splash button is pressed.
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.intro_start_button).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void adFreeUserGoesStraightToMain() {
        // The ad-free time is set one hour (3600000 ms) ahead of now, so it is still running when
        // the intro checks it.
        TestUtil.prefs().edit()
                .putLong("ad_free_until", System.currentTimeMillis() + 3600000).commit();
        IntroActivity intro = intro();
        // This accepts GONE or INVISIBLE: the splash only has to stay out of sight.
        assertNotEquals(View.VISIBLE, intro.splashView.getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
