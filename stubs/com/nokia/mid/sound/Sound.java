// Stand-in for Nokia's UI API com.nokia.mid.sound.Sound, which the phone supplies and no registry
// serves: a plain stand-in for the phone's speaker. It keeps its playing/stopped state and makes
// no sound.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    /**
     * Stays SOUND_PLAYING until stop(), unlike Nokia's Sound, which stops once the tune has
     * played.
     */
    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public void setGain(int gain) {
    }

    public int getState() {
        return state;
    }
}
