/*
 * Shows one house picture from the app's assets, runs a two-phase fake progress animation, then
 * opens the house detail screen behind an interstitial ad. The house id arrives as an intent
 * extra, builds the asset file name and is forwarded to the detail screen. A worker thread
 * advances the shared progress counter while main-thread handler posts redraw the bar and label.
 * Ads are requested with or without the "npa" extra according to a stored consent flag, and the
 * banner loads only after the interstitial load succeeds or fails. Both the continue button and
 * finish() route through the interstitial, and proceedAfterAd decides afterwards whether to open
 * the detail screen or close.
 */
package com.evvito.modern_house_map;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class HouseImageActivity extends AppCompatActivity {

    /**
     * Read from the launching intent; it is part of the asset path and is passed unchanged to the
     * detail screen under the same extra key.
     */
    String houseId;
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Hmderdlhhu";
    private static final String PREF_KEY_PERSONALIZED_ADS = "wwg5rscesf";

    /**
     * Fixed part of the asset file name, placed between the path prefix and the house id.
     */
    String imageVariant = "2";
    private Intent detailIntent;
    /**
     * Chooses what proceedAfterAd does: true opens detailIntent, false finishes the activity.
     */
    private boolean openDetailOnClose;
    private Handler handler = new Handler();
    /**
     * Written by the worker thread and by click handlers, and read inside runnables posted to the
     * main thread.
     */
    private volatile int progress = 0;
    private ProgressBar progressBar;
    private TextView progressText;

    private Button startButton;
    private Button continueButton;
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared once an ad is shown, so returning to the screen after an ad
        // requests a fresh one.
        if (interstitialAd == null) loadInterstitial();
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extrasBundle = new Bundle();
            // The "npa" extra with value "1" asks AdMob for non-personalized ads.
            extrasBundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extrasBundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(this, getString(R.string.mjwmbxavg5), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        // The banner is requested even when the interstitial fails, so the page
                        // still gets an ad slot.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is visible, so a later finish() or
                                // showInterstitial() will not try to show the same ad again.
                                interstitialAd = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared so that finish() does not show it again.
                                interstitialAd = null;
                                proceedAfterAd();
                            }
                        });
                        loadBannerAd();
                    }
                });
    }

    /**
     * Builds the request the same way as loadInterstitial, and toggles the banner's visibility by
     * the load result.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extrasBundle = new Bundle();
            extrasBundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extrasBundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.khqcbdavayn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the privacy page in an external viewer; exceptions are swallowed, so a device
            // with no handler for the link does not crash.
            case R.id.Sggllfg2hin4:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.o4xfbwq8hfhlgiep)));
                try {
                    startActivity(privacyIntent);
                } catch (Exception e) {
                }
                return true;
            case R.id.brk3thxfvj:
                try {
                    showConsentForm();
                } catch (Exception e) {
                } return true;
            // There is no return after the catch, so execution falls into default, which returns
            // true.
            case R.id.di6bddehyrcdv8a:
                String webPage = getString(R.string.Etdgifmb77yj);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPage));
                try {
                    startActivity(webIntent);
                } catch (Exception e) {
                }

            default:
                return true;
        }


    }

    /**
     * Hides the banner so it does not sit over the full-screen ad; with no loaded ad it goes
     * straight to proceedAfterAd.
     */
    private void showInterstitial() {
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gwl4z9nzn2qkrwd);
        adView = findViewById(R.id.bannerAdView);
        // A choice made in the consent form also sets this field, for the requests that follow.
        // The default is true, which gives requests without the "npa" extra.
        personalizedAds = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREF_KEY_PERSONALIZED_ADS, true);
        ImageView imageView = findViewById(R.id.q5hrusr);

        //take the house id from the launching intent
        Intent intent = getIntent();
        houseId = intent.getStringExtra("iyhpqancmns6bgd");

        //Load Image
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Example: houseId "5" gives "kvuauvsud/dezhfroqtabltpogw25.jpg"; if the asset is missing
        // the helper returns null, which is passed to the view as is.
        imageView.setImageBitmap(loadAssetBitmap(this, "kvuauvsud/dezhfroqtabltpogw" + imageVariant + houseId + ".jpg"));

        //Handle conversion process
        progressBar = findViewById(R.id.zmh3g3rb70r6cyqn);
        progressText = findViewById(R.id.D5h67r0);
        startButton = findViewById(R.id.oxpxao1bxou);
        continueButton = findViewById(R.id.yhi7mpctsfzf7zhu);
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on its own thread, so the sleeps do not block the UI; every view change is posted
        // to handler, which was created on the main thread. Each loop also stops once the activity
        // is destroyed.
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                SystemClock.sleep(971);
                while (progress < 100 && !isDestroyed()) {
                    Random random = new Random();
                    progress++;
                    // Each step waits 8 to 347 ms, so 100 steps average about 100 × 177 ≈ 17.7
                    // seconds.
                    SystemClock.sleep(8 + random.nextInt(340));
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.Foktbkpj5n8e));
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.pr3ou2ckk9b3ih));
                    }
                });
                // The pause gives the posted reset to 0 time to run; the second loop tests
                // progress < 100 and would not run if progress were still 100.
                SystemClock.sleep(1233);
                while (progress < 100 && !isDestroyed()) {
                    Random random = new Random();
                    progress++;
                    // Shorter steps of 5 to 211 ms, about 100 × 108 ≈ 10.8 seconds on average.
                    SystemClock.sleep(5 + random.nextInt(207));
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.Z0hdqzhymdwntns));
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Continue appears only after both phases have reached 100.
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.Rjhb3fh));
                    }
                });
            }
        };


        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabled so a second worker thread cannot start while one runs; the continue
                // button enables it again.
                startButton.setEnabled(false);
                new Thread(progressRunnable).start();
            }
        });


        //This button is enabled when the conversion ends and opens the detail screen
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startButton.setEnabled(true);
                // Reset so the next start counts up from 0 again.
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");

                //Prepare the house detail activity
                detailIntent = new Intent(HouseImageActivity.this, HouseDetailActivity.class);
                // Makes proceedAfterAd open the detail screen instead of finishing once the ad
                // closes or fails.
                openDetailOnClose = true;
                detailIntent.putExtra("iyhpqancmns6bgd", houseId);
                //The detail activity is started once the interstitial closes,
                //or right away when no interstitial is loaded
                showInterstitial();

            }
        });

    }


    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode the stream, so
     * callers must accept a null bitmap.
     */
    public static Bitmap loadAssetBitmap(Context context, String image) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(image);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    
    /**
     * Called after an interstitial is dismissed or fails to show, or right away when none is
     * loaded.
     */
    private void proceedAfterAd() {
        if (openDetailOnClose) {
            startActivity(detailIntent);
        } else {
            finish();
        }
    }

    /**
     * Example of back navigation with a loaded ad: the ad is shown and the field is cleared; on
     * dismissal proceedAfterAd sees the flag false and calls finish() again, which now finds no ad
     * and really closes.
     */
    @Override
    public void finish() {
        adView.setVisibility(View.GONE);
        // Cleared so that dismissing an ad shown from here leads back to finish rather than to the
        // detail screen.
        openDetailOnClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }


    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, privacyUrl stays null and is passed to the form
            // builder as is.
            privacyUrl = new URL(getString(R.string.o4xfbwq8hfhlgiep));
        } catch (MalformedURLException ignored) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption().
                        withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // The form is shown only once loading completes, which is started
                                // by consentForm.load() at the end.
                                consentForm.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Only these two statuses change the flag; any other status leaves
                                // both the field and the stored preference as they were.
                                if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                                    personalizedAds = false;
                                    // commit() writes synchronously, so the next onCreate reads
                                    // the new value.
                                    getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY_PERSONALIZED_ADS, false).commit();
                                }
                                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                    personalizedAds = true;
                                    getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY_PERSONALIZED_ADS, true).commit();
                                }
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                            }
                        }).build();
        consentForm.load();
    }

}
