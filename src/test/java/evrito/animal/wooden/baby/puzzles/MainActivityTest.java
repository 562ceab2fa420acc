/*
 * Checks the home menu and the category screens: the menu music, the intents and category_ID
 * extras they send, the transition_sound setting every screen reads, the store links' fallback
 * chain, the quit dialog, and the banner and rating prompt under online and offline connectivity.
 * Each test builds activities with Robolectric and reads started intents, dialogs and toasts
 * through shadows. Host's record of created players supplies the MediaPlayer checks, and its
 * teardown releases the menu music between tests.
 */
package evrito.animal.wooden.baby.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home menu, the category screens, the sound switch, the store links and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    /**
     * Used both for the home menu's eight category buttons and for a category screen, whose first
     * four buttons open the modes.
     */
    private static final int[] BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3,
            R.id.imageButton4, R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8};
    /** The category screens in the order of the home menu's buttons; category_ID is the index + 1. */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] CATEGORIES = new Class[]{MainShadowAlphabetActivity.class, MainShadowAnimalActivity.class,
            MainShadowFruitActivity.class, MainShadowInstrumentActivity.class, MainShadowJobActivity.class,
            MainShadowNumberActivity.class, MainShadowShapeActivity.class, MainShadowVehicleActivity.class};
    /**
     * Order of a category screen's first four buttons.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] MODES = new Class[]{DragDropShadowMultiActivity.class, DragDropShadowSingleActivity.class,
            DragDropNormalSingleActivity.class, DragDropShadowMultiActivityNew.class};
    /**
     * Each link comes in a market-scheme form and a web form; the tests only compare them as
     * parsed Uris.
     */
    private static final String SEARCH = "market://search?q=pub:Example+Developer";
    private static final String SEARCH_WEB = "https://play.google.com/store/search?q=pub:Example+Developer";
    private static final String PRO = "market://apps/details?id=evrito.animal.wooden.baby.puzzles.pro";
    private static final String PRO_WEB = "https://play.google.com/store/apps/details?id=evrito.animal.wooden.baby.puzzles.pro";

    @Test
    public void startShowsTheHomeMenuAndPlaysTheMenuMusic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        for (int id : BUTTONS) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The menu music is the newest player after setup, playing and looping.
        MediaPlayer music = Host.lastPlayer();
        assertEquals(R.raw.song_main_menu, Host.sound(music));
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
    }

    /**
     * Example: the fruit button, index 2, opens the fruit screen, whose four buttons each send
     * category_ID 3; its Home button finishes it.
     */
    @Test
    public void homeMenuOpensEachCategoryAndEachCategoryItsFourModes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < CATEGORIES.length; i++) {
            main.findViewById(BUTTONS[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(CATEGORIES[i].getName(), opened.getComponent().getClassName());

            Activity category = Robolectric.buildActivity(CATEGORIES[i], opened).setup().get();
            for (int mode = 0; mode < MODES.length; mode++) {
                category.findViewById(BUTTONS[mode]).performClick();
                Intent game = shadowOf(category).getNextStartedActivity();
                assertEquals(MODES[mode].getName(), game.getComponent().getClassName());
                assertEquals(i + 1, game.getIntExtra("category_ID", -1));
            }
            category.findViewById(R.id.imageButtonHome).performClick();
            assertTrue(category.isFinishing());
        }
    }

    @Test
    public void soundSwitchIsSharedByTheScreensAndDrivesTheMusic() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ImageButton sound = main.findViewById(R.id.imageButtonSound);
        MediaPlayer music = Host.lastPlayer();
        assertEquals(R.drawable.ic_sounds_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // Turning the switch off writes false and stops the music.
        sound.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("transition_sound", true));
        assertEquals(R.drawable.ic_sounds_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(music.isPlaying());

        // Another screen resumed afterwards reads the setting: no music, the "off" icon.
        home.pause();
        // Counted before the animal screen starts, to prove it creates no player while the switch
        // is off.
        int made = Host.players.size();
        ActivityController<MainShadowAnimalActivity> animalsScreen = Robolectric.buildActivity(MainShadowAnimalActivity.class).setup();
        Activity animals = animalsScreen.get();
        ImageButton animalsSound = animals.findViewById(R.id.imageButtonSound);
        assertEquals(made, Host.players.size());
        assertEquals(R.drawable.ic_sounds_off, shadowOf(animalsSound.getDrawable()).getCreatedFromResId());

        // Switched on there: the released player is not reused, a new one plays.
        animalsSound.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("transition_sound", false));
        // The player stopped by the switch is not reused; a new one is created and plays.
        assertNotSame(music, Host.lastPlayer());
        assertTrue(Host.lastPlayer().isPlaying());
        assertEquals(R.drawable.ic_sounds_on, shadowOf(animalsSound.getDrawable()).getCreatedFromResId());

        // Back on the home menu: its icon follows the switch made there, and the music plays.
        animalsScreen.pause();
        home.resume();
        assertEquals(R.drawable.ic_sounds_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(Host.lastPlayer().isPlaying());
    }

    /**
     * Pausing the menu pauses the music, and the vehicle screen then resumes that same player
     * instead of creating one.
     */
    @Test
    public void leavingAScreenPausesTheMusicAndTheNextScreenResumesTheSamePlayer() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer music = Host.lastPlayer();

        main.pause();
        assertFalse(music.isPlaying());
        Robolectric.buildActivity(MainShadowVehicleActivity.class).setup();
        assertSame(music, Host.lastPlayer());
        assertTrue(music.isPlaying());
    }

    @Test
    public void storeLinksTryTheStoreThenTheWebPageThenShowTheToast() {
        // With activity checks on, starting an intent that nothing resolves fails instead of being
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] links = {{SEARCH, SEARCH_WEB}, {PRO, PRO_WEB}};
        int[] buttons = {R.id.buttonMoreApps, R.id.buttonNoAdds};
        for (int i = 0; i < buttons.length; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View button = main.findViewById(buttons[i]);

            // Nothing is registered yet, so neither link opens and the market_info toast shows.
            button.performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(main.getString(R.string.market_info), ShadowToast.getTextOfLatestToast());

            // Only the web link resolves, so the click falls back to it.
            canOpen(links[i][1]);
            button.performClick();
            assertEquals(Uri.parse(links[i][1]), shadowOf(main).getNextStartedActivity().getData());

            // Once both resolve, the market link is tried first and is the one started.
            canOpen(links[i][0]);
            button.performClick();
            assertEquals(Uri.parse(links[i][0]), shadowOf(main).getNextStartedActivity().getData());
        }
    }

    /**
     * No closes the dialog and keeps the activity; More Apps closes it and opens the store search;
     * pausing closes it; left alone it still shows after 6 s of real time and is gone after 8.5 s;
     * Yes finishes the activity.
     */
    @Test
    public void backOpensTheQuitDialogWhoseButtonsTimeoutAndPauseCloseIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        clickInQuitDialog(main, R.id.btnNo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        clickInQuitDialog(main, R.id.btnMoreApps);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.parse(SEARCH), shadowOf(main).getNextStartedActivity().getData());

        main.onBackPressed();
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.resume();

        main.onBackPressed();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The test sleeps real time and then idles the looper to run whatever was posted.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waiting.isShowing());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isShowing());

        clickInQuitDialog(main, R.id.btnYes);
        assertTrue(main.isFinishing());
    }

    /**
     * Nine online launches each show the banner and no dialog; the offline launch leaves the count
     * at nine, and the next online launch, the tenth counted, shows the rating dialog.
     */
    @Test
    public void onlineTheMenuShowsTheBannerAndCountsLaunchesForTheRatingPrompt() {
        // The replacement asks after ten launches; launches made offline are not counted.
        for (int launch = 1; launch < 10; launch++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        offline();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        online();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Offline, every screen hides its banner with GONE and survives a pause, resume, pause, stop,
     * destroy sequence.
     */
    @Test
    public void offlineNoScreenShowsABannerAndEachGetsThroughItsLifecycle() {
        offline();
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{MainActivity.class, MainShadowJobActivity.class, MainShadowFruitActivity.class,
                DragDropShadowMultiActivity.class, DragDropShadowSingleActivity.class,
                DragDropNormalSingleActivity.class, DragDropShadowMultiActivityNew.class};
        for (Class<? extends Activity> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
            controller.pause().resume().pause().stop().destroy();
        }
    }

    /**
     * Each call presses back first, so every click works on a newly opened dialog.
     */
    private static void clickInQuitDialog(MainActivity main, int button) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    /**
     * Registers a made-up activity for a VIEW intent of this Uri, so with activity checks on,
     * starting it succeeds.
     */
    private static void canOpen(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), Collections.singletonList(info));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void offline() {
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static void online() {
        // A connected Wi-Fi network makes the device look online again.
        shadowOf(connectivity()).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }
}
