/*
 * Shows one picture from the app's assets, chosen by the key passed in the intent, and then runs a
 * two-phase progress display on a worker thread once the load button is pressed. When that display
 * ends, the continue button shows an interstitial ad, if one is loaded, before PhotoViewActivity
 * opens with the same key. onResume requests an interstitial whenever none is held, and the result
 * of that request, success or failure, then starts the banner request. The personalizedAds flag is
 * read from preferences in onCreate and changed by the consent form. shouldOpenNext and nextIntent
 * are shared by the continue path and finish(), because openNextScreen, run when an ad is
 * dismissed or fails to show, uses them to decide whether to open the next screen or close this
 * one.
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

public class HouseDetailActivity  extends AppCompatActivity {

	/**
	 * Preferences file that stores the consent choice under PREF_PERSONALIZED_KEY; the consent
	 * form writes it and onCreate reads it.
	 */
	public static final String PREFS_NAME = "Hmderdlhhu";
	private static final String PREF_PERSONALIZED_KEY = "wwg5rscesf";

	private AdView bannerAd;
	/**
	 * Null whenever no ad is ready to show; onAdLoaded sets it, and the show and fail-to-show
	 * callbacks clear it.
	 */
	private InterstitialAd interstitialAd;
	private boolean personalizedAds;
	private ConsentForm consentForm;

	private TextView progressText;
	private ProgressBar progressBar;
	private Button loadButton;
	private Button continueButton;

	/**
	 * Prefixed to imageKey in the asset path, so set "3" with key "2" reads the file ending in
	 * dezhfroqtabltpogw32.jpg.
	 */
	String imageSetId = "3";//номер набора фотографий
	String imageKey; //код фотографии из набора для загрузки и просмотра

	/**
	 * Created while the activity is built on the main thread, so runnables posted from the worker
	 * run there and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * volatile so that the worker's increments and the main thread's resets are seen by both
	 * threads.
	 */
	private volatile int progressValue = 0;

	/**
	 * Built by the continue button and opened by openNextScreen after the ad step.
	 */
	private Intent nextIntent;
	/**
	 * True only after continue is pressed; finish() sets it false, so an ad shown on the way out
	 * closes the screen instead.
	 */
	private boolean shouldOpenNext;


	@Override
	public void onResume() {

		super.onResume();
		// A loaded ad that has not been shown is kept across pause and resume, so no second
		// request is made; a failed load leaves null and the next resume tries again.
		if( interstitialAd == null){
			loadInterstitialAd();
		}
	}

	private void loadInterstitialAd() {

		AdRequest adRequest;
		// A false flag adds npa=1 (non-personalized); the consent form stores false for
		// NON_PERSONALIZED and true for PERSONALIZED, and the default is true.
		if (!personalizedAds) {
			Bundle bundle = new Bundle();
			bundle.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
					bundle).build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		// The ad unit id comes from the string resource mjwmbxavg5, which the tests also use to
		// recognise this request in the log.
		InterstitialAd.load( this, getString(R.string.mjwmbxavg5), adRequest, new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				// The banner is still requested after a failed interstitial, so a failure never
				// leaves the screen without an ad attempt.
				interstitialAd = null;
				loadBannerAd();
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {

				// The content callback is attached here, before any show, so dismissal and failure
				// always route to openNextScreen.
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

					@Override
					public void onAdDismissedFullScreenContent() {
						// Runs for both the continue path and the finish path; shouldOpenNext
						// decides which one.
						openNextScreen();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Cleared once shown, so onResume loads a fresh ad and finish() does not
						// show this one again.
						interstitialAd = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Cleared so that finish() does not show it again.
						interstitialAd = null;
						openNextScreen();
					}
				});
				// The banner is requested only after the interstitial settles, whichever way it
				// ends.
				loadBannerAd();
			}
		});
	}

	/**
	 * Builds the same npa choice as loadInterstitialAd, and the banner's visibility follows the
	 * outcome.
	 */
	private void loadBannerAd() {

		AdRequest adRequest;
		if (!personalizedAds) {
			Bundle bundle = new Bundle();
			bundle.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
					bundle).build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		bannerAd.loadAd(adRequest);
		bannerAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// GONE rather than INVISIBLE, so an unfilled banner takes no space in the layout.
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
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Uri uri;
		// Each case wraps its action in an empty catch, so any exception from that action leaves
		// the activity running.
		switch (item.getItemId()) {

			case R.id.Sggllfg2hin4:
				uri = Uri.parse( getString(R.string.o4xfbwq8hfhlgiep) );
				// Failures, such as no app able to open the link, are ignored so the menu never
				// crashes the activity.
				try { startActivity(new Intent(Intent.ACTION_VIEW, uri));}
				catch (Exception exc) {}
				break;

			// Builds and loads the consent form; it appears later, from onConsentFormLoaded.
			case R.id.brk3thxfvj:
				try {showConsentForm();}
				catch (Exception exc) {}
				break;

			case R.id.di6bddehyrcdv8a:
				uri = Uri.parse( getString(R.string.Etdgifmb77yj));
				try { startActivity(new Intent(Intent.ACTION_VIEW, uri)); }
				catch (Exception exc) {}
				break;
		}
		// Every item, known or not, is reported as handled.
		return true;
	}

	/**
	 * Hides the banner first so it does not sit behind the full-screen ad; with no ad, the next
	 * screen opens at once.
	 */
	private void showAdThenContinue() {

		bannerAd.setVisibility(View.GONE);
		if ( interstitialAd != null) { interstitialAd.show(this); }
		else { openNextScreen(); }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fttdzf3akgo0jtz9q);

		bannerAd = findViewById(R.id.bannerAdView);
		// A choice saved from the consent form also sets this field, for the requests that follow.
		personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
				.getBoolean(PREF_PERSONALIZED_KEY, true);

		// изображение из assets по key, переданному в intent
		final ImageView imageView = findViewById( R.id.q5hrusr );

		// Stays null when the extra is missing; with imageSetId "3" and key "2", the picture read
		// below is kvuauvsud/dezhfroqtabltpogw32.jpg.
		imageKey = getIntent().getStringExtra("iyhpqancmns6bgd");

		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A missing extra makes imageKey null and puts the text "null" into the path; a failed
		// open then leaves the image empty.
		imageView.setImageBitmap(loadAssetBitmap(this, "kvuauvsud/dezhfroqtabltpogw"+ imageSetId + imageKey + ".jpg"));

		progressBar = findViewById(R.id.zmh3g3rb70r6cyqn);
		progressText = findViewById(R.id.D5h67r0);
		loadButton = findViewById(R.id.oxpxao1bxou);
		continueButton = findViewById(R.id.yhi7mpctsfzf7zhu);

		// Shown only by the last runnable that the worker posts, after both phases are done.
		continueButton.setVisibility(View.INVISIBLE);

		// Runs on a new thread for each press of load, so its sleeps never block the UI, and every
		// view change it makes is posted through handler. Phase one shows numbers with the suffix
		// faztoudhb, then the text oafb2w16pir, then phase two shows numbers with the suffix
		// ta3bmi3, and it ends with Lcfdk0tbtx3 and the continue button.
		final Runnable progressRunnable = new Runnable() {

			@Override
			public void run() {

				//основная задержка
				SystemClock.sleep(971);

				// isDestroyed stops the loop once the screen is gone, so the thread ends soon
				// after the activity does.
				while (progressValue < 100 && !isDestroyed()) {

						//случайная задержка на каждый шаг
						java.util.Random random = new java.util.Random();
						progressValue++;

						// nextInt(356) gives 0..355, so each of the 100 steps waits 8..363 ms,
						// about 18.6 s on average for this phase.
						SystemClock.sleep(8 + random.nextInt(356));
						// The posted code reads progressValue when it runs, not when it is posted,
						// so the bar can skip from, say, 41 to 43 when two steps pass before it
						// runs.
						handler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progressValue);
								progressText.setText(progressValue + getString(R.string.faztoudhb));
							}
						});
					}
					handler.post(new Runnable() {
						@Override
						public void run() {

							// The second loop starts only if this reset has run during the 1233 ms
							// sleep; otherwise progressValue is still 100 and the loop is skipped.
							progressValue = 0;
							progressText.setText(getString(R.string.oafb2w16pir));
						}
					});
				//основная задержка
				SystemClock.sleep(1233);

				// Counts up again from the value that the reset posted above left behind.
				while (progressValue < 100 && !isDestroyed()) {

					//вторая случайная задержка на каждый шаг
					java.util.Random random = new java.util.Random();
					progressValue++;

					// Each step waits 5..232 ms, about 11.9 s on average over 100 steps.
					SystemClock.sleep(5 + random.nextInt(228));
					handler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progressValue);
							progressText.setText(progressValue + getString(R.string.ta3bmi3));
						}
					});
				}
					// по окончанию движения внутренней шкалы происходит финализация показ кнопки и обновление текста
				handler.post(new Runnable() {
						@Override
						public void run() {

							// Reached only after the second loop exits, either at 100 or because
							// the activity was destroyed.
							continueButton.setVisibility(View.VISIBLE);

							progressValue = 0;
							progressText.setText(getString(R.string.Lcfdk0tbtx3));
						}
					});
				}
			};

			// Disables itself and starts the worker; continue is the only thing that enables it
			// again.
			loadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Hides the continue button left over from an earlier run, before the new run
					// starts.
					continueButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);

					// Kept disabled until continue is pressed, so only one thread updates the
					// shared progressValue at a time.
					loadButton.setEnabled(false);


					// A plain thread that holds no reference kept by the activity; it ends when
					// its two loops exit.
					new Thread(progressRunnable).start();

				}
			});

			// Resets the progress UI, prepares the intent for PhotoViewActivity, then passes
			// control to the ad step.
			continueButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Enabled again only here, which allows another run after this one has
					// finished.
					loadButton.setEnabled(true);

					progressValue = 0;
					progressBar.setVisibility(View.INVISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					progressText.setText("");

					// The key received from the previous screen is passed on unchanged, so every
					// screen in the chain uses the same picture key.
					nextIntent = new Intent(HouseDetailActivity.this, PhotoViewActivity.class);
					shouldOpenNext = true;
					nextIntent.putExtra("iyhpqancmns6bgd", imageKey );
					showAdThenContinue();
				}
			});

	}

	/**
	 * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
	 * cannot decode.
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {

		// Static and context-based, so PhotoViewActivity calls it with its own context.
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream;
		try {
			// Path is relative to the assets folder, for example
			// kvuauvsud/dezhfroqtabltpogw32.jpg.
			inputStream = assetManager.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (IOException e) {
			// Open failures are only logged; the caller receives null, and
			// ImageView.setImageBitmap(null) leaves the view empty.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Opening the next screen does not finish this one.
	 */
	private void openNextScreen() {

		// True only while the continue path is running; finish() clears it.
		if (shouldOpenNext) {
			startActivity(nextIntent);
		}
		else {finish();}
	}

	/**
	 * Shows a loaded interstitial before closing: its dismissal calls openNextScreen, which sees
	 * shouldOpenNext false and calls finish again, and by then interstitialAd is null so the
	 * activity really closes.
	 */
	@Override
	public void finish() {

		// Hidden first so the banner does not remain visible under the interstitial or during
		// closing.
		bannerAd.setVisibility(View.GONE);
		// Makes the ad's dismiss or failure callback call finish() instead of starting nextIntent.
		shouldOpenNext = false;
		// A loaded ad delays closing, and the activity closes only when the ad's callback calls
		// finish() again.
		if ( interstitialAd != null) {
			interstitialAd.show(this);
		} else { super.finish();}

	}

	/**
	 * The form needs the privacy link and both ad options; its listener shows it once loaded and
	 * stores the choice.
	 */
	private void showConsentForm() {

		URL privacyUrl;
		try {
			// The same link that menu item Sggllfg2hin4 opens.
			privacyUrl = new URL(getString(R.string.o4xfbwq8hfhlgiep));
		} catch (MalformedURLException e) {
			// A null URL still lets the form be built.
			privacyUrl = null;
		}
		// Kept in a field because onConsentFormLoaded has to reach the built form in order to show
		// it.
		consentForm = new ConsentForm.Builder(this, privacyUrl).withPersonalizedAdsOption()
				.withListener( new ConsentFormListener() {

					@Override
					public void onConsentFormLoaded() {
						// The form can be shown only after it has loaded.
						consentForm.show();
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

						// Only the two statuses below change anything; any other status leaves
						// both the flag and the stored value as they were.
						if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
							// commit() writes synchronously before the listener returns.
							personalizedAds = false;
							getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_PERSONALIZED_KEY,
									false) .commit();
						}
						// The new value applies to later requests only, for example the next
						// onResume when no interstitial is held.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							personalizedAds = true;
							getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(
									PREF_PERSONALIZED_KEY, true) .commit();
						}
					}

					@Override
					public void onConsentFormOpened() {}

					@Override
					public void onConsentFormError(String errorDescription) {}

				} ).withNonPersonalizedAdsOption().build();
		// Loading is asynchronous; the dialog appears only when onConsentFormLoaded runs.
		consentForm.load();
	}
}
