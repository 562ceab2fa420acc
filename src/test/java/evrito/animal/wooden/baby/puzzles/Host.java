package evrito.animal.wooden.baby.puzzles;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import evrito.animal.wooden.baby.puzzles.common.MusicManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in the tests: media info for the app's sounds (as a device's codecs would give
 * it), and a record of the players that the app creates.
 */
abstract class Host {

    static final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The menu music lives in static players that outlast a test's activities. */
    @After
    public void tearDownHost() {
        MusicManager.release();
    }

    static MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    static int sound(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }
}
