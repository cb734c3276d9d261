package recorderkit;

import android.media.MediaPlayer;

import java.io.File;

/** Plays one file at a time over MediaPlayer. */
public class AudioPlayer {
    public MediaPlayer mediaPlayer;

    /** Stops what was playing, then plays the file; false when it can't be played. */
    public boolean play(File file) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
            mediaPlayer = player;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The seconds of the file playing, 0 when none is. */
    public double getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000.0;
    }
}
