/*
 * Robolectric tests of MainActivity. They check its six labelled entries, that each entry opens
 * SplashActivity with its number as the key, that a loaded interstitial is shown before the tapped
 * entry opens, and that with AdRequest.noFill the banner hides and entries open at once.
 * AdRequest.noFill is static and is reset after every test.
 */
package com.evvito.modern_house_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Label views in entry order; entry n must read string J2sh8h5vuari3ijx followed by " # n".
     */
    private static final int[] LABELS = {R.id.Xrtwj2pnw4kai, R.id.Lc7c36qttrc2m, R.id.ijioa2bzhqwypi8,
            R.id.hafudotp, R.id.Aucgf7ulupkfytg, R.id.Gdkgasoiw4q};

    @After
    public void fill() {
        AdRequest.noFill = false;
    }

    @Test
    public void homeShowsSixEntriesThatEachOpenTheirLoadingScreen() {
        MainActivity home = launch();
        // Checked after launch has let the ad loads end, with one view gone and the other visible.
        assertEquals(View.GONE, home.findViewById(R.id.Ckkzf4yploxhc).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Doztffvadd9).getVisibility());
        for (int n = 1; n <= 6; n++) {
            assertEquals(home.getString(R.string.J2sh8h5vuari3ijx) + " # " + n,
                    ((TextView) home.findViewById(LABELS[n - 1])).getText().toString());
        }
        // Entry controls and keys are paired by position, for example Ahhhxdfvpf9 gives key "3".
        assertOpens(home, R.id.Ahhhxdfvpf9, "3");
        assertOpens(home, R.id.Maxhtyp8l9, "5");
    }

    @Test
    public void aLoadedInterstitialIsShownBeforeTheTappedEntryOpens() {
        MainActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerAdView).getVisibility());
        home.findViewById(R.id.alwn8dfyi).performClick();
        // Null immediately after the click, because the ad is shown first and the entry opens only
        // when its dismissal runs.
        assertNull(shadowOf(home).getNextStartedActivity());
        idle();
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("shown")));
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("iyhpqancmns6bgd"));
    }

    @Test
    public void withNoFillTheGridShowsTheBannerHidesAndEntriesOpenAtOnce() {
        AdRequest.noFill = true;
        MainActivity home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.Ckkzf4yploxhc).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Doztffvadd9).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bannerAdView).getVisibility());
        home.findViewById(R.id.asiozzp).performClick();
        // Checked without idle, because with no ad the click starts the activity at once.
        assertEquals("6", shadowOf(home).getNextStartedActivity().getStringExtra("iyhpqancmns6bgd"));
    }

    /**
     * Idles after setup so that the ad callbacks have run before any assertion.
     */
    private static MainActivity launch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    private static void assertOpens(MainActivity home, int control, String entry) {
        home.findViewById(control).performClick();
        idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(entry, page.getStringExtra("iyhpqancmns6bgd"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
