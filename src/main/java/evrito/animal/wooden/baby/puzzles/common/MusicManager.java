/*
 * Plays background music through one cached MediaPlayer per music id, kept in static state shared
 * by every caller. start switches tracks only while no id is marked current, so callers pause or
 * release first. Both pause and release copy the current id into previousMusic and reset it to -1.
 * A start with -1 replays the id saved in previousMusic, reusing its cached player if one exists.
 */
package evrito.animal.wooden.baby.puzzles.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import evrito.animal.wooden.baby.puzzles.R;

import java.util.Collection;
import java.util.HashMap;

public class MusicManager
{
    private static final String TAG = "MusicManager";
    public static final int MUSIC_MENU = 0;

    private static final int MUSIC_PREVIOUS = -1; // this stands for previous music

    /**
     * Keyed by music id; each player is created once and then reused until release empties the
     * map.
     */
    private static final HashMap<Integer, MediaPlayer> players = new HashMap<>();
    /**
     * -1 means no track is current, and this is the value start checks before doing anything.
     */
    private static int currentMusic = -1;
    private static int previousMusic = -1;

    public static void start(Context context, int music)
    {
        start(context, music, false);
    }

    private static void start(Context context, int music, boolean force)
    {

        // The public overload passes force false, so a call while a track is current does nothing;
        // e.g. start(ctx, 0) twice without a pause plays once, and the second call skips this
        // block.
        if (force || MusicManager.currentMusic <= -1)
        {
            int mFinalMusic = music;
            // If previousMusic is still -1, mFinalMusic becomes -1, equals currentMusic, and the
            // next check returns without playing.
            if (music == MUSIC_PREVIOUS)
            {
                mFinalMusic = previousMusic;
            }

            if (MusicManager.currentMusic == mFinalMusic)
            {
                return;
            }

            if (MusicManager.currentMusic != -1)
            {
                previousMusic = MusicManager.currentMusic;
                pause();
            }

            MusicManager.currentMusic = mFinalMusic;

            // A cached player resumes from where pause left it rather than being recreated.
            MediaPlayer player = players.get(mFinalMusic);
            if (player != null)
            {
                if (!player.isPlaying())
                {
                    player.start();
                }
            }
            else
            {
                // Ids other than MUSIC_MENU get a full-volume player that plays once and is cached
                // under that id.
                if (mFinalMusic != MUSIC_MENU)
                {
                    player = MediaPlayer.create(context, R.raw.song_main_menu);
                    player.setVolume(1f, 1f);
                    players.put(mFinalMusic, player);
                    player.start();
                    return;
                }

                // Only MUSIC_MENU is looped, at 30% volume.
                player = MediaPlayer.create(context, R.raw.song_main_menu);
                player.setVolume(0.3f, 0.3f);
                players.put(mFinalMusic, player);

                try
                {
                    player.setLooping(true);
                    player.start();
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Pauses every cached player, not only the current one, then marks nothing current so the next
     * start can proceed.
     */
    public static void pause()
    {
        Collection<MediaPlayer> values = players.values();
        for(MediaPlayer mp : values)
        {
            if (mp.isPlaying())
            {
                mp.pause();
            }

        }

        if (currentMusic != -1)
        {
            previousMusic = currentMusic;
        }

        currentMusic = -1;
    }

    /**
     * Stops and frees every player. Exceptions from one player are ignored so that the loop still
     * reaches the rest.
     */
    public static void release()
    {
        Collection<MediaPlayer> values = players.values();

        for(MediaPlayer player : values)
        {
            if (player != null)
            {
                try
                {
                    if (player.isPlaying())
                    {
                        player.stop();
                    }
                    player.release();
                }
                catch (Exception e)
                {
                }

            }
        }

        // Clearing the values view empties the players map itself, so a later start creates fresh
        // players.
        values.clear();

        if (currentMusic != -1)
        {
            previousMusic = currentMusic;
        }

        currentMusic = -1;
    }


}
