/*
 * Shows a menu whose four buttons start different drag-and-drop activities, each with the extra
 * "category_ID" set to 8, plus a home button that calls onBackPressed. A sound button toggles menu
 * music through MusicManager and records the choice under "transition_sound" in the default
 * SharedPreferences, treated as true when absent. onResume reads the preference again so
 * continueMusic and the icon agree with it, and onPause pauses the music every time. The banner ad
 * is loaded only when the connection check passes; otherwise mAdView stays null and the lifecycle
 * methods ignore it.
 */
package evrito.animal.wooden.baby.puzzles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import evrito.animal.wooden.baby.puzzles.common.InternetConnectionDetector;
import evrito.animal.wooden.baby.puzzles.common.MusicManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainShadowVehicleActivity extends AppCompatActivity {

	/**
	 * Holds the "transition_sound" value: loaded in onCreate, flipped by the sound button,
	 * reloaded in onResume.
	 */
	private boolean continueMusic;
	private SharedPreferences sharedPrefs;
	/**
	 * Application context that the menu buttons use to build their Intents.
	 */
	private Context context;
	private ImageButton soundImageBtn = null;
	/**
	 * Left null when the device was offline during onCreate.
	 */
	private AdView mAdView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shadow_vehicle);

		context = getApplicationContext();

		//retrieve a reference to the UI button
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		continueMusic = sharedPrefs.getBoolean("transition_sound", true);
		soundImageBtn = findViewById(R.id.imageButtonSound);
		soundImageBtn.setOnClickListener(soundButtonListener);
		// Depends on continueMusic already being loaded, because the icon is chosen from that
		// field alone.
		configureImageButton();


		/////BUTTONS/////
		findViewById(R.id.imageButton1).setOnClickListener(v -> {
			Intent intent = new Intent(context, DragDropShadowMultiActivity.class);
			// All four buttons send 8; only the launched activity class differs.
			intent.putExtra("category_ID", 8);
			startActivity(intent);
		});

		findViewById(R.id.imageButton2).setOnClickListener(v -> {
			Intent intent = new Intent(context, DragDropShadowSingleActivity.class);
			intent.putExtra("category_ID", 8);
			startActivity(intent);
		});

		findViewById(R.id.imageButton3).setOnClickListener(v -> {
			Intent intent = new Intent(context, DragDropNormalSingleActivity.class);
			intent.putExtra("category_ID", 8);
			startActivity(intent);
		});

		findViewById(R.id.imageButton4).setOnClickListener(v -> {
			Intent intent = new Intent(context, DragDropShadowMultiActivityNew.class);
			intent.putExtra("category_ID", 8);
			startActivity(intent);
		});

		findViewById(R.id.imageButtonHome).setOnClickListener(v -> onBackPressed());
		////////////////


		//AdMob init
		InternetConnectionDetector internetConnector = new InternetConnectionDetector(getApplicationContext());
		if (internetConnector.isConnectingToInternet()) {
			// An empty completion callback, so loadAd below goes ahead without waiting for
			// initialization.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus status) {
				}
			});
			mAdView = findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}


	}

	private void configureImageButton() {
		if (continueMusic) {
			soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
		} else {
			soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
		}
	}

	/**
	 * If music is on, MusicManager is released; if off, the menu track starts. The new value is
	 * then persisted with apply(), which writes asynchronously, and the icon is updated to match.
	 */
	private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
		public void onClick(final View v) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (continueMusic) //Music on
			{
				MusicManager.release();
				continueMusic = false;
				editor.putBoolean("transition_sound", false);
				editor.apply();
				soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
			} else // Music off
			{
				MusicManager.start(getApplicationContext(), MusicManager.MUSIC_MENU);
				continueMusic = true;
				editor.putBoolean("transition_sound", true);
				editor.apply();
				soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
			}
		}
	};


	@Override
	public void onPause() {
		// Skips the ad when none was created because the device was offline.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
		// Called on every pause, even when a button opens another activity; onResume starts the
		// music again if the preference is still true.
		MusicManager.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		//check if music is selected to continue playing
		if (continueMusic = sharedPrefs.getBoolean("transition_sound", true)) {
			MusicManager.start(this, MusicManager.MUSIC_MENU);
		}
		configureImageButton();

		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}


}
