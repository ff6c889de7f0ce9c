/*
 * Plays short sound effects through one shared SoundPool of up to four simultaneous streams on the
 * music stream. addSound loads a resource and stores the pool's sound id under a caller-chosen
 * index, and the play methods look that index up, so a sound must be added before it is played.
 * Calling the empty init forces the static block to run, which needs MyApplication.get() to return
 * a context.
 */
package android.common.util;

import android.common.MyApplication;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.androidlib.collection.Maps;

import java.util.HashMap;

public class SoundManager {
    private static SoundPool soundPool;
    private static HashMap soundPoolMap = Maps.newHashMap();
    private static AudioManager audioManager;

    public static final void init() { }
    static{
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager)MyApplication.get().getSystemService(Context.AUDIO_SERVICE);
    }
    public static void addSound(int Index,int SoundID) {
        soundPoolMap.put(Index, soundPool.load(MyApplication.get(), SoundID, 1));
    }

    public static void playSound(int sound) {
        // Volume is the current music level as a fraction of its maximum, so level 7 of 15 gives
        // about 0.47 for both channels.
        float streamVolumeCurrent = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        // An index that was never added makes the Integer cast unbox null and throw
        // NullPointerException.
        soundPool.play((Integer)soundPoolMap.get(sound), volume, volume, 1,
                0, 1f);
    }


    /** Returns the stream id, which stopSound takes to end the loop. */
    public static int playLoopedSound(int sound) {
        float streamVolumeCurrent = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        // A loop value of -1 repeats until the stream is stopped.
        return soundPool.play((Integer)soundPoolMap.get(sound), volume, volume, 1,
                -1, 1f);
    }

    public static void stopSound(int streamId) {
        soundPool.stop(streamId);
    }
}
