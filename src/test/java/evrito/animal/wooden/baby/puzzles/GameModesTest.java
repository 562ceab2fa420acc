/*
 * Plays each of the four drag-and-drop game screens under Robolectric by sending DragEvents
 * straight to the target views, then checks the pictures, sounds, confetti, stars, Retry button
 * and saved counters. A Mode holds everything that differs between the screens, and every test
 * either loops over MODES or takes one mode. Helpers start a screen with a category_ID extra, find
 * the visible piece and its matching target by tag, deliver the drag, move the main looper's clock
 * forward and read the counters through a saved-state Bundle. Host, the superclass, records every
 * MediaPlayer the app creates, so sound checks compare the players made before and after a step.
 * Timed effects such as the stars and the Retry delay only happen when idle advances the looper.
 */
package evrito.animal.wooden.baby.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import evrito.animal.wooden.baby.puzzles.common.Images;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The four puzzle modes, played through drops delivered as the app receives them. */
@RunWith(RobolectricTestRunner.class)
public class GameModesTest extends Host {

    /** What tells one mode from another: its views, its quiz, its interstitial and its sounds. */
    private static final class Mode {
        /**
         * Activity class that start launches for this mode.
         */
        final Class<? extends Activity> type;
        /**
         * Ids of the buttons that show a picture or its shadow and take drops; target picks the
         * one whose tag equals the piece's tag.
         */
        final int[] targets;
        /**
         * Ids of the draggable buttons; piece returns the first visible one, so in MULTI the three
         * pieces are played in order as each is hidden.
         */
        final int[] pieces;
        /**
         * Right drops that finish one quiz and bring the end sound and Retry: MULTI's 15 is five
         * sets of three, MULTI_NEW's 8 is two rounds of four.
         */
        final int dropsPerQuiz;
        /**
         * Number of the finished quiz whose last drop shows the interstitial instead of the
         * celebration, e.g. 3 means the third quiz in a row.
         */
        final int adQuiz;
        final int rightSound, wrongSound, endSound;
        /**
         * True when the targets show the shadow image; false when they show the normal picture, as
         * the category test checks.
         */
        final boolean shadows;

        Mode(Class<? extends Activity> type, int[] targets, int[] pieces, int dropsPerQuiz, int adQuiz,
             int rightSound, int wrongSound, int endSound, boolean shadows) {
            this.type = type;
            this.targets = targets;
            this.pieces = pieces;
            this.dropsPerQuiz = dropsPerQuiz;
            this.adQuiz = adQuiz;
            this.rightSound = rightSound;
            this.wrongSound = wrongSound;
            this.endSound = endSound;
            this.shadows = shadows;
        }
    }

    /**
     * Shared by three modes; MULTI_NEW instead drops onto four other buttons from the single piece
     * imageButton2.
     */
    private static final int[] THREE_TARGETS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3};
    private static final Mode MULTI = new Mode(DragDropShadowMultiActivity.class, THREE_TARGETS,
            new int[]{R.id.imageButton4, R.id.imageButton5, R.id.imageButton6}, 15, 2,
            R.raw.song_correct_1, R.raw.song_wrong_1, R.raw.song_winner_1, true);
    private static final Mode SHADOW_SINGLE = new Mode(DragDropShadowSingleActivity.class, THREE_TARGETS,
            new int[]{R.id.imageButton5}, 5, 3, R.raw.song_correct_2, R.raw.song_wrong_2, R.raw.song_winner_2, true);
    private static final Mode NORMAL_SINGLE = new Mode(DragDropNormalSingleActivity.class, THREE_TARGETS,
            new int[]{R.id.imageButton5}, 5, 3, R.raw.song_correct_2, R.raw.song_wrong_2, R.raw.song_winner_2, false);
    private static final Mode MULTI_NEW = new Mode(DragDropShadowMultiActivityNew.class,
            new int[]{R.id.imageButton1, R.id.imageButton3, R.id.imageButton4, R.id.imageButton6},
            new int[]{R.id.imageButton2}, 8, 2, R.raw.song_correct_1, R.raw.song_wrong_1, R.raw.song_winner_1, true);
    /**
     * Order the looping tests follow; each iteration starts a new activity for the mode.
     */
    private static final List<Mode> MODES = Arrays.asList(MULTI, SHADOW_SINGLE, NORMAL_SINGLE, MULTI_NEW);

    @Test
    public void multiPlaysFiveSetsOfThreeToRetry() {
        playsAWholeQuizToRetry(MULTI);
    }

    @Test
    public void shadowSinglePlaysFivePicturesToRetry() {
        playsAWholeQuizToRetry(SHADOW_SINGLE);
    }

    @Test
    public void normalSinglePlaysFivePicturesToRetry() {
        playsAWholeQuizToRetry(NORMAL_SINGLE);
    }

    @Test
    public void multiNewPlaysTwoRoundsOfFourToRetry() {
        playsAWholeQuizToRetry(MULTI_NEW);
    }

    /**
     * After each drop this checks that the target now shows the picture named by the piece's tag,
     * the piece is hidden, the right sound is among the new players and star views were added to
     * the content frame; before the last drop it also waits out the stars and expects a visible
     * piece again.
     */
    private void playsAWholeQuizToRetry(Mode mode) {
        ActivityController<? extends Activity> controller = start(mode, 2);
        Activity game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        KonfettiView confetti = game.findViewById(R.id.view_Confetti);
        View retry = game.findViewById(R.id.imageButtonReTry);
        int bursts = 0;
        for (int drop = 1; drop <= mode.dropsPerQuiz; drop++) {
            View piece = piece(game, mode);
            ImageButton target = target(game, mode, piece);
            int picture = (Integer) piece.getTag();
            // Taken before the drop so sounds(made) sees only the players this drop creates.
            int made = Host.players.size();

            drop(piece, target);
            assertEquals(picture, shadowOf(target.getDrawable()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, piece.getVisibility());
            assertTrue(sounds(made).contains(mode.rightSound));
            // The content frame holds the layout as its one child, so any extra child is a star
            // added by the drop.
            assertTrue(content.getChildCount() > 1);

            if (drop < mode.dropsPerQuiz) {
                // Worked count: MULTI's drops 3, 6, 9 and 12 each close a set before the last
                // drop, giving 4 bursts; MULTI_NEW's drop 4 gives 1; the single modes stay at 0.
                if ((mode == MULTI && drop % 3 == 0) || (mode == MULTI_NEW && drop % 4 == 0)) {
                    bursts++; // a set ends: confetti, then the next set
                }
                // Confetti systems still count as active here, so the tally is cumulative, not
                // just the newest burst.
                assertEquals(bursts, confetti.getActiveSystems().size());
                // Five seconds clear the stars and bring up the next piece or picture.
                idle(5000);
                assertEquals("stars gone after their time", 1, content.getChildCount());
                assertEquals(View.VISIBLE, piece(game, mode).getVisibility());
            }
        }
        MediaPlayer end = Host.lastPlayer();
        assertEquals(mode.endSound, Host.sound(end));
        assertTrue(end.isPlaying());
        // The last drop adds one more burst: 5 for MULTI, 2 for MULTI_NEW, 1 for the single modes.
        assertEquals(bursts + 1, confetti.getActiveSystems().size());
        assertEquals(View.INVISIBLE, retry.getVisibility());
        // Retry stays hidden while the celebration runs and appears only after this delay.
        idle(5000);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Retry starts a new quiz: correct_answers returns to 0 and a visible piece with a
        // matching target is on the board.
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(0, saved(controller).getInt("correct_answers", -1));
        View fresh = piece(game, mode);
        assertEquals(View.VISIBLE, fresh.getVisibility());
        assertNotNull(target(game, mode, fresh));
    }

    /**
     * Per mode, a piece dropped on a non-matching target plays the wrong sound, gets an animation,
     * stays visible and leaves the target's picture and both counters at 0; the same piece with
     * its tag cleared does nothing on its right target.
     */
    @Test
    public void wrongAndTaglessDropsChangeNothing() {
        for (Mode mode : MODES) {
            ActivityController<? extends Activity> controller = start(mode, 3);
            Activity game = controller.get();
            View piece = piece(game, mode);
            ImageButton wrong = null;
            // Keeps the last target whose tag differs from the piece's; with three targets and one
            // match there are two candidates.
            for (int id : mode.targets) {
                if (!piece.getTag().equals(game.findViewById(id).getTag())) {
                    wrong = game.findViewById(id);
                }
            }
            int shown = shadowOf(wrong.getDrawable()).getCreatedFromResId();

            drop(piece, wrong);
            assertEquals(mode.wrongSound, Host.sound(Host.lastPlayer()));
            assertNotNull(piece.getAnimation());
            assertEquals(View.VISIBLE, piece.getVisibility());
            assertEquals(shown, shadowOf(wrong.getDrawable()).getCreatedFromResId());
            assertEquals(0, saved(controller).getInt("correct_answers", -1));
            assertEquals(0, saved(controller).getInt("mCounter", -1));

            // Found before the tag is cleared, since target() needs the tag and would return null
            // afterwards.
            ImageButton right = target(game, mode, piece);
            shown = shadowOf(right.getDrawable()).getCreatedFromResId();
            piece.setTag(null);
            int made = Host.players.size();
            drop(piece, right);
            // The only player made is the dragging sound from DRAG_STARTED; the tagless drop
            // itself creates none.
            assertEquals(Arrays.asList(R.raw.song_dragging_1), sounds(made));
            assertEquals(shown, shadowOf(right.getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, piece.getVisibility());
            assertEquals(0, saved(controller).getInt("correct_answers", -1));
        }
    }

    /**
     * For each mode two runs of adQuiz quizzes are played: earlier quizzes celebrate at once and
     * are retried, while the last drop of quiz adQuiz plays only the right sound and the
     * celebration starts once the looper delivers the interstitial's close or failure.
     */
    @Test
    public void interstitialTakesTheTurnOfItsQuizAndTheCelebrationFollowsItsDismissal() {
        for (Mode mode : MODES) {
            ActivityController<? extends Activity> controller = start(mode, 5);
            Activity game = controller.get();
            View retry = game.findViewById(R.id.imageButtonReTry);
            // The first interstitial is closed by the user; the second one fails to show.
            for (boolean failsToShow : new boolean[]{false, true}) {
                // Set before the run's drops so it applies to the interstitial at the end of this
                // run.
                InterstitialAd.nextShowFails = failsToShow;
                for (int quiz = 1; quiz <= mode.adQuiz; quiz++) {
                    for (int drop = 1; drop <= mode.dropsPerQuiz; drop++) {
                        View piece = piece(game, mode);
                        drop(piece, target(game, mode, piece));
                        if (drop < mode.dropsPerQuiz) {
                            // The last drop is not followed by a wait, so the checks below see the
                            // state right after it.
                            idle(5000);
                        }
                    }
                    if (quiz < mode.adQuiz) {
                        // No interstitial yet: the celebration starts with the last drop.
                        assertEquals(mode.endSound, Host.sound(Host.lastPlayer()));
                        idle(5000);
                        retry.performClick();
                    }
                }
                // mCounter keeps counting across retried quizzes, e.g. SHADOW_SINGLE reaches 5 × 3
                // = 15 and MULTI 15 × 2 = 30.
                assertEquals(mode.dropsPerQuiz * mode.adQuiz, saved(controller).getInt("mCounter", -1));
                // The interstitial shows instead; the celebration waits for it to close or fail.
                assertEquals(mode.rightSound, Host.sound(Host.lastPlayer()));
                // Runs the pending main-looper tasks without moving the clock; the close or
                // failure callback arrives here.
                shadowOf(Looper.getMainLooper()).idle();
                // song_winner_1 is expected in every mode, even in the single modes whose own end
                // sound is song_winner_2.
                assertEquals(R.raw.song_winner_1, Host.sound(Host.lastPlayer()));
                assertTrue(Host.lastPlayer().isPlaying());
                assertEquals(View.INVISIBLE, retry.getVisibility());
                idle(5000);
                assertEquals(View.VISIBLE, retry.getVisibility());

                // Unlike the earlier retries, the retry after the interstitial resets mCounter to
                // 0, so the second run counts from zero.
                retry.performClick();
                assertEquals("the counter starts again", 0, saved(controller).getInt("mCounter", -1));
            }
        }
    }

    /**
     * Rows of normals and shadows are indexed by category id: 1 alphabet, 2 animal, 3 fruit and so
     * on, with rows 0 and 9 holding the animal fallback.
     */
    @Test
    public void eachCategoryIdLoadsItsOwnPicturesEachShadowPairedToItsPicture() {
        Integer[][] normals = {Images.animalNormal, Images.alphabetNormal, Images.animalNormal, Images.fruitNormal,
                Images.instrumentNormal, Images.jobNormal, Images.numberNormal, Images.shapeNormal,
                Images.vehicleNormal, Images.animalNormal};
        Integer[][] shadows = {Images.animalShadow, Images.alphabetShadow, Images.animalShadow, Images.fruitShadow,
                Images.instrumentShadow, Images.jobShadow, Images.numberShadow, Images.shapeShadow,
                Images.vehicleShadow, Images.animalShadow};
        for (Mode mode : MODES) {
            for (int id = 0; id <= 9; id++) {
                int category = id == 9 ? 99 : id; // 0 and an unknown id fall back to the animals
                Activity game = start(mode, category).get();
                for (int target : mode.targets) {
                    ImageButton view = game.findViewById(target);
                    // The target's tag must be one of the category's normal pictures; its position
                    // there picks the expected shadow.
                    int index = Arrays.asList(normals[id]).indexOf((Integer) view.getTag());
                    assertTrue(mode.type.getSimpleName() + " category " + category, index >= 0);
                    // Example: a tag at index 4 of fruitNormal means a shadow mode shows
                    // fruitShadow[4] and the normal mode fruitNormal[4].
                    int shows = mode.shadows ? shadows[id][index] : normals[id][index];
                    assertEquals(shows, shadowOf(view.getDrawable()).getCreatedFromResId());
                }
                View piece = piece(game, mode);
                // The piece shows the normal picture whose resource id is its tag, in shadow modes
                // too.
                assertEquals(piece.getTag(), shadowOf(((ImageButton) piece).getDrawable()).getCreatedFromResId());
                assertNotNull(target(game, mode, piece));
            }
        }
    }

    /**
     * One right drop, then a recreate: the saved state carries correct_answers 1 and mCounter 1,
     * the new board goes on to the quiz's end, and a second recreate keeps the finished quiz's
     * Retry button visible.
     */
    @Test
    public void recreatedScreenKeepsItsTwoCounters() {
        for (Mode mode : MODES) {
            ActivityController<? extends Activity> controller = start(mode, 6);
            View piece = piece(controller.get(), mode);
            drop(piece, target(controller.get(), mode, piece));

            controller.recreate();
            Bundle state = saved(controller);
            assertEquals(1, state.getInt("correct_answers", -1));
            assertEquals(1, state.getInt("mCounter", -1));

            // A new board takes the quiz up from there, to its end.
            Activity game = controller.get();
            // game is fetched after recreate, because controller.get() then returns the new
            // activity instance.
            for (int drop = 2; drop <= mode.dropsPerQuiz; drop++) {
                piece = piece(game, mode);
                assertNotNull(target(game, mode, piece));
                drop(piece, target(game, mode, piece));
                assertEquals(drop, saved(controller).getInt("correct_answers", -1));
                idle(5000);
            }
            assertEquals(View.VISIBLE, game.findViewById(R.id.imageButtonReTry).getVisibility());

            // A finished quiz comes back with its Retry button.
            controller.recreate();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.imageButtonReTry).getVisibility());
        }
    }

    /**
     * With transition_sound stored as false, the screen starts with the off icon and a drop
     * creates no player; after the switch, a drag sound requests focus with AUDIOFOCUS_GAIN,
     * pausing the activity stops it and abandons that same listener, and later focus changes
     * pause, resume or restart it.
     */
    @Test
    public void soundsFollowTheSwitchAndHoldAudioFocusOnlyWhilePlaying() {
        for (Mode mode : MODES) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("transition_sound", false).commit();
            ActivityController<? extends Activity> controller = start(mode, 7);
            Activity game = controller.get();
            ImageButton sound = game.findViewById(R.id.imageButtonSound);
            assertEquals(R.drawable.ic_sounds_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
            int made = Host.players.size();
            View piece = piece(game, mode);
            drop(piece, target(game, mode, piece));
            assertEquals("sound off: nothing plays", made, Host.players.size());

            sound.performClick();
            assertEquals(R.drawable.ic_sounds_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
            // Lets the first drop's stars and next-piece delay finish before the next drag.
            idle(5000);
            piece = piece(game, mode);
            // Only DRAG_STARTED is sent, so the drag sound starts and keeps playing while the
            // clock stands still.
            startDrag(piece, target(game, mode, piece));
            MediaPlayer playing = Host.lastPlayer();
            assertTrue(playing.isPlaying());
            ShadowAudioManager audio = shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE));
            AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
            assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);

            controller.pause();
            assertFalse(playing.isPlaying());
            assertSame(focus, audio.getLastAbandonedAudioFocusListener());
            controller.resume();

            // Each replay asks for focus anew, since pausing and stopping gave it back.
            ShadowAudioManager.AudioFocusRequest asked = audio.getLastAudioFocusRequest();
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertSame("a paused sound resumes", playing, Host.lastPlayer());
            assertTrue(playing.isPlaying());
            assertNotSame(asked, audio.getLastAudioFocusRequest());
            // A transient loss pauses the player, so the following gain resumes that same player.
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(playing.isPlaying());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(playing.isPlaying());
            // A full loss stops the player; the next gain below creates a new player and a new
            // focus request.
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
            assertFalse(playing.isPlaying());
            asked = audio.getLastAudioFocusRequest();
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertNotSame(asked, audio.getLastAudioFocusRequest());
            assertNotSame("a stopped sound starts anew", playing, Host.lastPlayer());
            playing = Host.lastPlayer();
            assertTrue(playing.isPlaying());

            // Switching off stops the current sound and stores false for transition_sound.
            sound.performClick();
            assertFalse(playing.isPlaying());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("transition_sound", true));
            // Ends this activity's lifecycle before the next mode's screen starts.
            controller.pause().stop().destroy();
        }
    }

    /**
     * A touch down at (160, 30) adds star views within 200 ms, a move to y = 330 makes the newest
     * star's translationY exceed 200, and 1000 ms after the touch up only the layout child is
     * left.
     */
    @Test
    public void aTouchOnTheScreenTrailsStarsThatFollowTheFinger() {
        for (Mode mode : MODES) {
            Activity game = start(mode, 8).get();
            ViewGroup content = game.findViewById(android.R.id.content);

            touch(game, MotionEvent.ACTION_DOWN, 160, 30);
            idle(200);
            assertTrue(content.getChildCount() > 1);
            touch(game, MotionEvent.ACTION_MOVE, 160, 330);
            idle(300);
            View newest = content.getChildAt(content.getChildCount() - 1);
            assertTrue("stars follow the finger down", newest.getTranslationY() > 200);
            touch(game, MotionEvent.ACTION_UP, 160, 330);
            idle(1000);
            assertEquals(1, content.getChildCount());
        }
    }

    /** The sounds of the players made since the given count. */
    private static List<Integer> sounds(int made) {
        // Example: made = 4 with 6 players recorded gives the raw ids of players 4 and 5.
        List<Integer> sounds = new ArrayList<>();
        for (MediaPlayer player : Host.players.subList(made, Host.players.size())) {
            sounds.add(Host.sound(player));
        }
        return sounds;
    }

    /**
     * setup drives the activity through creation to resumed, so its views and the category's
     * pictures are ready.
     */
    private static ActivityController<? extends Activity> start(Mode mode, int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), mode.type).putExtra("category_ID", category);
        return Robolectric.buildActivity(mode.type, intent).setup();
    }

    /**
     * Falls back to the first id when no piece is visible, so callers can still check that piece's
     * visibility.
     */
    private static View piece(Activity game, Mode mode) {
        for (int id : mode.pieces) {
            View piece = game.findViewById(id);
            if (piece.getVisibility() == View.VISIBLE) {
                return piece;
            }
        }
        return game.findViewById(mode.pieces[0]);
    }

    /**
     * Returns null when the piece has no tag or no target's tag matches, which the tests assert
     * against.
     */
    private static ImageButton target(Activity game, Mode mode, View piece) {
        for (int id : mode.targets) {
            if (piece.getTag() != null && piece.getTag().equals(game.findViewById(id).getTag())) {
                return game.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Passes the piece in the event's local-state slot, from which the target's listener can tell
     * which view was dragged.
     */
    private static void startDrag(View piece, View target) {
        target.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, piece));
    }

    /**
     * Started, then drop: the order a real drag delivers; no ended event is sent.
     */
    private static void drop(View piece, View target) {
        startDrag(piece, target);
        target.dispatchDragEvent(event(DragEvent.ACTION_DROP, piece));
    }

    private static DragEvent event(int action, View piece) {
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, piece, null, null, null, null, false);
    }

    /**
     * Down time and event time are both now, with no modifier keys.
     */
    private static void touch(Activity game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Moves the paused main looper's clock by ms and runs every task that falls due, such as
     * removing stars or showing Retry.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the activity's counters through onSaveInstanceState without recreating it.
     */
    private static Bundle saved(ActivityController<? extends Activity> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        return state;
    }
}
