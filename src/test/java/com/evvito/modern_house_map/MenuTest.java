/*
 * Robolectric tests of the options menu on the home screen and the three loading screens. They
 * check that the menu has three items, that the two link items send ACTION_VIEW intents for their
 * pages, and that a link no app can open is ignored. They also check that the consent item stores
 * its choice in preferences and switches later ad requests between npa=1 and npa=0. Ad requests
 * are read back from log lines tagged "Ads" that start with "request".
 */
package com.evvito.modern_house_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(MainActivity.class,
            SplashActivity.class, HouseImageActivity.class, HouseDetailActivity.class);

    @After
    public void fill() {
        AdRequest.noFill = false;
    }

    @Test
    public void everyScreensMenuLinksOpenTheirPages() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            // A PopupMenu supplies a real Menu, so the screen's own inflation can be counted.
            Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            activity.onCreateOptionsMenu(menu);
            // Three items: two links and the consent form.
            assertEquals(3, menu.size());
            assertOpensPage(activity, R.id.Sggllfg2hin4, R.string.o4xfbwq8hfhlgiep);
            assertOpensPage(activity, R.id.di6bddehyrcdv8a, R.string.Etdgifmb77yj);
        }
    }

    @Test
    public void aLinkThatNoAppOpensIsIgnored() {
        // With activity checks on, starting an intent that nothing resolves throws, so the
        // screen's empty catch is what keeps this call from failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = start(screen);
            // true is returned even though nothing was started.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.di6bddehyrcdv8a)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void theConsentChoiceIsStoredAndTheScreensLaterAdRequestsFollowIt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Hmderdlhhu", Context.MODE_PRIVATE);
        // The interstitial request is logged with its ad unit id; the banner request is logged
        // with its view id.
        String interstitial = "request " + RuntimeEnvironment.getApplication().getString(R.string.mjwmbxavg5);
        // With no fill no ad is kept, so each resume requests both ads again.
        AdRequest.noFill = true;
        for (Class<? extends Activity> screen : SCREENS) {
            ActivityController<? extends Activity> controller = controller(screen);
            choose(controller.get(), 1);
            // The default passed here is the opposite of the value expected, so the assertion
            // proves a stored value rather than the default.
            assertFalse(prefs.getBoolean("wwg5rscesf", true));
            assertEquals(List.of(interstitial + " npa=1", "request bannerAdView npa=1"), requestsOnResume(controller));
            choose(controller.get(), 0);
            assertTrue(prefs.getBoolean("wwg5rscesf", false));
            assertEquals(List.of(interstitial + " npa=0", "request bannerAdView npa=0"), requestsOnResume(controller));
        }
        // The choice is made on the home screen; a fresh HouseImageActivity must follow it, which
        // shows that every screen reads the same preference.
        choose(start(MainActivity.class), 1);
        ShadowLog.clear();
        start(HouseImageActivity.class);
        assertEquals(List.of(interstitial + " npa=1", "request bannerAdView npa=1"), requests());
    }

    private static void assertOpensPage(Activity activity, int item, int page) {
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(item)));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(activity.getString(page)), view.getData());
    }

    /** Picks option 0 (personalized) or 1 (non-personalized) in the screen's consent form. */
    private static void choose(Activity activity, int option) {
        // The menu item loads the form, idle lets it load and appear as a dialog, and then the
        // option is clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.brk3thxfvj));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static List<String> requestsOnResume(ActivityController<? extends Activity> controller) {
        ShadowLog.clear();
        // pause then resume makes onResume send a new request, because with no fill no
        // interstitial is held.
        controller.pause().resume();
        idle();
        return requests();
    }

    /**
     * Keeps only request lines, in the order they were logged.
     */
    private static List<String> requests() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("request")).collect(Collectors.toList());
    }

    private static Activity start(Class<? extends Activity> screen) {
        return controller(screen).get();
    }

    /**
     * Every screen gets key "4" and a looper that has been run until the setup ad loads end.
     */
    private static ActivityController<? extends Activity> controller(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("iyhpqancmns6bgd", "4");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
