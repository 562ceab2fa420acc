/*
 * Runs a shadow-matching quiz in which the child drags three pictures onto their three shuffled
 * silhouettes, five rounds to a quiz. onCreate builds the item list for the category passed in the
 * intent. resetQuiz draws 15 distinct items and loadNextFlag deals them three at a time. The drag
 * listener on the silhouettes scores each drop, deals the next round after every third match and
 * ends the quiz at fifteen. Short sounds go through one shared MediaPlayer guarded by audio focus,
 * and on every second finished quiz a loaded interstitial ad is shown before the closing
 * celebration.
 */
package evrito.animal.wooden.baby.puzzles;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import evrito.animal.wooden.baby.puzzles.common.Animal;
import evrito.animal.wooden.baby.puzzles.common.Images;
import evrito.animal.wooden.baby.puzzles.common.InternetConnectionDetector;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DragDropShadowMultiActivity extends AppCompatActivity {

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    private static final String KEY_COUNTER = "mCounter";
    /**
     * Sound resources chosen by index through song_dynamic_position: 0 closes a quiz, 1 closes a
     * round, 2 marks a wrong drop, 4 a correct drop and 6 the start of a drag.
     */
    private static final Integer[] songs = {R.raw.song_winner_1, R.raw.song_winner_2, R.raw.song_wrong_1,
            R.raw.song_wrong_2, R.raw.song_correct_1, R.raw.song_correct_2, R.raw.song_dragging_1};
    private Context context;
    /**
     * Set from the intent extra; with no extras it stays 0, which the category switch handles
     * through its default branch.
     */
    private int category_ID;
    private ImageButton imageButton1, imageButton2, imageButton3, imageButton4, imageButton5, imageButton6;
    /**
     * Correct drops in the current quiz, 0 to 15; every multiple of 3 ends a round and 15 ends the
     * quiz.
     */
    private int correctAnswers;
    /**
     * Number of items in the chosen category and the bound for the random draw in resetQuiz.
     */
    private int numberSize;
    /**
     * Ids still to be dealt in this quiz; loadNextFlag removes three from the front per round.
     */
    private List<Integer> justOneQuizNumbersList;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private ImageButton imageButtonReTry;
    /**
     * Correct drops counted across quizzes: it reaches 30 at the end of every second full quiz,
     * which is when the interstitial is offered, and the next resetQuiz sets it back to 0.
     */
    private int mCounter = 0;
    private List<Animal> animalList;
    /**
     * Scratch list that loadNextFlag fills with one round's three ids, shuffles and empties again.
     */
    private List<Integer> quizAnswerList;
    /**
     * Mirrors the "transition_sound" preference; every playSong call site checks it first.
     */
    private boolean continueMusic;
    private Random random;
    private Handler handler;
    private ParticleSystem ps;
    private SharedPreferences sharedPrefs;
    /**
     * Index into songs of the sound last chosen, kept so that regaining audio focus can restart
     * it.
     */
    private int song_dynamic_position;
    private KonfettiView view_Confetti;
    private final OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case (AudioManager.AUDIOFOCUS_GAIN):
                    // If a paused player exists, playSong resumes it; otherwise it creates a new
                    // one for the remembered index.
                    playSong(song_dynamic_position);
                    break;
                case (AudioManager.AUDIOFOCUS_LOSS):
                    stopAnswerSong();
                    break;
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                    // Focus is kept, so that its gain comes back to this listener.
                    if (mp != null) mp.pause();
                    break;
                default:
                    break;
            }
        }
    };
    private AudioManager am = null;
    private ImageButton soundImageBtn = null;
    /**
     * Records whether focus is held, so focus is requested and abandoned only on a real change of
     * state.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private MediaPlayer mp = null;

    /**
     * Flips the sound setting, stores it under "transition_sound" and swaps the button icon to
     * match.
     */
    private final OnClickListener soundButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (continueMusic) {
                continueMusic = false;
                editor.putBoolean("transition_sound", false);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
            } else {
                continueMusic = true;
                editor.putBoolean("transition_sound", true);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
            }
            // Cuts off the current sound whichever way the setting went; switching sound on does
            // not replay anything.
            stopAnswerSong();
        }
    };

    /**
     * Leaves a trail of pink stars under the finger for touches that reach the activity itself,
     * that is, touches no child view has consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ps = new ParticleSystem(this, 100, R.drawable.star_pink, 800L);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.10f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200L, new AccelerateInterpolator());
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves the emitter made on the preceding ACTION_DOWN so that it follows the
                // finger.
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this method.
        return true;
    }


    /**
     * Streams confetti from a line just above the screen that runs 50 px past each side edge; used
     * for the end of a quiz.
     */
    private void streamFromTop() {
        view_Confetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 6f))
                .setPosition(-50f, view_Confetti.getWidth() + 50f, -50f, -50f)
                .stream(300, 5000L);
    }

    /**
     * Bursts 3000 confetti pieces from the horizontal centre of the confetti view, one third of
     * the way down; used for the end of a round.
     */
    private void burstFromCenter() {
        view_Confetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 6f))
                .setPosition(view_Confetti.getX() + view_Confetti.getWidth() / 2, view_Confetti.getY() + view_Confetti.getHeight() / 3)
                .burst(3000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dragdrop_shadow_multi_single);
        context = getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category_ID = extras.getInt("category_ID", 1);
        }

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Define image buttons
        soundImageBtn = findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        // Sets the icon only after continueMusic has been read from the preferences above.
        configureImageButton();

        ImageButton imageButtonHome = findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(v -> onBackPressed());

        // Buttons 1 to 3 are the silhouette drop targets with drag listeners; buttons 4 to 6 are
        // the pictures that start a drag on touch.
        imageButton1 = findViewById(R.id.imageButton1);
        imageButton1.setPadding(25, 25, 25, 25);
        imageButton1.setOnDragListener(new ChoiceDragListener());

        imageButton2 = findViewById(R.id.imageButton2);
        imageButton2.setPadding(25, 25, 25, 25);
        imageButton2.setOnDragListener(new ChoiceDragListener());

        imageButton3 = findViewById(R.id.imageButton3);
        imageButton3.setPadding(25, 25, 25, 25);
        imageButton3.setOnDragListener(new ChoiceDragListener());

        imageButton4 = findViewById(R.id.imageButton4);
        imageButton4.setPadding(25, 25, 25, 25);
        imageButton4.setOnTouchListener(new ChoiceTouchListener());

        imageButton5 = findViewById(R.id.imageButton5);
        imageButton5.setPadding(25, 25, 25, 25);
        imageButton5.setOnTouchListener(new ChoiceTouchListener());

        imageButton6 = findViewById(R.id.imageButton6);
        imageButton6.setPadding(25, 25, 25, 25);
        imageButton6.setOnTouchListener(new ChoiceTouchListener());


        imageButtonReTry = findViewById(R.id.imageButtonReTry);
        imageButtonReTry.setOnClickListener(v -> {
            imageButtonReTry.setVisibility(View.INVISIBLE);
            resetQuiz();
        });

        random = new Random();
        handler = new Handler();

        // Each item of the chosen category is stored as an Animal object holding
        // its id, its normal image and its shadow image.
        // justOneQuizNumbersList holds the 15 randomly selected ids of the current quiz.
        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        animalList = new ArrayList<>();

        // Fills animalList for the category; categories 1 and 3 to 8 use their own image arrays
        // and any other value uses the animal images.
        switch (category_ID) {
            case 1:
                numberSize = Images.alphabetNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    // The id equals the list index, so loadNextFlag can fetch an item with
                    // animalList.get(id).
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.alphabetNormal[i]);
                    a.set_mImageShadow(Images.alphabetShadow[i]);
                    animalList.add(a);
                }
                break;
            case 3:
                numberSize = Images.fruitNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.fruitNormal[i]);
                    a.set_mImageShadow(Images.fruitShadow[i]);
                    animalList.add(a);
                }
                break;
            case 4:
                numberSize = Images.instrumentNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.instrumentNormal[i]);
                    a.set_mImageShadow(Images.instrumentShadow[i]);
                    animalList.add(a);
                }
                break;
            case 5:
                numberSize = Images.jobNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.jobNormal[i]);
                    a.set_mImageShadow(Images.jobShadow[i]);
                    animalList.add(a);
                }
                break;
            case 6:
                numberSize = Images.numberNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.numberNormal[i]);
                    a.set_mImageShadow(Images.numberShadow[i]);
                    animalList.add(a);
                }
                break;
            case 7:
                numberSize = Images.shapeNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.shapeNormal[i]);
                    a.set_mImageShadow(Images.shapeShadow[i]);
                    animalList.add(a);
                }
                break;
            case 8:
                numberSize = Images.vehicleNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.vehicleNormal[i]);
                    a.set_mImageShadow(Images.vehicleShadow[i]);
                    animalList.add(a);
                }
                break;

            default:
                numberSize = Images.animalNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal a = new Animal();
                    a.set_mAnimal_ID(i);
                    a.set_mImageNormal(Images.animalNormal[i]);
                    a.set_mImageShadow(Images.animalShadow[i]);
                    animalList.add(a);
                }
                break;
        }

        // After recreation the two counters come back and a new round goes on with the quiz, or a
        // finished quiz gets its Retry button back.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            mCounter  = savedInstanceState.getInt(KEY_COUNTER, 0);
            if (correctAnswers == 15) {
                imageButtonReTry.setVisibility(View.VISIBLE);
            } else {
                resetQuiz();
                correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            }
        } else {
            resetQuiz();
        }

        // Ads are set up only when a connection is detected; otherwise mAdView stays null, which
        // the lifecycle methods check before they touch it.
        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Load an ad into the AdMob banner view.
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            loadAd();

        }

        // Looked up last; the confetti methods run only from drops and ad callbacks, after
        // onCreate has returned.
        view_Confetti = findViewById(R.id.view_Confetti);
    }

    /**
     * Loads one interstitial into mInterstitialAd; the drop handler shows it only when a quiz ends
     * and mCounter is 30.
     */
    private void loadAd() {
        String adUnitId = getString(R.string.interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad means it is not shown twice and lets the next resetQuiz
                        // request a fresh one.
                        mInterstitialAd = null;
                        stopAnswerSong();
                        // Index 0 is the quiz-end sound, played after the ad closes rather than
                        // under it.
                        song_dynamic_position = 0;
                        if (continueMusic)
                            playSong(song_dynamic_position);
                        streamFromTop();
                        // Retry appears 4 s after the celebration starts, once most of the
                        // confetti has fallen.
                        handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mInterstitialAd = null;
                        // The celebration that the ad's closing would have started runs now.
                        onAdDismissedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad, so the quiz-end path falls back to celebrating
                // straight away.
                mInterstitialAd = null;
            }
        });
    }

    private void configureImageButton() {
        if (continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on);

        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
        }
    }

    /**
     * Pausing the sound also releases audio focus; nothing in onResume starts it again.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        pauseAnswerSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read because the preference may have changed while the activity was in the
        // background.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and audio focus before the activity is torn down.
        stopAnswerSong();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts a new quiz: zeroes the score, draws 15 distinct ids and deals the first round.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        justOneQuizNumbersList.clear();

        // mCounter stands at 30 only after a second finished quiz, so the ad cycle begins again.
        if (mCounter >= 30) {
            mCounter = 0;
        }

        // Rejection sampling: a repeated id undoes i++ with i--, so the loop ends only once 15
        // distinct ids are found, which needs a category with at least 15 items.
        for (int i = 1; i <= 15; i++) {
            int newNumber = animalList.get(random.nextInt(numberSize)).get_mAnimal_ID();

            if (!justOneQuizNumbersList.contains(newNumber)) {
                justOneQuizNumbersList.add(newNumber);
            } else
                i--;
        }
        loadNextFlag();

        // Requests an interstitial for the coming quiz if none is loaded.
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Deals one round: takes the next three ids off the quiz list, shows their pictures on buttons
     * 4 to 6, then puts their silhouettes on buttons 1 to 3 in shuffled order.
     */
    private void loadNextFlag() {
        quizAnswerList.clear();
        int nextKey = justOneQuizNumbersList.remove(0);
        int newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton4.setImageResource(newImageNormal);
        // The tag holds the normal image's resource id; it is the key the drop handler compares
        // and then shows.
        imageButton4.setTag(newImageNormal);
        imageButton4.setVisibility(View.VISIBLE);
        quizAnswerList.add(nextKey);

        nextKey = justOneQuizNumbersList.remove(0);
        newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton5.setImageResource(newImageNormal);
        imageButton5.setTag(newImageNormal);
        imageButton5.setVisibility(View.VISIBLE);
        quizAnswerList.add(nextKey);

        nextKey = justOneQuizNumbersList.remove(0);
        newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton6.setImageResource(newImageNormal);
        imageButton6.setTag(newImageNormal);
        imageButton6.setVisibility(View.VISIBLE);
        quizAnswerList.add(nextKey);

        // Shuffling keeps each silhouette from sitting straight across from its own picture every
        // time; for ids 7, 2, 11 the targets might read 11, 7, 2.
        Collections.shuffle(quizAnswerList);

        nextKey = quizAnswerList.remove(0);
        int newImageShadow = animalList.get(nextKey).get_mImageShadow();
        newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton1.setImageResource(newImageShadow);
        // The target is tagged with the normal image, not the shadow, so its tag equals the
        // matching picture's tag.
        imageButton1.setTag(newImageNormal);
        imageButton1.setVisibility(View.VISIBLE);

        nextKey = quizAnswerList.remove(0);
        newImageShadow = animalList.get(nextKey).get_mImageShadow();
        newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton2.setImageResource(newImageShadow);
        imageButton2.setTag(newImageNormal);
        imageButton2.setVisibility(View.VISIBLE);

        nextKey = quizAnswerList.remove(0);
        newImageShadow = animalList.get(nextKey).get_mImageShadow();
        newImageNormal = animalList.get(nextKey).get_mImageNormal();
        imageButton3.setImageResource(newImageShadow);
        imageButton3.setTag(newImageNormal);
        imageButton3.setVisibility(View.VISIBLE);
    }

    /**
     * Takes audio focus, then plays the sound at ind_song through a new player; if a player
     * already exists it is only resumed, and ind_song is ignored.
     */
    private void playSong(int ind_song) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[ind_song]);
            try {
                mp.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mp.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the player and gives up focus; mp becomes null, so the next playSong
     * builds a new player.
     */
    private void stopAnswerSong() {
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    /**
     * Keeps the player for a later resume but gives up focus.
     */
    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * Asks for lasting music-stream focus, with afChangeListener receiving later changes.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Requests focus only when it is not already held.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Abandons focus only when it is held, and records the loss only if the abandon was granted.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        savedInstanceState.putInt(KEY_COUNTER, mCounter);
    }

    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused           // we have full audio focus
    }

    /**
     * Starts a drag on a picture at finger-down; the picture button itself is passed as local
     * state so the drop target can read its tag.
     */
    private static final class ChoiceTouchListener implements OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The clip data is empty; matching relies only on the local state.
                view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, view, 0);
                return true;
            }
            // Other touch actions are not consumed.
            return false;
        }
    }

    /**
     * Judges drops on a silhouette by comparing its tag with the dragged picture's tag, then plays
     * feedback, updates the score and moves the quiz on.
     */
    private class ChoiceDragListener implements OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Every target receives DRAG_STARTED, so with three targets the drag sound is
                // stopped and restarted three times and only the last player is left playing.
                case DragEvent.ACTION_DRAG_STARTED:
                    stopAnswerSong();
                    song_dynamic_position = 6;
                    if (continueMusic)
                        playSong(song_dynamic_position);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Silences the drag sound before the correct or wrong sound is chosen.
                    stopAnswerSong();
                    View view = (View) event.getLocalState();
                    view.setVisibility(View.VISIBLE);
                    ImageButton dropped_on_imageButton = (ImageButton) v;
                    ImageButton dragged_from_imageButton = (ImageButton) view;
                    Integer TagValueDroppedOn = (Integer) dropped_on_imageButton.getTag();
                    Integer TagValueComingFrom = (Integer) dragged_from_imageButton.getTag();

                    // A drop with an untagged button on either side is ignored.
                    if (TagValueDroppedOn != null && TagValueComingFrom != null) {
                        if (TagValueDroppedOn.compareTo(TagValueComingFrom) == 0) {
                            song_dynamic_position = 4;
                            if (continueMusic)
                                playSong(song_dynamic_position);
                            correctAnswers++;
                            mCounter++;

                            // The tag is a drawable resource id, so the silhouette is replaced by
                            // the full-colour picture.
                            dropped_on_imageButton.setImageResource(TagValueComingFrom);

                            ParticleSystem ps_pink = new ParticleSystem(DragDropShadowMultiActivity.this, 100, R.drawable.star_pink, 800L);
                            ps_pink.setScaleRange(0.7f, 1.3f);
                            ps_pink.setSpeedRange(0.1f, 0.25f);
                            ps_pink.setRotationSpeedRange(90, 180);
                            ps_pink.setFadeOut(200L, new AccelerateInterpolator());
                            ps_pink.oneShot(dropped_on_imageButton, 70);

                            ParticleSystem ps_white = new ParticleSystem(DragDropShadowMultiActivity.this, 100, R.drawable.star_white, 800L);
                            ps_white.setScaleRange(0.7f, 1.3f);
                            ps_white.setSpeedRange(0.1f, 0.25f);
                            ps_white.setRotationSpeedRange(90, 180);
                            ps_white.setFadeOut(200L, new AccelerateInterpolator());
                            ps_white.oneShot(dropped_on_imageButton, 70);

                            // Hides the matched picture so that it cannot be dragged again this
                            // round.
                            findViewById(dragged_from_imageButton.getId()).setVisibility(View.INVISIBLE);

                            // i is 0 after the 3rd, 6th, 9th and 12th correct drops, which end a
                            // round; the 15th ends the quiz instead.
                            int i = correctAnswers % 3;
                            if (correctAnswers == 15) {
                                // mCounter is 30 only at the end of every second quiz, the only
                                // time the ad is offered; its dismissal callback then runs this
                                // same celebration.
                                if (mCounter == 30) {
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(DragDropShadowMultiActivity.this);
                                    } else {
                                        stopAnswerSong();
                                        song_dynamic_position = 0;
                                        if (continueMusic)
                                            playSong(song_dynamic_position);
                                        streamFromTop();
                                        handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                                    }
                                } else {
                                    stopAnswerSong();
                                    song_dynamic_position = 0;
                                    if (continueMusic)
                                        playSong(song_dynamic_position);
                                    streamFromTop();
                                    handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                                }
                            } else if (i == 0) {
                                stopAnswerSong();
                                song_dynamic_position = 1;
                                if (continueMusic)
                                    playSong(song_dynamic_position);
                                burstFromCenter();
                                // The next three items are dealt 2.5 s later, leaving time for the
                                // burst and the round sound.
                                handler.postDelayed(() -> loadNextFlag(), 2500);
                            }

                        } else {
                            // Wrong drop: plays sound 2 and shakes the picture, and the score
                            // stays unchanged.
                            song_dynamic_position = 2;
                            if (continueMusic)
                                playSong(song_dynamic_position);
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            findViewById(dragged_from_imageButton.getId()).startAnimation(shake);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            // Returning true keeps drag events coming to this target and accepts the drop.
            return true;
        }
    }
}
