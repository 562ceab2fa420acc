/*
 * Runs a picture-matching drag-and-drop quiz: the piece on imageButton5 must be dropped on
 * whichever of three targets shows the same image, and five correct drops finish a quiz. onCreate
 * builds animalList for the chosen category, resetQuiz draws fifteen distinct IDs, and
 * loadNextFlag spends three of them per round. ChoiceDragListener judges each drop by comparing
 * the image resources kept as view tags. Sound effects share one MediaPlayer guarded by audio
 * focus, and the sound toggle is kept in default SharedPreferences. mCounter carries correct drops
 * across quizzes, so a quiz ending with it at 15 shows a loaded interstitial; otherwise the quiz
 * ends with confetti and a winning sound.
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

public class DragDropNormalSingleActivity extends AppCompatActivity {

    /**
     * Bundle keys under which onSaveInstanceState keeps the two counters across recreation.
     */
    private static final String KEY_COUNTER = "mCounter";
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";

    /**
     * Correct drops since the last reset, kept across quizzes; resetQuiz zeroes it once it has
     * reached 15, and a quiz that finishes with it at exactly 15 is the one that may show the
     * interstitial.
     */
    private int mCounter = 0;
    /**
     * Star trail for background touches; it is created on ACTION_DOWN and reused by the MOVE and
     * UP events of the same gesture.
     */
    private ParticleSystem ps;

    /**
     * Correct drops in the current quiz, from 0 to 5; reaching 5 ends the quiz, since five rounds
     * of three use up the fifteen drawn IDs.
     */
    private int correctAnswers;
    /**
     * Drop targets, each tagged with the Integer image resource it shows.
     */
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    /**
     * The draggable piece; its tag holds its image resource, which the target given the same ID
     * shares in each round.
     */
    private ImageButton imageButton5;
    private ImageButton imageButtonReTry;

    private Random random;
    private Handler handler;
    /**
     * Fifteen distinct item IDs drawn by resetQuiz; loadNextFlag removes three from the front each
     * round.
     */
    private List<Integer> justOneQuizNumbersList;
    /**
     * Scratch list holding one round's three IDs while they are shuffled onto the targets.
     */
    private List<Integer> quizAnswerList;
    /**
     * Items of the chosen category, where each entry's ID equals its index, so an ID can be passed
     * straight to get.
     */
    private List<Animal> animalList;

    /**
     * Length of the category's image arrays; resetQuiz draws indices below it.
     */
    private int numberSize;
    /**
     * A gain resumes the paused player or, if it was released, creates one for
     * song_dynamic_position; a full loss stops and releases the player; ducking is ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case (AudioManager.AUDIOFOCUS_GAIN):
                    playSong(song_dynamic_position);
                    break;
                case (AudioManager.AUDIOFOCUS_LOSS):
                    stopAnswerSong();
                    break;
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                    // Focus is kept, so that its gain comes back to this listener.
                    if (mp != null) mp.pause();
                    break;
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                    break;
                default:
                    break;
            }
        }
    };
    private AudioManager am = null;
    /**
     * Tracks whether focus is held, so focus is requested and abandoned only once per hold.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The one player shared by every sound; stopAnswerSong releases and nulls it, and that is the
     * only way a different track gets started.
     */
    private MediaPlayer mp = null;
    private Context context;
    /**
     * Whether effects may play, mirrored from the "transition_sound" preference, which defaults to
     * true.
     */
    private boolean continueMusic;
    private ImageButton soundImageBtn = null;
    /**
     * Flips the setting, saves it with apply and swaps the icon; in both directions any sound
     * still playing is stopped.
     */
    private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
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
            stopAnswerSong();
        }
    };
    /**
     * Category from the intent; it stays 0 when the intent has no extras, and 0 falls to the
     * animal images.
     */
    private int category_ID;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences sharedPrefs;

    /**
     * Sounds by index: the code requests 0 or 1 when a quiz ends, 3 for a wrong drop, 5 for a
     * right one and 6 while dragging.
     */
    private static final Integer[] songs = {
            R.raw.song_winner_1,
            R.raw.song_winner_2,
            R.raw.song_wrong_1,
            R.raw.song_wrong_2,
            R.raw.song_correct_1,
            R.raw.song_correct_2,
            R.raw.song_dragging_1
    };
    /**
     * Index into songs of the last requested sound; the focus listener replays it on gain.
     */
    private int song_dynamic_position;
    private KonfettiView view_Confetti;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dragdrop_normal_single);

        context = getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The same key is written by soundButtonListener and read again in onResume.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // When extras exist but lack the key, category 1 is used.
            category_ID = intentExtras.getInt("category_ID", 1);
        }

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        soundImageBtn = findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        configureImageButton();

        ImageButton imageButtonHome = findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(view -> onBackPressed());

        // Only imageButton5 gets a touch listener, so it is the one view that can start a drag;
        // the other three only receive drops.
        this.imageButton1 = findViewById(R.id.imageButton1);
        this.imageButton1.setPadding(25, 25, 25, 25);
        this.imageButton1.setOnDragListener(new ChoiceDragListener());

        this.imageButton2 = findViewById(R.id.imageButton2);
        this.imageButton2.setPadding(25, 25, 25, 25);
        this.imageButton2.setOnDragListener(new ChoiceDragListener());

        this.imageButton3 = findViewById(R.id.imageButton3);
        this.imageButton3.setPadding(25, 25, 25, 25);
        this.imageButton3.setOnDragListener(new ChoiceDragListener());

        this.imageButton5 = findViewById(R.id.imageButton5);
        this.imageButton5.setPadding(25, 25, 25, 25);
        this.imageButton5.setOnTouchListener(new ChoiceTouchListener());

        // Retry is shown only after a finished quiz; pressing it hides itself and draws a new
        // quiz.
        imageButtonReTry = findViewById(R.id.imageButtonReTry);
        imageButtonReTry.setOnClickListener(view -> {
            imageButtonReTry.setVisibility(View.INVISIBLE);
            resetQuiz();
        });

        random = new Random();
        handler = new Handler();
        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        animalList = new ArrayList<>();

        // Each case fills animalList from a pair of normal and shadow arrays, with IDs 0 to
        // numberSize minus 1; any other category ID, 0 included, uses the animal arrays.
        switch (category_ID) {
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

        // After recreation the two counters come back and a new board goes on with the quiz, or a
        // finished quiz gets its Retry button back. A fresh start builds a new quiz.
        if (savedInstanceState != null) { // non-null after rotation
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            mCounter = savedInstanceState.getInt(KEY_COUNTER, 0);
            // A finished quiz just waits for Retry. Otherwise resetQuiz draws a new board and
            // zeroes correctAnswers, so the saved count is read again after it, leaving 5 minus
            // that count rounds on the new board; a saved 3, for example, leaves two rounds.
            if (correctAnswers == 5) {
                imageButtonReTry.setVisibility(View.VISIBLE);
            } else {
                resetQuiz();
                correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            }
        } else { // must be null, start the quiz
            resetQuiz();
        }


        // The banner is loaded and shown only when a connection is detected; otherwise the ad view
        // is never made visible here.
        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            MobileAds.initialize(this, initializationStatus -> {
            });
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            loadAd();
        }
        view_Confetti = findViewById(R.id.view_Confetti);
    }

    /**
     * Loads an interstitial into mInterstitialAd; the drop listener shows it only when a quiz ends
     * with mCounter at 15, and resetQuiz starts a new load whenever the field is null.
     */
    private void loadAd() {
        String adUnitId = getString(R.string.interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Closing the ad runs the same celebration as the no-ad path, but with
                        // song 0, and shows Retry four seconds later.
                        mInterstitialAd = null;
                        stopAnswerSong();
                        song_dynamic_position = 0;
                        if (continueMusic)
                            playSong(song_dynamic_position);
                        streamFromTop();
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
                // With no ad held, the next quiz that ends celebrates without one, and the next
                // resetQuiz tries another load.
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Streams confetti in every direction from a strip 50 pixels above the view that reaches 50
     * pixels past each side, at 300 pieces a second for five seconds; each piece lives two seconds
     * and fades out.
     */
    private void streamFromTop() {
// Fire along the whole top edge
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
     * Touches that reach the activity and are not consumed by a child view draw stars: DOWN builds
     * a new system of up to 100 stars living 800 ms that emits 40 a second at the finger, MOVE
     * follows the finger, and UP stops emitting while live stars fade. Returning true keeps the
     * rest of the gesture coming here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ps = new ParticleSystem(this, 100, R.drawable.star_white, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;
            case MotionEvent.ACTION_MOVE:
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
        }
        return true;
    }

    /**
     * Matches the sound icon to continueMusic; called at creation and on every resume.
     */
    private void configureImageButton() {
        if (this.continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on);
        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off);
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Pausing also gives up audio focus, and onResume does not restart the sound.
        pauseAnswerSong();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read so that a value changed elsewhere while paused takes effect.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        stopAnswerSong();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Zeroes correctAnswers and rolls mCounter back to 0 once it has reached 15. It then draws
     * random indices until it holds fifteen distinct IDs, so the loop ends only if the category
     * has at least fifteen items. Finally it shows the first round and starts an ad load if none
     * is held.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        justOneQuizNumbersList.clear();
        if (mCounter >= 15) {
            mCounter = 0;
        }
        int i = 1;
        while (i <= 15) {
            Integer random_index = random.nextInt(numberSize);
            Integer normalAnimal = animalList.get(random_index).get_mAnimal_ID();

            if (!justOneQuizNumbersList.contains(normalAnimal)) {
                justOneQuizNumbersList.add(normalAnimal);
                i++;
            }
        }
        loadNextFlag();
        if (mInterstitialAd == null) loadAd();
    }

    /**
     * Builds one round from the next three IDs. The second ID becomes the dragged piece, and all
     * three, shuffled, go onto the targets, so one target always shows the piece's image resource
     * as its tag. IDs 4, 9 and 2, for example, put 9 on imageButton5 and 4, 9 and 2 in random
     * order on the targets. Setting visibility again brings back a piece that the last correct
     * drop hid.
     */
    private void loadNextFlag() {
        quizAnswerList.clear();

        Integer answer_Normal_ID = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(answer_Normal_ID);
        Integer dragObject_Normal_ID = justOneQuizNumbersList.remove(0);
        int image_Normal_Resource = animalList.get(dragObject_Normal_ID).get_mImageNormal();
        this.imageButton5.setImageResource(image_Normal_Resource);
        this.imageButton5.setTag(image_Normal_Resource);
        this.imageButton5.setVisibility(View.VISIBLE);
        quizAnswerList.add(dragObject_Normal_ID);

        Integer anotherRandomNormalAnimal = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(anotherRandomNormalAnimal);

        Collections.shuffle(quizAnswerList);

        Integer answer_Normal = quizAnswerList.remove(0);
        int image_Normal_1 = animalList.get(answer_Normal).get_mImageNormal();
        this.imageButton1.setImageResource(image_Normal_1);
        this.imageButton1.setTag(image_Normal_1);
        this.imageButton1.setVisibility(View.VISIBLE);

        Integer answer_Normal_2 = quizAnswerList.remove(0);
        int image_Normal_2 = animalList.get(answer_Normal_2).get_mImageNormal();
        this.imageButton2.setImageResource(image_Normal_2);
        this.imageButton2.setTag(image_Normal_2);
        this.imageButton2.setVisibility(View.VISIBLE);

        Integer answer_Normal_3 = quizAnswerList.remove(0);
        int image_Normal_3 = animalList.get(answer_Normal_3).get_mImageNormal();
        this.imageButton3.setImageResource(image_Normal_3);
        this.imageButton3.setTag(image_Normal_3);
        this.imageButton3.setVisibility(View.VISIBLE);
    }

    /**
     * Requests focus, then starts the player even if focus was refused. An existing player is
     * resumed whatever song_position is, so callers stop the player first to switch tracks. Start
     * errors are only printed.
     */
    private void playSong(int song_position) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[song_position]);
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
     * Stops, releases and drops the player and returns focus; with no player it does nothing, so
     * repeated calls have no further effect.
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
     * Unlike stopAnswerSong, this keeps the player so a later start resumes it.
     */
    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * Uses the stream-based focus request and returns true only when focus is granted.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Requests only when focus isn't held; after a refusal the state stays unfocused, and the next
     * playSong asks again.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused) {
            if (requestFocus()) mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * The state returns to unfocused only when abandoning succeeds.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused) {
            if (abandonFocus()) mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Only the two counters are saved; onCreate redraws the board itself.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        savedInstanceState.putInt(KEY_COUNTER, mCounter);
    }

    /**
     * This class assigns only NoFocusNoDuck and Focused.
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can lower the volume to "duck"
        Focused           // we have full audio focus
    }

    /**
     * Static, so it keeps no reference to the activity. A press starts a system drag with an empty
     * clip, a shadow of the pressed view and the view itself as local state, which
     * ChoiceDragListener reads back with getLocalState; other actions return false.
     */
    private static final class ChoiceTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
                    view.startDrag(data, shadow, view, 0);
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * One instance is attached to each target. Every target receives ACTION_DRAG_STARTED, so the
     * dragging sound is stopped and restarted once per target, and returning true there keeps the
     * target receiving the drop. A drop compares the Integer tags of target and piece and scores
     * only when the image resources are equal.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // handle drag event
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    stopAnswerSong();
                    song_dynamic_position = 6;
                    if (continueMusic)
                        playSong(song_dynamic_position);
                    break;

                case DragEvent.ACTION_DROP:
                    stopAnswerSong();
                    View dragged_view = (View) event.getLocalState();
                    // The piece is made visible here and is hidden again only on a correct drop.
                    dragged_view.setVisibility(View.VISIBLE);
                    ImageButton target_btn = (ImageButton) v;
                    ImageButton dragged_btn = (ImageButton) dragged_view;
                    Integer target_btn_getTag = (Integer) target_btn.getTag();
                    Integer dragged_btn_getTag = (Integer) dragged_btn.getTag();

                    // If either tag is missing, the drop changes nothing.
                    if (target_btn_getTag != null && dragged_btn_getTag != null) {
                        int compare_tag = target_btn_getTag.compareTo(dragged_btn_getTag);

                        if (0 == compare_tag) {
                            song_dynamic_position = 5;
                            if (continueMusic)
                                playSong(song_dynamic_position);
                            // Both counters move together, but only mCounter keeps running across
                            // quizzes.
                            correctAnswers++;
                            mCounter++;
                            target_btn.setImageResource(dragged_btn_getTag);
                            ParticleSystem ps = new ParticleSystem(DragDropNormalSingleActivity.this, 1000, R.drawable.star_white_border, 800);
                            ps.setScaleRange(0.7f, 1.3f);
                            ps.setSpeedRange(0.1f, 0.25f);
                            ps.setAcceleration(0.0001f, 90);
                            ps.setRotationSpeedRange(90, 180);
                            ps.setFadeOut(1600, new AccelerateInterpolator());
                            ps.oneShot(target_btn, 1000);
                            // loadNextFlag shows the piece again for the next round.
                            findViewById(dragged_btn.getId()).setVisibility(View.INVISIBLE);
                            if (correctAnswers == 5) {
                                // A quiz that ends with mCounter at 15 and an ad loaded shows the
                                // ad, and the ad's dismissal runs the celebration; otherwise the
                                // celebration runs here with song 1.
                                if (mCounter == 15 && mInterstitialAd != null) {
                                    mInterstitialAd.show(DragDropNormalSingleActivity.this);
                                } else {
                                    stopAnswerSong();
                                    song_dynamic_position = 1;
                                    if (continueMusic)
                                        playSong(song_dynamic_position);
                                    streamFromTop();
                                    handler.postDelayed(() -> imageButtonReTry.setVisibility(View.VISIBLE), 4000);
                                }
                            } else {
                                // The next round comes after 2.5 seconds, while the correct sound
                                // and the stars run.
                                handler.postDelayed(() -> loadNextFlag(), 2500);
                            }
                        } else {
                            // A wrong drop plays song 3 and shakes the piece; nothing is counted,
                            // and the same round stays on screen.
                            song_dynamic_position = 3;
                            if (continueMusic)
                                playSong(song_dynamic_position);
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            findViewById(dragged_btn.getId()).startAnimation(shake);
                        }
                    }
                    break;

                default:
                    break;
            }

            return true;
        }

    }

}
