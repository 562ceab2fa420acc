/*
 * Serves as the app's home screen. Eight image buttons each open a category menu activity, two
 * buttons and the exit dialog open store pages, and a sound button switches the menu music on or
 * off. The sound state is kept in the default SharedPreferences under "transition_sound", which
 * reads as true when missing. It is loaded into continueMusic on create and again on every resume,
 * and the toggle writes it back, so each screen that reads the key sees the latest choice. The
 * banner loads and the rating prompt runs only when InternetConnectionDetector reports a
 * connection. A back press opens a quit dialog that a timer closes after seven seconds.
 */
package evrito.animal.wooden.baby.puzzles;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import evrito.animal.wooden.baby.puzzles.common.InternetConnectionDetector;
import evrito.animal.wooden.baby.puzzles.common.MusicManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

  /**
   * Stays null unless a connection was found in onCreate, so every lifecycle method checks it
   * before use.
   */
  private AdView                mAdView;
  /**
   * Application context, used as the source for the category intents and for the store-failure
   * toast.
   */
  private Context               context;
  /**
   * Holds the most recent quit dialog so onPause can dismiss it.
   */
  private Dialog                dialog;
  /**
   * Cached copy of the "transition_sound" preference; the sound button flips it and onResume
   * reloads it.
   */
  private boolean               continueMusic;
  private SharedPreferences     sharedPrefs;
  private ImageButton           soundImageBtn     = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_frame);

    context       = getApplicationContext();
    sharedPrefs   = PreferenceManager.getDefaultSharedPreferences(this);
    // A missing key defaults to true, so music counts as on at first launch.
    continueMusic = sharedPrefs.getBoolean("transition_sound", true);

    soundImageBtn = findViewById(R.id.imageButtonSound);
    soundImageBtn.setOnClickListener(soundButtonListener);
    // Must run after the preference read above so the icon matches the stored state.
    configureImageButton();

    ImageButton btn1 = findViewById(R.id.imageButton1);
    btn1.setOnClickListener(view -> startActivity(new Intent(context, MainShadowAlphabetActivity.class)));

    ImageButton btn2 = findViewById(R.id.imageButton2);
    btn2.setOnClickListener(view -> startActivity(new Intent(context, MainShadowAnimalActivity.class)));

    ImageButton btn3 = findViewById(R.id.imageButton3);
    btn3.setOnClickListener(view -> startActivity(new Intent(context, MainShadowFruitActivity.class)));

    ImageButton btn4 = findViewById(R.id.imageButton4);
    btn4.setOnClickListener(view -> startActivity(new Intent(context, MainShadowInstrumentActivity.class)));

    ImageButton btn5 = findViewById(R.id.imageButton5);
    btn5.setOnClickListener(view -> startActivity(new Intent(context, MainShadowJobActivity.class)));

    ImageButton btn6 = findViewById(R.id.imageButton6);
    btn6.setOnClickListener(view -> startActivity(new Intent(context, MainShadowNumberActivity.class)));

    ImageButton btn7 = findViewById(R.id.imageButton7);
    btn7.setOnClickListener(view -> startActivity(new Intent(context, MainShadowShapeActivity.class)));

    ImageButton btn8 = findViewById(R.id.imageButton8);
    btn8.setOnClickListener(view -> startActivity(new Intent(context, MainShadowVehicleActivity.class)));

    // Buttons
    findViewById(R.id.buttonMoreApps).setOnClickListener(view -> MainActivity.this.moreApps());
    findViewById(R.id.buttonNoAdds).setOnClickListener(view -> MainActivity.this.removeAdds());

    // Check Internet connection
    InternetConnectionDetector connectionDetector = new InternetConnectionDetector(getApplicationContext());
    // Offline, the ad view is never looked up, so mAdView stays null and the banner keeps the
    // visibility set in the layout.
    if (connectionDetector.isConnectingToInternet()) {

      // Admob Support (Init the Mobile Ads SDK.)
      MobileAds.initialize(this, initializationStatus -> {
        // dummy
      });

      mAdView = findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);

      // Show Rating Dialog
      RateThisApp.onCreate(this);
      // The rating prompt is reached only in this connected branch.
      RateThisApp.showRateDialogIfNeeded(this);
    }
  }

  /**
   * Only swaps the icon to match continueMusic; it neither starts nor stops any music.
   */
  private void configureImageButton() {
    if (continueMusic) {
      soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
    } else {
      soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
    }
  }

  /**
   * First tries the market: search URI. Only if that throws ActivityNotFoundException does it try
   * the web search URI, and only if that also fails does it show the market_info toast.
   */
  private void moreApps() {
    //more apps search
    Intent myintent = new Intent(Intent.ACTION_VIEW);
    myintent.setData(Uri.parse("market://search?q=pub:Example+Developer"));

    if (StartMyActivity(myintent)) {
      myintent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer"));

      if(StartMyActivity(myintent)){
        Toast.makeText(context, getResources().getString(R.string.market_info), Toast.LENGTH_SHORT).show();
      }

    }
  }

  /**
   * Uses the same two-step fallback as moreApps, but points at an app details listing instead of a
   * publisher search.
   */
  private void removeAdds() {
    Intent myintent = new Intent(Intent.ACTION_VIEW);
    myintent.setData(Uri.parse("market://apps/details?id=evrito.animal.wooden.baby.puzzles.pro"));

    if (StartMyActivity(myintent)) {
      myintent.setData(Uri.parse("https://play.google.com/store/apps/details?id=evrito.animal.wooden.baby.puzzles.pro"));
      if(StartMyActivity(myintent)){
        Toast.makeText(context, getResources().getString(R.string.market_info), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Returns true when no activity could handle the intent and false once one was started, so
   * callers read true as "try the next URI".
   */
  private boolean StartMyActivity(Intent myintent) {
    try {
      startActivity(myintent);
      return false;
    } catch (ActivityNotFoundException e) {
      return true;
    }
  }

  // OnClickListener for sound button
  private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
    // When sound is on, releases the music and stores false; when off, starts MUSIC_MENU and
    // stores true. apply updates the in-memory preferences at once, which is what the next
    // onResume here or on another screen reads.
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

    // Pauses the music on every pause, whatever the preference; onResume restarts it only if the
    // preference is still true.
    MusicManager.pause();

    // Closes any open quit dialog when the activity leaves the foreground.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /** Called when returning to the activity */
  @Override
  public void onResume() {
    super.onResume();

    // Re-reads the preference because a category screen's sound button may have changed it while
    // this one was paused.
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

  @Override
  public void onBackPressed() {
    // Back never leaves directly; only the dialog's Yes button runs the default back handling.
    openQuitDialog();
  }

  private void openQuitDialog() {
    // Each back press builds a new dialog and a new Timer and overwrites the field's earlier
    // reference.
    dialog = new Dialog(this);

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so touching outside or pressing back does not close it; only a button or the
    // timer does.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.adialog_exit);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    // Each button cancels this timer so the scheduled dismiss is dropped once the user has
    // answered.
    final Timer timer = new Timer();
    Button btnNo = dialog.getWindow().findViewById(R.id.btnNo);
    btnNo.setOnClickListener(v -> {
      dialog.dismiss();
      timer.cancel();
    });

    Button btnMoreApps = dialog.getWindow().findViewById(R.id.btnMoreApps);
    btnMoreApps.setOnClickListener(v -> {
      moreApps();
      dialog.dismiss();
      timer.cancel();
    });

    Button btnYes = dialog.getWindow().findViewById(R.id.btnYes);
    btnYes.setOnClickListener(v -> {
      // Calls the superclass handler directly; calling onBackPressed here would hit the override
      // and open another dialog.
      MainActivity.super.onBackPressed();
      timer.cancel();
    });

    dialog.show();

    // after 7 seconds hide dialog
    timer.schedule(new TimerTask() {
      // Fires once, 7000 ms after show, unless a button cancelled the timer first.
      public void run() {
        dialog.dismiss();
        timer.cancel();
      }
    }, 7000);
  }

}
