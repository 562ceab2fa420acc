/*
 * Runs a shadow-matching quiz in which the child drags one picture onto whichever of three
 * silhouettes belongs to it. onCreate builds the picture set for the chosen category. resetQuiz
 * draws 15 distinct ids for a round, and loadNextFlag spends three of them per question, filling
 * one draggable button and three drop targets whose tags hold a normal image resource.
 * ChoiceTouchListener starts the drag, and ChoiceDragListener compares tags on drop, counting
 * matches per round in correctAnswers and across rounds in mCounter. Five matches end a round with
 * a sound, confetti and a Retry button, and at 15 total matches a loaded interstitial is shown
 * first. All sounds go through one shared MediaPlayer that requests audio focus before playing.
 */
package evrito.animal.wooden.baby.puzzles;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Quiz, sound and ad state all live in fields of this activity, and the listeners, callbacks and
 * delayed Handler posts below read and change them directly.
 */
public class DragDropShadowSingleActivity extends AppCompatActivity {

    /**
     * Bundle key under which onSaveInstanceState stores mCounter for recreation.
     */
    private static final String KEY_COUNTER = "mCounter";
    /**
     * Total correct matches across rounds, five per finished round, so it reads 15 after three
     * rounds; resetQuiz sets it back to 0 only once it has reached 15.
     */
    private int mCounter = 0;

    /**
     * Bundle key under which onSaveInstanceState stores correctAnswers.
     */
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    /**
     * Correct matches in the current round, from 0 to 5; reaching 5 ends the round.
     */
    private int correctAnswers;

    /**
     * Application context, used to create MediaPlayer instances and to load interstitials.
     */
    private Context context;

    /**
     * The 15 ids drawn for the current round, consumed from the front three at a time by
     * loadNextFlag.
     */
    private List<Integer> justOneQuizNumbersList;
    /**
     * The three ids of the current question, shuffled so the correct silhouette lands on a random
     * target; emptied again as they are assigned.
     */
    private List<Integer> quizAnswerList;
    /**
     * Entries for the chosen category, where each entry's id equals its position in the list, so
     * an id can be used directly as an index.
     */
    private List<Animal> animalList;

    private int category_ID;
    /**
     * Number of entries in the category and the upper bound for random picks in resetQuiz.
     */
    private int numberSize;
    private Random random;
    /**
     * Created on the main thread in onCreate, so delayed posts such as the next question or the
     * Retry button run on the UI thread.
     */
    private Handler handler;

    /**
     * imageButton1 to imageButton3 are the drop targets showing silhouettes, and imageButton5 is
     * the draggable picture.
     */
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton5;
    private ImageButton imageButtonReTry;

    /**
     * Index into songs of the last sound chosen, reused by the focus listener when focus comes
     * back.
     */
    private int song_dynamic_position;
    private SharedPreferences sharedPrefs;
    /**
     * Whether sounds may play; it mirrors the "transition_sound" preference, defaults to true, and
     * is checked before every playSong call made by the quiz.
     */
    private boolean continueMusic;

    /**
     * Seven sound resources; the constants below pick entries 1, 3, 5 and 6, and entry 0 is used
     * after an interstitial closes.
     */
    private static final Integer[] songs = {
            R.raw.song_winner_1,
            R.raw.song_winner_2,
            R.raw.song_wrong_1,
            R.raw.song_wrong_2,
            R.raw.song_correct_1,
            R.raw.song_correct_2,
            R.raw.song_dragging_1};

    // indexes into songs
    private static final int GAME_WON_ANSWER = 1;
    private static final int BAD_GUESSED_ANSWER = 3;
    private static final int GOOD_GUESSED_ANSWER = 5;
    private static final int DRAGGING = 6;

    /**
     * Reacts to audio focus changes while focus is held. On regaining focus, playSong resumes the
     * existing player, or creates one for song_dynamic_position if none exists.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                playSong(song_dynamic_position);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Focus is kept, so that its gain comes back to this listener.
                if (this.mp != null) this.mp.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss stops and releases the player and gives focus up.
                stopAnswerSong();
                break;
            default:
                break;
        }
    };

    private AudioManager am = null;
    private ImageButton soundImageBtn = null;

    // ///////////
    // confetti //
    // ///////////
    private KonfettiView view_Confetti;

    /**
     * Streams confetti for 5000 ms at 300 pieces per second from a band just above the view, 50 px
     * wider than it on each side, flying in any direction and fading after 2 seconds; it needs
     * view_Confetti laid out so getWidth is meaningful.
     */
    private void streamFromTop() {
        view_Confetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 12 / 2f))
                .setPosition(-50f, view_Confetti.getWidth() + 50f, -50f, -50f)
                .stream(300, 5000L);
    }

    /**
     * Toggles sound on or off, saves the choice to shared preferences under "transition_sound" and
     * swaps the icon; any sound already playing is stopped either way.
     */
    private final View.OnClickListener soundButtonListener = v -> {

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
        // may be music is playing.
        stopAnswerSong();
    };

    /**
     * Particle emitter for the finger trail, replaced on each new touch.
     */
    private ParticleSystem ps;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                ps = new ParticleSystem(DragDropShadowSingleActivity.this,
                        100,
                        R.drawable.star,
                        800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                // Emits 40 stars per second, each living 800 ms, from a pool of at most 100.
                ps.emit((int) event.getX(), (int) event.getY(), 40); // x,y is the center of emission
            }
            break;

            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;

            case MotionEvent.ACTION_MOVE:
                // update the emitter. When first touched the particles
                // appear around the user's finger position but when
                // the user slides their finger the new particles will
                // be emitted at the new location.

                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dragdrop_shadow_multi_single);

        context = this.getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DragDropShadowSingleActivity.this);

        // Read before the sound button is set up so its icon matches the stored choice.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // get the category clues from starting activity
        Bundle extras = getIntent().getExtras();
        // With no extras at all, category_ID keeps its default 0 and the switch below uses the
        // animal set; with extras that lack the key, it becomes 1, the alphabet set.
        if (extras != null) {
            category_ID = extras.getInt("category_ID", 1);
        }
        // initialize AudioManager Service AudioFocusChange
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // INITIALIZE SOUND BUTTON
        soundImageBtn = findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        configureImageButton();

        // INITIALIZE HOME BUTTON
        final ImageButton imageButtonHome = findViewById(R.id.imageButtonHome);
        // The home button behaves like the system back action.
        imageButtonHome.setOnClickListener(view -> onBackPressed());

        imageButton1 = findViewById(R.id.imageButton1);
        // Only imageButton1 to imageButton3 get drag listeners, so they are the only places a drop
        // is handled.
        imageButton1.setPadding(25, 25, 25, 25);
        imageButton1.setOnDragListener(new ChoiceDragListener());

        imageButton2 = findViewById(R.id.imageButton2);
        imageButton2.setPadding(25, 25, 25, 25);
        imageButton2.setOnDragListener(new ChoiceDragListener());

        imageButton3 = findViewById(R.id.imageButton3);
        imageButton3.setPadding(25, 25, 25, 25);
        imageButton3.setOnDragListener(new ChoiceDragListener());

        imageButton5 = findViewById(R.id.imageButton5);
        imageButton5.setPadding(25, 25, 25, 25);
        // The draggable picture starts a drag on touch instead of taking clicks.
        imageButton5.setOnTouchListener(new ChoiceTouchListener());

        imageButtonReTry = findViewById(R.id.imageButtonReTry);
        // Retry hides itself and starts a new round with freshly drawn ids.
        imageButtonReTry.setOnClickListener(view -> {
            imageButtonReTry.setVisibility(View.INVISIBLE);
            resetQuiz();
        });

        random = new Random();
        handler = new Handler();

        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        animalList = new ArrayList<>();

        // Each branch fills animalList from a pair of parallel arrays, so for every index the
        // normal and shadow images come from the same position, and the shadow array must be at
        // least as long as the normal one. Ids are set to list positions 0 to numberSize - 1.
        switch (category_ID) {
            case 1: // category_ID: 1 -> alphabet
                numberSize = Images.alphabetNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.alphabetNormal[i]);
                    newAnimal.set_mImageShadow(Images.alphabetShadow[i]);
                    animalList.add(newAnimal);
                }
                break;

            case 3: // category_ID: 3 -> fruit
                numberSize = Images.fruitNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.fruitNormal[i]);
                    newAnimal.set_mImageShadow(Images.fruitShadow[i]);
                    animalList.add(newAnimal);
                }
                break;

            case 4: // category_ID: 4 -> instrument
                numberSize = Images.instrumentNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.instrumentNormal[i]);
                    newAnimal.set_mImageShadow(Images.instrumentShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
            case 5: // category_ID: 5 -> job
                numberSize = Images.jobNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.jobNormal[i]);
                    newAnimal.set_mImageShadow(Images.jobShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
            case 6: // category_ID: 6 -> number
                numberSize = Images.numberNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.numberNormal[i]);
                    newAnimal.set_mImageShadow(Images.numberShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
            case 7: // category_ID: 7 -> shape
                numberSize = Images.shapeNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.shapeNormal[i]);
                    newAnimal.set_mImageShadow(Images.shapeShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
            case 8: // category_ID: 8 -> vehicle
                numberSize = Images.vehicleNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.vehicleNormal[i]);
                    newAnimal.set_mImageShadow(Images.vehicleShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
            default:// any other category_ID -> animal
                numberSize = Images.animalNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal newAnimal = new Animal();
                    newAnimal.set_mAnimal_ID(i);
                    newAnimal.set_mImageNormal(Images.animalNormal[i]);
                    newAnimal.set_mImageShadow(Images.animalShadow[i]);
                    animalList.add(newAnimal);
                }
                break;
        }
        // On recreation the two counters are restored and a new question goes on with the round,
        // or a finished round gets its Retry button back.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            mCounter = savedInstanceState.getInt(KEY_COUNTER, 0);
            // A finished round has no question to restore, so only Retry is shown and the boards
            // keep their layout images until it is pressed.
            if (correctAnswers == 5) {
                imageButtonReTry.setVisibility(View.VISIBLE);
            } else {
                resetQuiz();
                // resetQuiz zeroed correctAnswers, so the saved value is put back; for example,
                // with 2 saved matches, three more matches on the new question set end the round.
                correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            }
        } else {
            resetQuiz();
        }

        // check if there is an internet connection.
        if (new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            // There is an internet connection then:
            // First call banner
            // Initialize the banner SDK
            MobileAds.initialize(this, initializationStatus -> {});
            // retrieve ad instance
            mAdView =  findViewById(R.id.adView);
            // set visibility to visible
            mAdView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
            // then call interstitial
            loadAd();
        }
        // Looked up last; it is first used by streamFromTop, which runs only after a round ends.
        view_Confetti = findViewById(R.id.view_Confetti);
    }
    /**
     * Banner view, set only when a connection was found in onCreate.
     */
    private AdView mAdView;
    /**
     * Loaded interstitial waiting to be shown, or null when none is ready; set to null once shown
     * or when showing fails, so a given ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;

    // Load an interstitial ad, shown after a full round of questions
    private void loadAd() {
        final String AD_UNIT_ID = getString(R.string.interstitial_ad_unit_id);

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context,AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        stopAnswerSong();
                        // first winner song
                        song_dynamic_position = 0;
                        if (continueMusic) playSong(song_dynamic_position);
                        // //////////
                        // confetti //
                        // ////////////
                        streamFromTop();

                        // Retry appears 4 seconds later, leaving time for the confetti.
                        handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        // The celebration that the ad's closing would have started runs now.
                        onAdDismissedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Shows the sound icon that matches continueMusic.
     */
    private void configureImageButton() {
        if (continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
        }
    }

    // /////////////////////////////////////////////
    // LIFE CYCLE, onPause(), onResume(), onDestroy
    //  //////////////////////////////////////////

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Pauses the banner and the current sound; the paused player is kept, so a later
            // playSong resumes it rather than starting the newly chosen sound.
            mAdView.pause();
        }
        super.onPause();
        pauseAnswerSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh continueMusic boolean
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // shut off it, all music..!
        stopAnswerSong();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts a round: clears the count of correct matches, draws fresh ids, shows the first
     * question and asks for an interstitial if none is loaded.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        justOneQuizNumbersList.clear();

        // Three full rounds of five matches bring mCounter to 15; clearing it here starts the next
        // count toward another interstitial.
        if (mCounter >= 15){
            mCounter = 0;
        }
        // pick 15 distinct ids, three per question
        int k = 1;
        // Keeps drawing until it has 15 distinct ids, so the category needs at least 15 entries
        // for this loop to finish. Duplicates are skipped without advancing k.
        while (k <= 15) {
            // Since ids equal list positions, this yields a random position from 0 to numberSize -
            // 1.
            Integer index = animalList.get(random.nextInt(numberSize)).get_mAnimal_ID();
            if (!justOneQuizNumbersList.contains(index)) {
                justOneQuizNumbersList.add(index);
                k++;
            }
        }
        loadNextFlag();
        // This runs on every reset, including the first call from onCreate, and does not check
        // connectivity itself.
        if (mInterstitialAd == null){
            loadAd();
        }
    }

    /**
     * Records whether audio focus is held, so tryToGetAudioFocus and giveUpAudioFocus call the
     * AudioManager only when the state has to change.
     */
    enum AudioFocus {
        NoFocusNoDuck, // the player does not have any audio focus and is subject to ducking
        NoFocusCanDuck, // the player has no audio focus but is permitted to duck
        Focused // the player has audio focus
    }

    // Does the player have audio focus?
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The single player shared by every sound; it is null when nothing is loaded, and playSong
     * creates a new one only in that case.
     */
    private MediaPlayer mp = null;

    /**
     * Handles drops on the three targets. A drop matches when the target's tag, the normal image
     * of its silhouette, equals the tag of the dragged picture.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {

            switch (event.getAction()) {

                // Every target with this listener receives the start of a drag, so the
                // stop-then-play pair runs once per target and the last one leaves the dragging
                // sound playing.
                case DragEvent.ACTION_DRAG_STARTED:

                    stopAnswerSong();

                    song_dynamic_position = DRAGGING;
                    if (continueMusic) playSong(song_dynamic_position);

                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENDED:
                    break;

                case DragEvent.ACTION_DROP:

                    // Clears the dragging sound so the verdict sound below gets a fresh player;
                    // playSong would otherwise just resume the old one.
                    stopAnswerSong();

                    //handles the dragged view
                    View dragView = (View) event.getLocalState();
                    dragView.setVisibility(View.VISIBLE);

                    //gets the button dropped on, the ImageButton and dragged view
                    ImageButton dropTarget;
                    ImageButton dragTarget = (ImageButton) dragView;
                    dropTarget = (ImageButton) view;

                    //gets the tags from the image buttons,
                    // which store the normal image resource of each button
                    Integer dropTargetId = (Integer) dropTarget.getTag();
                    Integer dragTargetId = (Integer) dragTarget.getTag();

                    // Tags are set only by loadNextFlag, so a drop before any question is loaded
                    // carries no tag.
                    if ((dropTargetId == null) || (dragTargetId == null)) {
                        // missing tag: ignore the drop
                    } else {
                        if (dropTargetId.compareTo(dragTargetId) != 0) {

                            song_dynamic_position = BAD_GUESSED_ANSWER;
                            if (continueMusic) playSong(song_dynamic_position);

                            // shake the dragged button
                            Animation shakeAnimation = AnimationUtils
                                    .loadAnimation(getApplicationContext(),
                                            R.anim.incorrect_shake);
                            // A wrong drop leaves the picture visible, so the child can try
                            // another target.
                            View child = findViewById(dragTarget.getId());
                            child.startAnimation(shakeAnimation);

                        } else {

                            song_dynamic_position = GOOD_GUESSED_ANSWER;
                            if (continueMusic) playSong(song_dynamic_position);

                            // Both counters grow together, so mCounter stays five times the
                            // finished rounds plus correctAnswers.
                            correctAnswers++;
                            mCounter++;
                            // replace the shadow with the normal image stored in the tag
                            dropTarget.setImageResource(dragTargetId);

                            // One burst of 10 stars from the matched target, each living 2 seconds
                            // and growing over 1.5 seconds.
                            ParticleSystem pS = new ParticleSystem(DragDropShadowSingleActivity.this, 10, R.drawable.star, 2000);
                            pS.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                                    .setAcceleration(0.000003f, 90)
                                    .setInitialRotationRange(0, 360)
                                    .setRotationSpeed(120)
                                    .setFadeOut(2000)
                                    .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                                    .oneShot(dropTarget, 10);

                            // use findViewById because view is already defined.
                            View removeDragView = findViewById(dragTarget.getId());
                            // Hidden until loadNextFlag makes it visible again with the next
                            // picture.
                            removeDragView.setVisibility(View.INVISIBLE);

                            if (correctAnswers == 5) {

                                // With 15 total matches and an ad ready, the celebration is
                                // deferred to the ad's dismiss callback. Otherwise, including when
                                // no ad has loaded, the good-match sound is cut off and the winner
                                // sound and confetti start at once.
                                if (mCounter == 15 && mInterstitialAd != null) {
                                    mInterstitialAd.show(DragDropShadowSingleActivity.this);
                                }else {
                                    stopAnswerSong();
                                    song_dynamic_position = GAME_WON_ANSWER;
                                    if (continueMusic) playSong(song_dynamic_position);
                                    // //////////
                                    // confetti //
                                    // ////////////
                                    streamFromTop();
                                    handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                                }

                            } else {
                                // The pause lets the revealed picture and stars be seen before the
                                // next question replaces them.
                                handler.postDelayed(() -> loadNextFlag(), 2500);

                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }// end of inner class

    @SuppressLint("ClickableViewAccessibility")
    private final static class ChoiceTouchListener implements View.OnTouchListener {

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // empty clip data; the dragged view travels as local state
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                //start the drag
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }

    }// end of inner class


    /**
     * Builds one question from the next three drawn ids. For example, with [7, 2, 9, ...] left, 2
     * becomes the draggable picture and 7 and 9 the decoys; after a shuffle to [9, 7, 2], targets
     * 1 to 3 show the silhouettes of 9, 7 and 2. Each target is tagged with its normal image, so
     * only target 3 matches the picture's tag. Needs at least three ids left in the list.
     */
    private void loadNextFlag() {
        quizAnswerList.clear();

        Integer index = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(index);

        Integer index1 = justOneQuizNumbersList.remove(0);
        int mStaticNormal = animalList.get(index1).get_mImageNormal();
        imageButton5.setImageResource(mStaticNormal);
        imageButton5.setTag(mStaticNormal);
        // Shown again here because a correct drop hid it.
        imageButton5.setVisibility(View.VISIBLE);
        quizAnswerList.add(index1);

        Integer index2 = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(index2);

        // Without the shuffle, the correct silhouette would always be on imageButton2.
        Collections.shuffle(quizAnswerList);

        Integer index3 = quizAnswerList.remove(0);
        int mDynamicShadow = animalList.get(index3).get_mImageShadow();
        int mDynamicNormal = animalList.get(index3).get_mImageNormal();
        imageButton1.setImageResource(mDynamicShadow);
        imageButton1.setTag(mDynamicNormal);
        // Targets are made visible and get their silhouette back, replacing the normal image a
        // correct drop had set.
        imageButton1.setVisibility(View.VISIBLE);

        Integer index4 = quizAnswerList.remove(0);
        mDynamicShadow = animalList.get(index4).get_mImageShadow();
        mDynamicNormal = animalList.get(index4).get_mImageNormal();
        imageButton2.setImageResource(mDynamicShadow);
        imageButton2.setTag(mDynamicNormal);
        imageButton2.setVisibility(View.VISIBLE);

        Integer index5 = quizAnswerList.remove(0);
        mDynamicShadow = animalList.get(index5).get_mImageShadow();
        mDynamicNormal = animalList.get(index5).get_mImageNormal();
        imageButton3.setImageResource(mDynamicShadow);
        imageButton3.setTag(mDynamicNormal);
        imageButton3.setVisibility(View.VISIBLE);
    }

    // Start or Resume playing the game songs.
    private void playSong(int position) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[position]);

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

    // Stop playing the game songs.
    private void stopAnswerSong() {
        // Releases the player and sets it to null, so the next playSong creates a new one for the
        // chosen sound.
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    // Pause playing the game songs.
    private void pauseAnswerSong() {
        // Keeps the player for resuming, but still gives up focus.
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * request focus from audio manager
     *
     * @return true, if audio focus is granted, otherwise false
     */
    private boolean requestFocus() {
        // Request audio focus for playback
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * abandon audio focus
     *
     * @return true, if audio focus was abandoned, otherwise false
     */
    private boolean abandonFocus() {
        // Abandons focus for the same listener that requestFocus registered.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == am.abandonAudioFocus(afChangeListener);
    }

    /**
     * helper method that will request focus only if needed
     */
    private void tryToGetAudioFocus() {
        // Requests focus only when it is not already held; a refused request leaves the state
        // unchanged, so the next playSong asks again.
        if (mAudioFocus != AudioFocus.Focused && requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * helper method that will give up focus only if necessary
     */
    private void giveUpAudioFocus() {
        // Changes the state back only when abandoning succeeds.
        if (mAudioFocus == AudioFocus.Focused && abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the two counters are saved; on recreation onCreate draws a new question set and
        // pairs it with them.
        savedInstanceState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        savedInstanceState.putInt(KEY_COUNTER, mCounter);
    }
}
