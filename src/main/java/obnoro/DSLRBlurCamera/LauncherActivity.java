/*
 * Runs the home screen, which offers three ways on: the camera, picking a gallery image, and the
 * saved creations. Each way can be reached from a ripple view, an auto-scrolling slider and a
 * layout. A click goes through an on*Clicked method, which waits for the end of RippleView's
 * shared animator when one exists, and then through a launch method. The camera and gallery
 * launchers show a loaded interstitial ad first, navigate only in its onAdClosed, and request a
 * fresh ad there. State is handed on through default SharedPreferences ("comefrom", "filepath"). A
 * picked image goes to ActivityCrop for request 1, and that result is forwarded to
 * ProEditMosaicActivity1.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import obnoro.DSLRBlurCamera.exit.ExitActivity;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.nineoldandroids.animation.Animator;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LauncherActivity extends Activity {
	/**
	 * Last path picked from the gallery, as stored under "filepath"; because it is built by
	 * concatenation with "", a null lookup is kept as the text "null".
	 */
	private String filePath;
	RelativeLayout cameraLayout, galleryLayout, myCreationLayout;
	RippleView cameraRipple, galleryRipple, myCreationRipple;
	/**
	 * Assigned in onCreate; every launcher and onActivityResult write through it, so none of them
	 * may run before onCreate.
	 */
	SharedPreferences preferences;

	private SliderLayout cameraSlider, gallerySlider, myCreationSlider;

	/**
	 * Replaced by a new instance on each loadInterstitialAd call; the launchers read isLoaded at
	 * click time and otherwise navigate without an ad.
	 */
	private InterstitialAd interstitialAd;


	/**
	 * Builds a new ad object each call, so a listener set on the previous instance is not carried
	 * over; loading runs in the background and isLoaded stays false until it completes.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_full));

		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
	}

	/**
	 * One array of four drawables per slider; onCreate indexes all three arrays with a bound taken
	 * from clickImages.length, so they must keep the same length.
	 */
	Integer[] clickImages = { R.drawable.click1, R.drawable.click2,
			R.drawable.click3, R.drawable.click4 };
	Integer[] blurryImages = { R.drawable.blurry1, R.drawable.blurry2,
			R.drawable.blurry3, R.drawable.blurry4 };
	Integer[] savedImages = { R.drawable.saved1, R.drawable.saved2,
			R.drawable.saved3, R.drawable.saved4 };

	/**
	 * Returns the MediaStore DATA column of the first row for the uri. It falls back to the uri's
	 * own path when the query gives no cursor, and returns null for a null uri or when the
	 * provider has no DATA column or no row.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
			// closed here.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
				// false on an empty result; either case leaves res null.
				if (column_index >= 0 && cursor.moveToFirst()) {
					res = cursor.getString(column_index);
				}
			} else {
				res = contentUri.getPath();
			}
		}

		return res;
	}

	/**
	 * When RippleView.animator exists, the launch waits for its onAnimationEnd so the ripple can play
	 * first. Without it, the launch happens at once.
	 */
	public void onCameraClicked() {
		// The listener is attached to the static animator shared with RippleView, so the launch
		// fires when that animator ends, whichever ripple started it.
		if (RippleView.animator != null) {

			RippleView.animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					launchCameraActivity();
				}

				@Override
				public void onAnimationStart(Animator animation) {

				}
			});
		} else {
			launchCameraActivity();
		}
	}

	/**
	 * Same deferral as onCameraClicked, ending in launchGalleryPicker.
	 */
	public void onGalleryClicked() {
		if (RippleView.animator != null) {

			RippleView.animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					launchGalleryPicker();
				}

				@Override
				public void onAnimationStart(Animator animation) {

				}
			});
		} else {

			launchGalleryPicker();
		}
	}

	/**
	 * Same deferral again, ending in launchMyCreationActivity, which shows no ad.
	 */
	public void onMyCreationClicked() {
		if (RippleView.animator != null) {

			RippleView.animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					launchMyCreationActivity();
				}

				@Override
				public void onAnimationStart(Animator animation) {

				}
			});
		} else {

			launchMyCreationActivity();
		}
	}

	/**
	 * When an ad is ready, navigation waits until the user closes it; otherwise it happens at
	 * once. Both paths store "comefrom" = 1 and start MainActivity with CLEAR_TOP.
	 */
	public void launchCameraActivity() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					super.onAdClosed();

					// Requests the next ad as soon as this one is closed, so a later launch can
					// show one.
					loadInterstitialAd();
					Intent intent = new Intent(LauncherActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("comefrom", 1);
					// commit writes synchronously, so the value is stored before the next activity
					// starts.
					editor.commit();
					startActivity(intent);
					overridePendingTransition(R.anim.anim_slide_in_left,
							R.anim.anim_slide_out_left);

				}
			});

			interstitialAd.show();

		} else {

			Intent intent = new Intent(LauncherActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("comefrom", 1);
			editor.commit();
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_left,
					R.anim.anim_slide_out_left);

		}

	}

	/**
	 * Opens an image picker with request code 2 and stores "comefrom" = 2. The chosen image comes
	 * back to onActivityResult, behind an ad when one is loaded.
	 */
	public void launchGalleryPicker() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					super.onAdClosed();

					loadInterstitialAd();

					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// onActivityResult matches code 2 to treat the result as a picked gallery
					// image.
					startActivityForResult(intent, 2);

					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("comefrom", 2);
					editor.commit();
					overridePendingTransition(R.anim.anim_slide_in_left,
							R.anim.anim_slide_out_left);
				}

			});

			interstitialAd.show();

		} else {

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("comefrom", 2);
			editor.commit();
			overridePendingTransition(R.anim.anim_slide_in_left,
					R.anim.anim_slide_out_left);

		}
	}

	/**
	 * Opens the creations screen directly, with no ad and no preference write.
	 */
	public void launchMyCreationActivity() {
		Intent intent = new Intent(LauncherActivity.this, MyCreation.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}

	/**
	 * Only RESULT_OK is handled. Request 2 stores the picked path and opens the crop screen for
	 * request 1. Any other code, including 1, forwards the returned "filepath" extra to
	 * ProEditMosaicActivity1 as "filepath2".
	 */
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 2) {
				// For a null path the concatenation stores the text "null" rather than null.
				filePath = "" + getRealPathFromUri(data.getData());
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("filepath", filePath);
				editor.commit();
				Intent intent = new Intent(LauncherActivity.this,
						ActivityCrop.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 sends the crop screen's result back here, where it falls to the
				// branches below.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_slide_in_left,
						R.anim.anim_slide_out_left);
			} else if (interstitialAd.isLoaded()) {

				interstitialAd.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();

						loadInterstitialAd();

						Intent intent = new Intent(LauncherActivity.this, ProEditMosaicActivity1.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// data is final, so it can still be read when the ad closes after this
						// method has returned.
						intent.putExtra("filepath2", data.getStringExtra("filepath"));
						startActivity(intent);
						overridePendingTransition(R.anim.anim_slide_in_left,
								R.anim.anim_slide_out_left);


					}
				});

				interstitialAd.show();

			} else {

                    // Same hand-off as the ad branch, run at once because no ad is loaded.
                    Intent intent = new Intent(LauncherActivity.this, ProEditMosaicActivity1.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("filepath2", data.getStringExtra("filepath"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left,
                            R.anim.anim_slide_out_left);

			}

		}
	}

	@Override
	public void onBackPressed() {

		// Back opens ExitActivity instead of finishing, so this screen stays on the back stack
		// beneath it.
		startActivity(new Intent(LauncherActivity.this, ExitActivity.class));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires the three entry points to the same three click handlers, fills the sliders, reads
		// preferences and starts the first ad load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		cameraSlider = (SliderLayout) findViewById(R.id.slider1);
		gallerySlider = (SliderLayout) findViewById(R.id.slider2);
		myCreationSlider = (SliderLayout) findViewById(R.id.slider3);

		cameraRipple = (RippleView) findViewById(R.id.rippleview1);
		galleryRipple = (RippleView) findViewById(R.id.rippleview2);
		myCreationRipple = (RippleView) findViewById(R.id.rippleview3);

		cameraRipple.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				onCameraClicked();

			}
		});

		galleryRipple.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				onGalleryClicked();

			}
		});
		myCreationRipple.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				onMyCreationClicked();

			}
		});

		// Each pass adds one slide to each slider, so every slider carries four slides; a slide
		// click routes to the same handler as its ripple view.
		for (int i = 0; i < clickImages.length; i++) {

			ResourceSliderView cameraSlide = new ResourceSliderView(this);
			cameraSlide.image(clickImages[i])
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						public void onSliderClick(BaseSliderView slider) {

							onCameraClicked();

						}
					});

			cameraSlider.addSlider(cameraSlide);

			ResourceSliderView gallerySlide = new ResourceSliderView(this);
			gallerySlide.image(blurryImages[i])
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						public void onSliderClick(BaseSliderView slider) {

							onGalleryClicked();

						}
					});

			gallerySlider.addSlider(gallerySlide);

			ResourceSliderView myCreationSlide = new ResourceSliderView(this);
			myCreationSlide
					.image(savedImages[i])
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						public void onSliderClick(BaseSliderView slider) {

							onMyCreationClicked();

						}
					});

			myCreationSlider.addSlider(myCreationSlide);

		}

		// The three sliders get different intervals (3400, 4200 and 3800), so they do not change
		// slides in step.
		cameraSlider.setDuration(3400);
		gallerySlider.setDuration(4200);
		myCreationSlider.setDuration(3800);

		cameraLayout = (RelativeLayout) findViewById(R.id.camera);
		galleryLayout = (RelativeLayout) findViewById(R.id.gallery);
		myCreationLayout = (RelativeLayout) findViewById(R.id.mycreation);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		loadInterstitialAd();
		myCreationLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				onMyCreationClicked();

			}
		});

		// Clears "editbmp" and "rotatebmp" whenever the home screen is created, so later screens
		// do not see values left from an earlier session.
		preferences.edit().remove("editbmp").commit();
		preferences.edit().remove("rotatebmp").commit();

		galleryLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGalleryClicked();

			}
		});

		cameraLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				onCameraClicked();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requests an ad on each return only when none is ready, for example after the previous
		// one was shown.
		if (!interstitialAd.isLoaded()) {
			loadInterstitialAd();
		}

	}

}
