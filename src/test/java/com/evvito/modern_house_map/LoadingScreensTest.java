/*
 * Robolectric tests that drive the three loading screens in order through to PhotoViewActivity,
 * and check how each screen closes when an interstitial is loaded and when it fails to show.
 * runScreen handles one screen: it checks the picture, presses load, runs the main looper until
 * continue appears while recording each distinct progress text, then presses continue and returns
 * the intent that was started. ShadowWorkerSleep gives the worker's sleeps a real but shortened
 * duration, so this polling sees both phases. InterstitialAd.expired is static, so it is reset
 * after every test.
 */
package com.evvito.modern_house_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The shadow replaces SystemClock.sleep for every activity built in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleep.class)
public class LoadingScreensTest {
    /**
     * The three screens that have a progress display and close through finish() with an ad.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            List.of(SplashActivity.class, HouseImageActivity.class, HouseDetailActivity.class);

    /**
     * Resets the static flag, so a failing-show setting cannot carry into a later test.
     */
    @After
    public void fresh() {
        InterstitialAd.expired = false;
    }

    @Test
    public void eachLoadingScreenRunsBothPhasesAndOpensTheNextUpToThePhoto() throws Exception {
        // Key "2" is passed along the chain, and the expected pictures "12", "22" and "32" are
        // each the screen's set number followed by that key.
        Intent next = new Intent().putExtra("iyhpqancmns6bgd", "2");
        next = runScreen(SplashActivity.class, next, "12", HouseImageActivity.class,
                R.string.Qnvexk0j8sa0h6ofj, R.string.Li5bqudi12, R.string.Mpqz9myv8n, R.string.B9oopl5hkxd9wmz);
        next = runScreen(HouseImageActivity.class, next, "22", HouseDetailActivity.class,
                R.string.Foktbkpj5n8e, R.string.pr3ou2ckk9b3ih, R.string.Z0hdqzhymdwntns, R.string.Rjhb3fh);
        // The four string ids are the texts HouseDetailActivity shows in its phases: the first
        // suffix, the middle text, the second suffix and the final text.
        next = runScreen(HouseDetailActivity.class, next, "32", PhotoViewActivity.class,
                R.string.faztoudhb, R.string.oafb2w16pir, R.string.ta3bmi3, R.string.Lcfdk0tbtx3);
        // Built from the intent that the last screen started, so it proves that the key reached
        // the photo screen.
        Activity photo = Robolectric.buildActivity(PhotoViewActivity.class, next).setup().get();
        assertPicture(photo, R.id.photo, "32");
    }

    @Test
    public void leavingALoadingScreenShowsALoadedInterstitialThenCloses() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Set up with key "1"; setup runs onResume, so an interstitial request is made here.
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("iyhpqancmns6bgd", "1")).setup().get();
            ShadowLog.clear();
            // finish() shows the loaded ad instead of closing, which is why isFinishing is still
            // false on the next line.
            activity.finish();
            assertFalse(activity.isFinishing());
            // Running the looper delivers the ad's dismissal, whose second finish() closes the
            // screen after exactly one "shown" log.
            idle();
            assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("shown")).count());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aLoadingScreenStillClosesWhenItsInterstitialFailsToShow() {
        // From here on, every ad fails to show, so closing has to come from the fail-to-show
        // callback.
        InterstitialAd.expired = true;
        for (Class<? extends Activity> screen : SCREENS) {
            // A fresh activity for each screen, because each one is left finishing at the end of
            // its loop turn.
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("iyhpqancmns6bgd", "1")).setup().get();
            activity.finish();
            // Bounded, as a screen that shows the failed ad again would post without end.
            for (int task = 0; task < 5 && !activity.isFinishing(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Returns the started intent so that the next call can launch the following screen with it.
     */
    private Intent runScreen(Class<? extends Activity> screen, Intent intent, String picture,
                             Class<? extends Activity> nextScreen,
                             int firstSuffix, int middle, int secondSuffix, int done) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets the ad load finish before the picture is checked and load is pressed.
        idle();
        assertPicture(activity, R.id.q5hrusr, picture);

        View continueButton = activity.findViewById(R.id.yhi7mpctsfzf7zhu);
        TextView text = activity.findViewById(R.id.D5h67r0);
        // Seeded with "" so the first comparison has a previous entry; only changes of text are
        // added.
        List<String> shown = new ArrayList<>(List.of(""));
        activity.findViewById(R.id.oxpxao1bxou).performClick();
        // Wall-clock limit of 60 s, so a worker that never finishes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 60_000;
        while (continueButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
            if (!text.getText().toString().equals(shown.get(shown.size() - 1))) {
                shown.add(text.getText().toString());
            }
        }
        assertEquals(activity.getString(done), text.getText().toString());
        // A phase text is a number followed by the suffix, for example "57" plus the text of
        // firstSuffix.
        assertTrue(shown.stream().anyMatch(s -> s.matches("\\d+" + Pattern.quote(activity.getString(firstSuffix)))));
        assertTrue(shown.contains(activity.getString(middle)));
        assertTrue(shown.stream().anyMatch(s -> s.matches("\\d+" + Pattern.quote(activity.getString(secondSuffix)))));

        // Continue resets the text, hides itself and enables load again before the ad step.
        continueButton.performClick();
        idle();
        assertEquals("", text.getText().toString());
        assertEquals(View.INVISIBLE, continueButton.getVisibility());
        assertTrue(activity.findViewById(R.id.oxpxao1bxou).isEnabled());
        // Present because the ad, if shown, was dismissed during the idle above.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(nextScreen.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("iyhpqancmns6bgd"));
        return next;
    }

    /**
     * Compares one pixel of the displayed bitmap with a freshly decoded copy of the expected
     * asset.
     */
    private static void assertPicture(Activity activity, int viewId, String picture) throws Exception {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable()).getBitmap();
        try (InputStream in = activity.getAssets().open("kvuauvsud/dezhfroqtabltpogw" + picture + ".jpg")) {
            Bitmap expected = BitmapFactory.decodeStream(in);
            assertNotNull(shown);
            // Pixel (8, 8) only, so both images must be at least 9 by 9 pixels.
            assertEquals(expected.getPixel(8, 8), shown.getPixel(8, 8));
        }
    }

    /**
     * Runs every task queued on the main looper, including those that the worker posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
