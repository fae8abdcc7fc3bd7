/*
 * Robolectric tests of the rating dialog on SplashActivity. The dialog is offered only on the
 * first launch, and a low rating gets only a thank-you toast. A high rating opens the store
 * through the market scheme, or, when activities are checked and only the web page resolves,
 * through the http page. The rating preferences are cleared between the two launches of the second
 * test so that the dialog appears again.
 */
package com.evvito.modern_house_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path shared by the market and web links, ending in this app's package name.
     */
    private final String store = "details?id=" + app.getPackageName();

    @Test
    public void theFirstSplashOffersTheRatingOnceAndALowRatingOnlyThanks() {
        SplashActivity splash = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one dialog is shown on the first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        rate(dialog, 2);
        assertEquals(app.getString(R.string.kfahcgv), ShadowToast.getTextOfLatestToast());
        // A two-star rating starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        start();
        // The count stays at 1, so the second launch offered no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aHighRatingOpensTheStoreAppOrElseItsWebPage() {
        SplashActivity splash = start();
        rate((AlertDialog) ShadowDialog.getLatestDialog(), 5);
        assertEquals(Uri.parse("market://" + store), shadowOf(splash).getNextStartedActivity().getData());

        app.getSharedPreferences(SplashActivity.RATING_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        Uri web = Uri.parse("http://play.google.com/store/apps/" + store);
        // Registers a resolver for the web intent only; with checkActivities on, this makes the
        // web page the one that can be started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        splash = start();
        rate((AlertDialog) ShadowDialog.getLatestDialog(), 5);
        assertEquals(web, shadowOf(splash).getNextStartedActivity().getData());
    }

    /**
     * Sets the stars in the dialog, presses its positive button and runs the main looper so the
     * resulting actions take place.
     */
    private static void rate(AlertDialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ixdx1kev1casy0)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SplashActivity start() {
        Intent intent = new Intent().putExtra("iyhpqancmns6bgd", "1");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }
}
