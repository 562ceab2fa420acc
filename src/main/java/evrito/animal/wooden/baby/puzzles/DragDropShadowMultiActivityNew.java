/*
 * Runs a drag-and-drop matching quiz in which one full-colour picture at a time is dragged from
 * imageButton2 onto one of four shadow buttons, and a drop counts when both buttons' tags hold the
 * same image resource. onCreate turns the category from the intent extra into a list of
 * normal/shadow image pairs. resetQuiz draws eight distinct items, and loadNextFlag and
 * loadNextImage hand them out as two rounds of four. ChoiceDragListener scores each drop and moves
 * on to the next picture, the next round, or the end-of-quiz celebration with confetti, a winner
 * sound and, once the running count reaches 16 and an ad is loaded, an interstitial. Sound goes
 * through one shared MediaPlayer that is released before each new clip, with audio focus requested
 * on play and given up on stop or pause.
 */
package evrito.animal.wooden.baby.puzzles;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DragDropShadowMultiActivityNew extends AppCompatActivity {

    /**
     * Item ids are set equal to their list index, so later code can look an item up with
     * animalList.get(id).
     */
    private List<Animal> animalList;
    private Random random;
    /**
     * Holds the eight distinct ids drawn by resetQuiz; loadNextFlag takes them four at a time, so
     * each quiz has exactly two rounds.
     */
    private List<Integer> justOneQuizNumbersList;
    private int numberSize;
    /**
     * Category chosen by the "category_ID" extra; it stays 0 when the intent has no extras, and 0
     * falls to the animal images.
     */
    private int category_ID;
    /**
     * Correct drops in the current quiz, from 0 to 8; 4 ends the first round and 8 ends the quiz.
     */
    private int correctAnswers;
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    private static final String KEY_COUNTER = "mCounter";
    /**
     * Correct drops across quizzes; resetQuiz only clears it once it has reached 16, so it spans
     * two full quizzes, and 16 is the point at which the interstitial is shown.
     */
    private int mCounter = 0;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton4;
    private ImageButton imageButton6;
    private KonfettiView view_Confetti;
    private InterstitialAd mInterstitialAd;
    /**
     * Indices used by this class are 0 for the quiz win, 1 for a finished round, 2 for a wrong
     * drop, 4 for a right drop and 6 for the start of a drag.
     */
    private static final Integer[] songs = {
            R.raw.song_winner_1,
            R.raw.song_winner_2,
            R.raw.song_wrong_1,
            R.raw.song_wrong_2,
            R.raw.song_correct_1,
            R.raw.song_correct_2,
            R.raw.song_dragging_1};
    /**
     * Index into songs of the clip last asked for; the focus listener replays it when focus comes
     * back.
     */
    private int song_dynamic_position;
    private Handler handler;
    /**
     * Scratch list in which loadNextFlag shuffles a round's four ids before spreading their
     * shadows over the targets.
     */
    private List<Integer> quizAnswerList;
    /**
     * Queue of the three ids of a round that are still to be offered for dragging, in the order
     * loadNextImage takes them.
     */
    private List<Integer> quizAnswerListNew;
    private ImageButton imageButtonReTry;
    /**
     * Particle emitter that follows the finger on the background; each ACTION_DOWN replaces it.
     */
    private ParticleSystem ps;
    /**
     * Application context, set first in onCreate, because resetQuiz, loadAd and playSong all use
     * it during onCreate.
     */
    private Context context;

    //Sound
    private SharedPreferences sharedPrefs;
    /**
     * Whether sounds play, read from the "transition_sound" preference, which defaults to true;
     * every play site checks it before calling playSong.
     */
    private boolean continueMusic;
    private AudioManager am = null;
    private ImageButton soundImageBtn=null;
    /**
     * Tracks whether focus is held, so a request or an abandon is only sent when the state would
     * change.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private MediaPlayer mp = null;
    /**
     * Regaining focus replays the last requested clip whatever continueMusic says, while a
     * permanent loss releases the player.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // playSong resumes the paused player if there is one, otherwise it creates a
                    // fresh one for the stored index.
                    playSong(song_dynamic_position);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopAnswerSong();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Focus is kept, so that its gain comes back to this listener.
                    if (mp != null) mp.pause();
                    break;
            }
        }
    };

    /**
     * Flips continueMusic, saves it under "transition_sound" with an asynchronous apply, and swaps
     * the icon to match.
     */
    private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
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
            // Stopping here silences a clip once sound is turned off; turning sound on plays
            // nothing until the next event that plays one.
            stopAnswerSong();
        }
    };


    /**
     * Touches that no child consumes land here; a new star emitter starts on each press, follows
     * the finger and stops emitting on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The arguments give at most 100 particles, each living 800 ms.
                ps = new ParticleSystem(this, 100, R.drawable.star_white, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                // Emits about 40 particles per second from the touch point until stopEmitting.
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;
            case MotionEvent.ACTION_MOVE:
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;
        }
        return true;
    }

    private void streamFromTop(){
        // The emitter line runs from 50 px left of the view to 50 px past its right edge, at 50 px
        // above the top, and streams 300 particles a second for 5000 ms.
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

    private void burstFromCenter(){
        // A one-time burst of 3000 pieces from the horizontal centre and one third of the way down
        // the view, in the parent's coordinates.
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
        setContentView(R.layout.dragdrop_shadow_multi_new);
        // This must come before resetQuiz below, which loads an ad with this context.
        context = getApplicationContext();
        //Sound manager
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An intent with extras but no "category_ID" key gets 1, the alphabet images.
            category_ID = extras.getInt("category_ID", 1);
        }
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);   //sound manager
        soundImageBtn = findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        // The icon must be set after soundImageBtn is found and continueMusic is read.
        this.configureImageButton();  //sound configuration

        ImageButton imageButtonHome = findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(view -> onBackPressed());
        imageButton1 = findViewById(R.id.imageButton1);
        imageButton1.setPadding(25, 25, 25, 25);
        // The four shadow buttons are drop targets; only imageButton2 starts drags.
        imageButton1.setOnDragListener(new ChoiceDragListener());
        imageButton2 = findViewById(R.id.imageButton2);
        imageButton2.setPadding(25, 25, 25, 25);
        // imageButton2 is the picture being matched; its tag is its normal image resource id.
        imageButton2.setOnTouchListener(new ChoiceTouchListener());
        imageButton3 = findViewById(R.id.imageButton3);
        imageButton3.setPadding(25, 25, 25, 25);
        imageButton3.setOnDragListener(new ChoiceDragListener());
        imageButton4 = findViewById(R.id.imageButton4);
        imageButton4.setPadding(25, 25, 25, 25);
        imageButton4.setOnDragListener(new ChoiceDragListener());
        imageButton6 = findViewById(R.id.imageButton6);
        imageButton6.setPadding(25, 25, 25, 25);
        imageButton6.setOnDragListener(new ChoiceDragListener());
        imageButtonReTry = findViewById(R.id.imageButtonReTry);

        // Hides the button first, then draws a fresh set of eight items for a new quiz.
        imageButtonReTry.setOnClickListener(view ->{
            imageButtonReTry.setVisibility(View.INVISIBLE);
            resetQuiz();
        });

        random = new Random();
        handler = new Handler();
        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        quizAnswerListNew = new ArrayList<>();
        animalList = new ArrayList<>();

        // Each case fills animalList from one pair of parallel arrays, so each shadow array must
        // be at least as long as its normal array, and resetQuiz needs at least 8 entries or its
        // draw loop never ends.
        switch (category_ID){
            case 1:
                numberSize = Images.alphabetNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.alphabetNormal[i]);
                    animal.set_mImageShadow(Images.alphabetShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 3:
                numberSize = Images.fruitNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.fruitNormal[i]);
                    animal.set_mImageShadow(Images.fruitShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 4:
                numberSize = Images.instrumentNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.instrumentNormal[i]);
                    animal.set_mImageShadow(Images.instrumentShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 5:
                numberSize = Images.jobNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.jobNormal[i]);
                    animal.set_mImageShadow(Images.jobShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 6:
                numberSize = Images.numberNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.numberNormal[i]);
                    animal.set_mImageShadow(Images.numberShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 7:
                numberSize = Images.shapeNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.shapeNormal[i]);
                    animal.set_mImageShadow(Images.shapeShadow[i]);
                    animalList.add(animal);
                }
                break;
            case 8:
                numberSize = Images.vehicleNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.vehicleNormal[i]);
                    animal.set_mImageShadow(Images.vehicleShadow[i]);
                    animalList.add(animal);
                }
                break;
            // Any id other than 1 and 3 to 8, including 0 and 2, gets the animal images.
            default:
                numberSize = Images.animalNormal.length;
                for (int i = 0; i < numberSize; i++) {
                    Animal animal = new Animal();
                    animal.set_mAnimal_ID(i);
                    animal.set_mImageNormal(Images.animalNormal[i]);
                    animal.set_mImageShadow(Images.animalShadow[i]);
                    animalList.add(animal);
                }
                break;
        }

        // After recreation the two counters come back and a new set of questions goes on with the
        // quiz, or a finished quiz gets its Retry button back.
        if (savedInstanceState != null) { //ekran dondugunde:
            // Both counters come back from the bundle written by onSaveInstanceState, or 0 if a
            // key is absent.
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            mCounter = savedInstanceState.getInt(KEY_COUNTER, 0);
            // With a finished quiz only the Retry button is restored; the list of ids stays empty
            // until Retry calls resetQuiz.
            if (correctAnswers == 8) {
                imageButtonReTry.setVisibility(View.VISIBLE);
            } else {
                // resetQuiz zeroes correctAnswers, so the saved count is read again afterwards,
                // for example restored 5 plus three right drops in the new round reaches 8 and
                // ends the quiz.
                resetQuiz();
                correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            }
        } else {
            resetQuiz();
        }
        // Ads are only set up when a connection is reported; without one, mAdView stays null and
        // the lifecycle methods skip it.
        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            MobileAds.initialize(this, initializationStatus -> {
            });
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // resetQuiz above also asks for an interstitial while none is held, so this is a
            // second request.
            loadAd();
        }
        // The confetti view is found last; it is only used from drop and ad callbacks, which run
        // after onCreate.
        view_Confetti = findViewById(R.id.view_Confetti);
    }

    /**
     * Loads an interstitial into mInterstitialAd; a failed load leaves it null, so the next
     * resetQuiz tries again.
     */
    private void loadAd() {
        String adUnitId = getString(R.string.interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback runs later, so mInterstitialAd is still null when this method returns.
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The reference is dropped because an interstitial is shown only once;
                        // resetQuiz then loads a new one.
                        mInterstitialAd = null;
                        stopAnswerSong();
                        song_dynamic_position = 0;
                        if (continueMusic) {
                            playSong(song_dynamic_position);
                        }
                        streamFromTop();
                        // Retry appears 4000 ms after the ad closes, as confetti streams and the
                        // winner clip plays.
                        handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        // The celebration that the ad's closing would have started runs now.
                        onAdDismissedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the reference makes the end of the quiz celebrate without an ad.
                mInterstitialAd = null;
            }
        });

    }


    /**
     * Shows the on or off icon to match continueMusic.
     */
    private void configureImageButton() {
        if (continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
        }
    }


    /**************************************************
     *  Banner ad
     **************************************************/
    private AdView mAdView;

    @Override
    public void onPause() {
        // The banner exists only when the connection check in onCreate passed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Pausing keeps the player and gives up focus; nothing here resumes it, so the clip only
        // carries on if a later playSong call reuses this player.
        pauseAnswerSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        // configure button images based on continueMusic
        continueMusic = sharedPrefs.getBoolean("transition_sound",true);
        // continueMusic has just been read back from the preference, so the icon matches the
        // stored value.
        configureImageButton();
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public void onDestroy() {
        // Releases the player and gives up audio focus before the activity goes.
        stopAnswerSong();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * A press on the picture starts a platform drag whose local state is the pressed view, which
     * is how the drop handler finds the dragged button.
     */
    private static final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The drag carries an empty plain-text clip; matching uses the view tags, not the
                // clip.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // Returning true consumes the press; other touch actions return false and are not
                // handled here.
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * One instance listens on each shadow button; it returns true for every event so the button
     * keeps receiving drag events through to the drop.
     */
    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Each target with a listener gets this event for the same drag, so the
                // stop-then-play pair runs once per target and only the last player is left
                // playing the dragging clip.
                case DragEvent.ACTION_DRAG_STARTED:
                    stopAnswerSong();
                    song_dynamic_position=6;
                    if (continueMusic){
                        playSong(song_dynamic_position);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // The drop releases the dragging clip first, so the result clip below starts on a
                // fresh player.
                case DragEvent.ACTION_DROP:
                    stopAnswerSong();
                    // The dragged button is hidden below only after a correct match, so a wrong
                    // drop leaves it in place to try again.
                    View view = (View) event.getLocalState();
                    view.setVisibility(View.VISIBLE);
                    ImageButton dropTarget = (ImageButton) v;
                    ImageButton dropped = (ImageButton) view;
                    // A target's tag is the normal image of the shadow it shows, and the dragged
                    // button's tag is its own normal image, so equal tags mean the picture
                    // matches.
                    Integer targetImage = (Integer) dropTarget.getTag();
                    Integer droppedImage = (Integer) dropped.getTag();
                    // A drop where either button has no tag does nothing.
                    if (targetImage != null && droppedImage != null) {
                        if (targetImage.compareTo(droppedImage) == 0) {
                            song_dynamic_position=4;
                            if (continueMusic){
                                playSong(song_dynamic_position);
                            }
                            // Both counters rise together; correctAnswers ends the quiz at 8 while
                            // mCounter keeps counting toward the ad at 16.
                            correctAnswers++;
                            mCounter++;
                            // The shadow is replaced by the full picture; the tag is left as it
                            // was.
                            dropTarget.setImageResource(droppedImage);
                            // Pink and white star bursts of 70 particles each are fired once from
                            // the drop target.
                            ParticleSystem ps1 =   new ParticleSystem(DragDropShadowMultiActivityNew.this, 100, R.drawable.star_pink, 800);
                            ps1.setScaleRange(0.7f, 1.3f);
                            ps1.setSpeedRange(0.1f, 0.25f);
                            ps1.setRotationSpeedRange(90, 180);
                            ps1.setFadeOut(200, new AccelerateInterpolator());
                            ps1.oneShot(dropTarget, 70);

                            ParticleSystem ps2 =   new ParticleSystem(DragDropShadowMultiActivityNew.this, 100, R.drawable.star_white, 800);
                            ps2.setScaleRange(0.7f, 1.3f);
                            ps2.setSpeedRange(0.1f, 0.25f);
                            ps2.setRotationSpeedRange(90, 180);
                            ps2.setFadeOut(200, new AccelerateInterpolator());
                            ps2.oneShot(dropTarget, 70);

                            // findViewById with the dragged button's id gives back the dragged
                            // button itself, which is hidden until the next picture is loaded.
                            View view1 = findViewById(dropped.getId());
                            view1.setVisibility(View.INVISIBLE);
                            // Below 8, a remainder of 0 can only mean 4, the end of the first
                            // round.
                            int rem = correctAnswers % 4;
                            // For example, a first quiz ends with mCounter at 8 and celebrates
                            // without an ad; Retry keeps 8, so the second quiz ends at 16 and
                            // shows the ad if one is loaded.
                            if (correctAnswers == 8) {
                                //Quiz up
                                if (mCounter == 16) {
                                    // The ad's dismiss or failure callback plays the winner clip
                                    // and shows Retry, so nothing else is done here.
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(DragDropShadowMultiActivityNew.this);
                                    } else {
                                        // The same celebration as after an ad, with Retry shown
                                        // 4500 ms later.
                                        stopAnswerSong();
                                        song_dynamic_position=0;
                                        if (continueMusic){
                                            playSong(song_dynamic_position);
                                        }
                                        streamFromTop();
                                        handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4500);
                                    }
                                }else {
                                    // End of quiz when the ad is not yet due: winner clip,
                                    // confetti from the top, then Retry after 4500 ms.
                                    stopAnswerSong();
                                    song_dynamic_position=0;
                                    if (continueMusic){
                                        playSong(song_dynamic_position);
                                    }
                                    streamFromTop();
                                    handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4500);
                                }

                            } else if (rem == 0) {
                                // Round finished: plays the round clip and confetti burst, then
                                // loads the second round's four items after 4000 ms.
                                stopAnswerSong();
                                song_dynamic_position=1;
                                if (continueMusic){
                                    playSong(song_dynamic_position);
                                }
                                burstFromCenter();
                                // loadNextFlag takes the remaining four of the eight ids drawn by
                                // resetQuiz.
                                handler.postDelayed(DragDropShadowMultiActivityNew.this::loadNextFlag, 4000);

                            } else {
                                // After 2000 ms the next of the three queued pictures is put on
                                // imageButton2.
                                handler.postDelayed(DragDropShadowMultiActivityNew.this::loadNextImage, 2000);
                            }
                        } else {
                            // A wrong drop counts nothing and shakes the dragged picture.
                            song_dynamic_position=2;
                            if (continueMusic){
                                playSong(song_dynamic_position);
                            }
                            // The animation is loaded with the application context and started on
                            // the dragged button.
                            Animation shake1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            View view1 = findViewById(dropped.getId());
                            view1.startAnimation(shake1);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            // Always true, as the platform only delivers the later events of a drag to views that
            // accepted its start.
            return true;
        }
    }

    /**
     * Clears the quiz state, draws eight distinct ids, shows the first round and makes sure an
     * interstitial is being loaded.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        justOneQuizNumbersList.clear();
        // mCounter survives one reset and is cleared only once a second quiz has brought it to 16.
        if (mCounter >= 16) {
            mCounter = 0;
        }
        int numQuestions = 8;
        // Draws with repetition and keeps only unseen ids, so it ends only when numberSize is at
        // least 8.
        while (numQuestions > 0) {
            // The lookup returns the id of the item at a random index; ids equal indices, so this
            // is a random id below numberSize.
            Integer nextInt = animalList.get(random.nextInt(numberSize)).get_mAnimal_ID();
            if (!justOneQuizNumbersList.contains(nextInt)) {
                justOneQuizNumbersList.add(nextInt);
                numQuestions--;
            }
        }
        // Takes the first four ids off the list, leaving four for the second round.
        loadNextFlag();
        // Only loads when no ad is held, so a loaded ad waits for the quiz that needs it.
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Puts the next queued id's full picture on imageButton2 and shows it; the queue holds three
     * entries per round, one for each drop after the first.
     */
    private void loadNextImage() {
        // Called three times per round, after correct drops 1, 2 and 3, which empties the queue by
        // the end of the round.
        Integer nextImage = quizAnswerListNew.remove(0);
        int target1 = animalList.get(nextImage).get_mImageNormal();
        imageButton2.setImageResource(target1);
        imageButton2.setTag(target1);
        imageButton2.setVisibility(View.VISIBLE);
    }

    /**
     * Takes four ids off the quiz list, shows the second as the first picture to drag, queues the
     * other three, and places all four shadows on the targets in shuffled order; it needs at least
     * four ids left.
     */
    private void loadNextFlag() {
        quizAnswerList.clear();
        quizAnswerListNew.clear();

        // The first id is queued for dragging and included among the targets.
        Integer nextFlag = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(nextFlag);
        quizAnswerListNew.add(nextFlag);

        // The second id is the first picture offered; it goes among the targets but not into the
        // queue, since it is on screen already.
        nextFlag = justOneQuizNumbersList.remove(0);
        int target1 = animalList.get(nextFlag).get_mImageNormal();
        imageButton2.setImageResource(target1);
        imageButton2.setTag(target1);
        imageButton2.setVisibility(View.VISIBLE);
        quizAnswerList.add(nextFlag);

        // The third and fourth ids are both queued and included among the targets.
        nextFlag = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(nextFlag);
        quizAnswerListNew.add(nextFlag);

        nextFlag = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(nextFlag);
        quizAnswerListNew.add(nextFlag);

        // Shuffling gives the targets a random order, so the answer's position does not follow the
        // draw order.
        Collections.shuffle(quizAnswerList);

        // Each target shows an item's shadow but is tagged with its normal image, which is what
        // the dropped picture's tag is compared with.
        nextFlag = quizAnswerList.remove(0);
        int target3 = animalList.get(nextFlag).get_mImageShadow();
        int target4 = animalList.get(nextFlag).get_mImageNormal();
        imageButton1.setImageResource(target3);
        imageButton1.setTag(target4);
        imageButton1.setVisibility(View.VISIBLE);

        nextFlag = quizAnswerList.remove(0);
        int target5 = animalList.get(nextFlag).get_mImageShadow();
        int target6 = animalList.get(nextFlag).get_mImageNormal();
        imageButton3.setImageResource(target5);
        imageButton3.setTag(target6);
        imageButton3.setVisibility(View.VISIBLE);

        nextFlag = quizAnswerList.remove(0);
        int target7 = animalList.get(nextFlag).get_mImageShadow();
        int target8 = animalList.get(nextFlag).get_mImageNormal();
        imageButton4.setImageResource(target7);
        imageButton4.setTag(target8);
        imageButton4.setVisibility(View.VISIBLE);

        // The fourth removal empties the scratch list, ready for the next round.
        nextFlag = quizAnswerList.remove(0);
        int target9 = animalList.get(nextFlag).get_mImageShadow();
        int target10 = animalList.get(nextFlag).get_mImageNormal();
        imageButton6.setImageResource(target9);
        imageButton6.setTag(target10);
        imageButton6.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter is only used when a new player has to be created; an existing player is
     * restarted or resumed with its own clip, which is why callers release it first to change
     * clips.
     */
    private void playSong(int song_dynamic_position) {
        tryToGetAudioFocus();
        // Focus is requested first, but playback goes ahead even if the request is denied.
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[song_dynamic_position]);
            try {
                mp.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // Resumes a player that pauseAnswerSong or a transient focus loss paused.
            try {
                mp.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the player, gives up focus and clears the reference, so the next playSong
     * builds a player for the newly chosen clip.
     */
    private void stopAnswerSong() {
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            // Without clearing it, a later call would touch a released player.
            mp = null;
        }
    }

    /**
     * Keeps the player for a later resume, unlike stopAnswerSong.
     */
    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * True only when the system grants lasting focus on the music stream.
     */
    private boolean requestFocus() {
        return ( AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN));
    }

    /**
     * True only when the system reports the abandon as granted.
     */
    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Skips the request while already focused; the state changes only when the request is granted.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Abandons only while focused, and keeps the Focused state if the abandon is not granted, so a
     * later call tries again.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Only the two counters are saved; the drawn items and the images on screen are not.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreate reads these keys back and uses them to restore the quiz.
        savedInstanceState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        savedInstanceState.putInt(KEY_COUNTER, mCounter);
    }

    /**
     * States for mAudioFocus; this class sets Focused on a granted request and NoFocusNoDuck on a
     * granted abandon.
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }

}
