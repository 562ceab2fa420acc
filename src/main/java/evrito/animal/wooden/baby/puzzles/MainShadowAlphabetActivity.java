/*
 * Serves as the menu for category 1. Four image buttons each start a different drag-and-drop
 * activity with the extra "category_ID" set to 1, and a home button runs the normal back handling.
 * The sound button reads and writes the same "transition_sound" preference as the home screen,
 * caching it in continueMusic and reloading it on every resume. A banner ad loads only when a
 * connection is detected; offline, mAdView stays null and the lifecycle methods skip it.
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

public class MainShadowAlphabetActivity extends AppCompatActivity {

  private AdView            mAdView;
  private Context           context;
  /**
   * Cached "transition_sound" value; the sound button flips it and onResume reloads it from
   * preferences.
   */
  private boolean           continueMusic;
  private SharedPreferences sharedPrefs;
  private ImageButton       soundImageBtn     = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shadow_alphabet);

    context       = getApplicationContext();
    sharedPrefs   = PreferenceManager.getDefaultSharedPreferences(this);
    // Defaults to true when the key has never been written.
    continueMusic = sharedPrefs.getBoolean("transition_sound", true);

    soundImageBtn = findViewById(R.id.imageButtonSound);
    soundImageBtn.setOnClickListener(soundButtonListener);
    // Runs after the preference read so the icon shows the stored state.
    configureImageButton();

    ImageButton imageBtn1 = findViewById(R.id.imageButton1);
    imageBtn1.setOnClickListener(view -> {
      Intent intent = new Intent(context, DragDropShadowMultiActivity.class);
      // All four buttons pass the same value 1 and differ only in which activity they start.
      intent.putExtra("category_ID", 1);
      startActivity(intent);
    });

    ImageButton imageBtn2 = findViewById(R.id.imageButton2);
    imageBtn2.setOnClickListener(view -> {
      Intent intent = new Intent(context, DragDropShadowSingleActivity.class);
      intent.putExtra("category_ID", 1);
      startActivity(intent);
    });

    ImageButton imageBtn3 = findViewById(R.id.imageButton3);
    imageBtn3.setOnClickListener(view -> {
      Intent intent = new Intent(context, DragDropNormalSingleActivity.class);
      intent.putExtra("category_ID", 1);
      startActivity(intent);
    });

    ImageButton imageBtn4 = findViewById(R.id.imageButton4);
    imageBtn4.setOnClickListener(view -> {
      Intent intent = new Intent(context, DragDropShadowMultiActivityNew.class);
      intent.putExtra("category_ID", 1);
      startActivity(intent);
    });

    ImageButton homeBtn = findViewById(R.id.imageButtonHome);
    // Home goes through onBackPressed, so it behaves like the system back key.
    homeBtn.setOnClickListener(view -> onBackPressed());

    // Check Internet connection
    InternetConnectionDetector connectionDetector = new InternetConnectionDetector(getApplicationContext());
    // Offline, the ad view is never fetched, so mAdView remains null.
    if (connectionDetector.isConnectingToInternet()) {

      // Admob Support (Init the Mobile Ads SDK.)
      MobileAds.initialize(this, initializationStatus -> {
        // dummy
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

  // OnClickListener for sound button
  private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
    // When sound is on, releases the music and stores false; when off, starts MUSIC_MENU and
    // stores true. The stored value is what the next onResume on any screen reads.
    public void onClick(View v) {

      SharedPreferences.Editor spEditor = sharedPrefs.edit();

      if (continueMusic) {
        MusicManager.release();
        continueMusic = false;

        spEditor.putBoolean("transition_sound", false);
        spEditor.apply();

        soundImageBtn.setImageResource(R.drawable.ic_sounds_off);

      } else {
        MusicManager.start(getApplicationContext(), MusicManager.MUSIC_MENU);
        continueMusic = true;

        spEditor.putBoolean("transition_sound", true);
        spEditor.apply();

        soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
      }
    }
  };

  @Override
  public void onPause() {
    if (mAdView != null) {
      mAdView.pause();
    }
    super.onPause();

    // Pauses the music on every pause; onResume restarts it only if the preference is still true.
    MusicManager.pause();
  }

  /** Called when returning to the activity */
  @Override
  public void onResume() {
    super.onResume();

    // Reloaded here because another screen's sound button may have changed it while this one was
    // paused.
    continueMusic = sharedPrefs.getBoolean("transition_sound", true);
    configureImageButton();
    if (continueMusic) {
      MusicManager.start(this, MusicManager.MUSIC_MENU);
    }

    if (mAdView != null) {
      mAdView.resume();
    }
  }

  /** Called before the activity is destroyed */
  @Override
  public void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }

}
