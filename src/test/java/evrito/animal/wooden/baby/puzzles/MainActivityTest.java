package evrito.animal.wooden.baby.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] CATEGORY_BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3,
            R.id.imageButton4, R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8};

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void startShowsTheHomeMenuAndPlaysTheMenuMusic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        for (int id : CATEGORY_BUTTONS) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        MediaPlayer music = Host.lastPlayer();
        assertEquals(R.raw.song_main_menu, Host.sound(music));
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
    }
}
