/*
 * Shows a bundled image picked by an intent extra, runs a two-phase fake progress sequence on a
 * worker thread when the load button is pressed, and on continue shows an interstitial before
 * opening HouseImageActivity with the same image key. Ad requests are personalized or not
 * according to a flag read from shared preferences and updated by the consent form in the options
 * menu. onResume loads the interstitial, and that load, whether it succeeds or fails, then loads
 * the banner. proceedAfterAd is the common exit after an ad: it opens the next screen when
 * continue armed it, otherwise it finishes, and the overridden finish shows a pending interstitial
 * first. A rating dialog appears once, after the clock passes a time read from a string resource.
 */
package com.evvito.modern_house_map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {
    private Button loadButton;
    private TextView progressText;
    private Button continueButton;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read or reset on the main thread by posted runnables and
     * the continue button, so it is volatile to keep those reads current.
     */
    private volatile int progress = 0;
    /**
     * Created during field setup on the main thread, so it uses the main looper and posted
     * runnables may touch views.
     */
    private Handler progressHandler = new Handler();
    private boolean launchNextAfterAd;
    private Intent nextIntent;
    /**
     * Null means none is ready: it is cleared on load failure, when shown and when it fails to
     * show, and onResume reloads only in that case.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private boolean personalizedAds;
    private ConsentForm consentForm;
    /**
     * Unix time in seconds, compared in onCreate with a threshold from a string resource to decide
     * on the rating dialog.
     */
    long currentTimeSeconds;
    public static final String RATING_PREFS_NAME = "jha4tnxags6329z";
    private static final String RATING_SHOWN_KEY = "Jje6f7yfg3ubwiiyg";
    /**
     * Placed before the key in the asset name, so a key of "4" makes the name end in "14.jpg".
     */
    String imageVariant = "1";
    String imageKey;
    public static final String PREFS_NAME = "Hmderdlhhu";
    private static final String ADS_PREF_KEY = "wwg5rscesf";

    @Override
    public void onResume() {
        // Runs again after returning from the next screen, and because the shown ad was cleared, a
        // fresh one is requested then.
        super.onResume();
        // Load the interstitial if none is ready
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // The "npa" = "1" extra passed through AdMobAdapter asks AdMob for non-personalized ads;
        // the same rule is repeated in loadBannerAd.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Loading is asynchronous, so the fields change only later, inside these callbacks on the
        // main thread.
        InterstitialAd.load(this, getString(R.string.mjwmbxavg5), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        // Load banner after interstitial fails
                        loadBannerAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Set callback
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Proceed after ad is dismissed
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here means the overridden finish will not show the same
                                // ad again when the dismissal leads to proceedAfterAd and then to
                                // finish.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Proceed if ad fails to show; cleared so that finish() does
                                // not show it again
                                interstitialAd = null;
                                proceedAfterAd();
                            }
                        });
                        // Load banner ad after interstitial is loaded
                        loadBannerAd();
                    }
                });
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // The banner stays as laid out until a result arrives, then is shown on success or removed
        // on failure.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.khqcbdavayn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including unknown ids, returns true; failures to open a link are ignored, so
        // a tap with no browser does nothing.
        int id = item.getItemId();

        if (id == R.id.Sggllfg2hin4) {
            Uri url = Uri.parse(getString(R.string.o4xfbwq8hfhlgiep));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, url);
            try {
                startActivity(webIntent);
            } catch (Exception e) {
                // Unable to open URL
            }
        } else if (id == R.id.brk3thxfvj) {
            // Any exception while building or loading the consent form is dropped, leaving the ad
            // setting unchanged.
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        } else if (id == R.id.di6bddehyrcdv8a) {
            Uri url = Uri.parse(getString(R.string.Etdgifmb77yj));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, url);
            try {
                startActivity(webIntent);
            } catch (Exception e) {
                // Unable to open URL
            }
        }

        return true;
    }

    /**
     * Called only from the continue button, after launchNextAfterAd is set, so both branches end
     * in starting HouseImageActivity.
     */
    private void showInterstitialAd() {
        // Hide banner before showing interstitial
        bannerAd.setVisibility(View.GONE);

        // Show interstitial if loaded
        if (interstitialAd != null) {
            interstitialAd.show(SplashActivity.this);
        } else {
            // Proceed if interstitial not loaded
            proceedAfterAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r1hwe0mzxysphgxb);

        bannerAd = findViewById(R.id.bannerAdView);
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An absent key reads as true. A consent choice also sets the field, for the ads
        // requested after it.
        personalizedAds = prefs.getBoolean(ADS_PREF_KEY, true);

        ImageView imageView = findViewById(R.id.q5hrusr);
        Intent intent = getIntent();
        // If the extra is absent the key is null, Java string joining inserts "null" into the
        // asset name, the open fails, and the view gets a null bitmap and shows nothing.
        imageKey = intent.getStringExtra("iyhpqancmns6bgd");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(loadAssetBitmap(this, "kvuauvsud/dezhfroqtabltpogw" + imageVariant + imageKey + ".jpg"));

        currentTimeSeconds = System.currentTimeMillis() / 1000L;
        progressBar = findViewById(R.id.zmh3g3rb70r6cyqn);
        progressText = findViewById(R.id.D5h67r0);
        loadButton = findViewById(R.id.oxpxao1bxou);
        continueButton = findViewById(R.id.yhi7mpctsfzf7zhu);
        // Stays hidden until the worker's second phase ends; the final posted runnable reveals it.
        continueButton.setVisibility(View.INVISIBLE);

        if (currentTimeSeconds > Long.parseLong(getString(R.string.p3ogfb8zg00xio68))) {
            showRatingDialog();
        }

        // Runs on a new thread per tap; it sleeps there and passes each UI change to
        // progressHandler, since views may only be changed on the main thread.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(971);

                // Each of the 100 steps sleeps 8 to 352 ms, as nextInt(345) gives 0 to 344, so
                // this phase lasts about 18 s on average; it stops early if the activity is
                // destroyed.
                while (progress < 100 && !isDestroyed()) {
                    Random random = new Random();
                    progress = progress + 1;
                    SystemClock.sleep(random.nextInt(345) + 8);
                    // The posted code reads progress when it runs, not when posted, so the bar can
                    // show a later value than the step that posted it.
                    progressHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.Qnvexk0j8sa0h6ofj));
                        }
                    });
                }

                // The reset runs on the main thread while the worker sleeps below; if it had not
                // run by the time the next loop tests progress, progress would still be 100 and
                // the second phase would be skipped.
                progressHandler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.Li5bqudi12));
                    }
                });

                SystemClock.sleep(1233);

                while (progress < 100 && !isDestroyed()) {
                    Random random = new Random();
                    progress = progress + 1;
                    // Steps here sleep 5 to 202 ms, about 10 s in all on average.
                    SystemClock.sleep(random.nextInt(198) + 5);
                    progressHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.Mpqz9myv8n));
                        }
                    });
                }

                progressHandler.post(new Runnable() {
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.B9oopl5hkxd9wmz));
                    }
                });
            }
        };

        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabled until continue is pressed, so only one worker thread runs at a time.
                loadButton.setEnabled(false);
                new Thread(progressRunnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadButton.setEnabled(true);
                // Reset here too, so the next tap of the load button starts both phases from zero.
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                // The next screen gets the same image key this screen received.
                nextIntent = new Intent(SplashActivity.this, HouseImageActivity.class);
                launchNextAfterAd = true;
                nextIntent.putExtra("iyhpqancmns6bgd", imageKey);
                showInterstitialAd();
            }
        });
    }

    /**
     * The flag is saved after the dialog is shown and even if building it throws, so it does not
     * appear again while that preference file keeps it.
     */
    private void showRatingDialog() {
        SharedPreferences ratingPrefs = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE);
        boolean ratingDone = ratingPrefs.getBoolean(RATING_SHOWN_KEY, false);

        if (!ratingDone) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                View view = layoutInflater.inflate(R.layout.ahwr5p7z, null);
                final RatingBar ratingBar = view.findViewById(R.id.ixdx1kev1casy0);
                // Not cancelable, so the positive button is the only way to close it.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getString(R.string.hyksvoacxwx), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A rating of 3 or less only shows a toast; 3.5 or more opens the store
                        // app, and if no app handles the market link the store web page opens.
                        if (ratingBar.getRating() <= 3.0F) {
                            Toast.makeText(SplashActivity.this, getString(R.string.kfahcgv), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                                startActivity(rateIntent);
                            } catch (ActivityNotFoundException e) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                                startActivity(browserIntent);
                            }
                        }
                    }
                });
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setTitle(getString(R.string.e45kqzguugnqwd7));
                alertDialogBuilder.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // commit writes synchronously, so the flag is on disk before onCreate goes on.
            ratingPrefs.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }
    }

    /**
     * Returns null when the asset cannot be opened or read or the data is not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reached when the interstitial is dismissed, fails to show, or was not loaded.
     */
    private void proceedAfterAd() {
        // launchNextAfterAd is set by the continue button and cleared only in finish().
        if (launchNextAfterAd) {
            startActivity(nextIntent);
        } else {
            finish(); // Close splash activity
        }
    }

    /**
     * Any finish call, including the one from proceedAfterAd, first shows a waiting interstitial;
     * its dismissal calls proceedAfterAd, the flag is false by then, and finish runs again with
     * the ad cleared, so the activity closes after the ad.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchNextAfterAd = false;
        if (interstitialAd != null) {
            interstitialAd.show(SplashActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * Uses the same resource as the first menu link; if it is not a valid URL, privacyUrl stays
     * null and is passed to the builder as is.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.o4xfbwq8hfhlgiep));
        } catch (MalformedURLException e) {

        }

        consentForm = new ConsentForm.Builder(SplashActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the two explicit choices change the setting; any other status
                        // leaves the field and preferences as they were.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            personalizedAds = false;
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(ADS_PREF_KEY, false).commit();
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            personalizedAds = true;
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(ADS_PREF_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // Loading is asynchronous, so the form is shown only from this callback
                        // once it is ready.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }
}
