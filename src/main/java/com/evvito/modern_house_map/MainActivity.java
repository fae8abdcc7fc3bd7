/*
 * Lists six entries that each open SplashActivity with a string extra from "1" to "6", first
 * showing an interstitial ad when one is ready, with a banner ad below the list. Interstitial
 * loading starts from onResume whenever no ad is held. While it loads, the entries are hidden
 * behind a loading view, and either load result reveals them and requests the banner. A click
 * stores its intent in pageIntent, and openPage starts it either at once or later from the
 * interstitial's dismiss or failed-show callback. Requests are personalized or not according to a
 * flag read from shared preferences and updated by the consent form opened from the options menu.
 */
package com.evvito.modern_house_map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the preference file holding the ad choice, opened in private mode both in onCreate
     * and when the consent form closes.
     */
    public static final String prefsName = "Hmderdlhhu";
    /**
     * Boolean key under which the personalized-ads choice is stored.
     */
    private static final String personalizedKey = "wwg5rscesf";
    private AdView bannerAd;
    /**
     * Intent of the most recently clicked entry. openPage starts whatever is stored here, possibly
     * later from an ad callback, so each click must assign it before calling showAdAndOpenPage.
     */
    private Intent pageIntent;
    /**
     * Held ad, or null when none is ready; onResume treats null as the signal to load another.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout entriesLayout;
    /**
     * Selects the request form in both loadInterstitial and loadBannerAd; a change made by the
     * consent form affects only requests made after it.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;
    private LinearLayout loadingLayout;

    @Override
    public void onResume() {
        super.onResume();
        // The ad is null on first resume, after a failed load and after one has been shown or has
        // failed to show; an ad that is loaded and not yet shown is kept and not reloaded.
        if (interstitialAd == null) {
            // Entries stay hidden until a load callback fires, so no entry can be clicked while
            // the ad request is pending.
            loadingLayout.setVisibility(View.VISIBLE);
            entriesLayout.setVisibility(View.GONE);
            loadInterstitial();
        }
    }

    /**
     * Builds the request from personalizedAds and loads the interstitial with the ad unit id taken
     * from string resources.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (!personalizedAds) {
            // ask for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Either callback hides the loading view, shows the entries and then starts the
        // banner request.
        InterstitialAd.load(this, getString(R.string.mjwmbxavg5), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                entriesLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // Leaving the field null makes the next onResume try again, and a click in the
                // meantime opens the page without an ad.
                interstitialAd = null;
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                entriesLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                MainActivity.this.interstitialAd = interstitialAd;
                // This callback ties the ad to navigation: the page opens only after the ad is
                // closed, or straight away if the ad cannot be shown.
                MainActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openPage();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears so the same ad is not shown again; on
                        // returning to this activity, onResume finds null and loads a fresh one.
                        MainActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clears the field the same way as after a show, then opens the page so
                        // the click still leads somewhere.
                        MainActivity.this.interstitialAd = null;
                        openPage();
                    }
                });
                loadBannerAd();
            }
        });
    }

    /**
     * Uses the same request rule as loadInterstitial. It runs once after each interstitial load
     * attempt, whether that attempt succeeded or failed.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            // ask for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        // The banner becomes visible only after a successful load and is hidden on failure.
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
        Uri uri;
        // Handles three menu items: one opens the consent form and the other two open links from
        // string resources in an external viewer. Any other item id matches no case, and the
        // method still returns true.
        switch (item.getItemId()) {
            case R.id.brk3thxfvj:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                break;
            case R.id.Sggllfg2hin4:
                uri = Uri.parse(getString(R.string.o4xfbwq8hfhlgiep));
                try {
                    // startActivity throws when no installed app can handle the link; the catch
                    // drops the exception, so selecting the item then does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
            case R.id.di6bddehyrcdv8a:
                uri = Uri.parse(getString(R.string.Etdgifmb77yj));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
        }
        return true;
    }

    /**
     * Hides the banner before leaving for the page; it shows again only when a later banner
     * request loads. If an ad is held, the page opens from that ad's callback, otherwise
     * immediately.
     */
    private void showAdAndOpenPage() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Da76uznyus);
        setContentView(R.layout.activity_main);
        bannerAd = findViewById(R.id.bannerAdView);
        // The stored value is read here, with true when nothing is saved yet; a choice made in the
        // consent form also sets the field, for the ad requests that follow.
        personalizedAds = getSharedPreferences(prefsName, MODE_PRIVATE).getBoolean(personalizedKey, true);
        entriesLayout = findViewById(R.id.Doztffvadd9);
        loadingLayout = findViewById(R.id.Ckkzf4yploxhc);
        ImageButton imageButton1 = findViewById(R.id.alwn8dfyi);
        TextView label1 = findViewById(R.id.Xrtwj2pnw4kai);
        // Each label is the shared resource text followed by its number, for example " # 3" for
        // the third entry, matching the extra that entry's buttons send.
        label1.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 1");
        // The image button and the plain button of an entry behave the same way: each stores an
        // intent for SplashActivity carrying the entry number as a string extra, then goes through
        // showAdAndOpenPage.
        imageButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pageIntent = new Intent(MainActivity.this, SplashActivity.class);
                pageIntent.putExtra("iyhpqancmns6bgd", "1");
                showAdAndOpenPage();
          }

         });

       Button openButton1 = findViewById(R.id.sfnbrmx7hld2);

       openButton1.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "1");
               showAdAndOpenPage();
         }

        });

       // Second entry; its label, extra and both listeners all use "2".
       ImageButton imageButton2 = findViewById(R.id.b1siuzzubk3oh0f);
       TextView label2 = findViewById(R.id.Lc7c36qttrc2m);
       label2.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 2");
       imageButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "2");
               showAdAndOpenPage();
          }

       });

       Button openButton2 = findViewById(R.id.dy5chmdx0);

       openButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "2");
               showAdAndOpenPage();
          }

        });

       ImageButton imageButton3 = findViewById(R.id.e2nzfna);
       TextView label3 = findViewById(R.id.ijioa2bzhqwypi8);
       label3.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 3");
       imageButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "3");
               showAdAndOpenPage();
          }

       });

       Button openButton3 = findViewById(R.id.Ahhhxdfvpf9);

       openButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "3");
               showAdAndOpenPage();
         }

       });

       // Fourth entry, built the same way with "4" in its label and in both buttons' extra.
       ImageButton imageButton4 = findViewById(R.id.v9up9mca19wnm4g);
       TextView label4 = findViewById(R.id.hafudotp);
       label4.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 4");
       imageButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "4");
               showAdAndOpenPage();
          }

        });

       Button openButton4 = findViewById(R.id.Yw2nh0xowptw);

       openButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "4");
               showAdAndOpenPage();
          }

        });

       ImageButton imageButton5 = findViewById(R.id.Maxhtyp8l9);
       TextView label5 = findViewById(R.id.Aucgf7ulupkfytg);
       label5.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 5");
       imageButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "5");
               showAdAndOpenPage();
          }

        });

       Button openButton5 = findViewById(R.id.tojwvct833q6);

       openButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "5");
               showAdAndOpenPage();
          }

       });

       // Sixth and last entry. A new entry needs the same label, extra and two listeners, with its
       // number kept equal across all of them.
       ImageButton imageButton6 = findViewById(R.id.Afx6yu74jkzpoyd);
       TextView label6 = findViewById(R.id.Gdkgasoiw4q);
       label6.setText(getString(R.string.J2sh8h5vuari3ijx) +  " # 6");
       imageButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "6");
               showAdAndOpenPage();
          }

        });

       Button openButton6 = findViewById(R.id.asiozzp);

       openButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               pageIntent = new Intent(MainActivity.this, SplashActivity.class);
               pageIntent.putExtra("iyhpqancmns6bgd", "6");
               showAdAndOpenPage();
         }

        });
    }

    /**
     * Starts the intent from the last click. It is reached either from a click when no ad is held
     * or from the ad's dismiss or failed-show callback.
     */
    private void openPage() {
        startActivity(pageIntent);
    }

    /**
     * Builds a consent form offering both personalized and non-personalized options, then loads
     * it. The form is shown from onConsentFormLoaded, so it appears only once loading has
     * finished.
     */
    private void showConsentForm() {

        URL privacyUrl = null;
        try {
            // The privacy link comes from the same string resource as one of the menu links.
            privacyUrl = new URL(getString(R.string.o4xfbwq8hfhlgiep));
        } catch (MalformedURLException e) {
        }

        // Kept in a field because the listener calls show on it after the form loads.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the two explicit statuses change anything; any other status, such
                        // as UNKNOWN, leaves both the field and the stored value as they were.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            personalizedAds = false;
                            // commit writes synchronously, so the new value is stored before the
                            // next onCreate reads it.
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit().putBoolean(personalizedKey, false).commit();
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            personalizedAds = true;
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit().putBoolean(personalizedKey, true).commit();
                        }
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
