/*
 * Plays one looping music track in the background, controlled by the "command" extra of each start
 * intent. A new url throws away any current player and builds a fresh MediaPlayer. That player is
 * prepared asynchronously and starts itself once ready. "play" without a url and "pause" act on
 * the same player field, and "stop" or onDestroy releases it and sets it to null.
 */
package com.jalnezo.module.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * The box's background music. Extra "command": "play" (with "url" a new track, without it the
 * paused one again), "pause" or "stop".
 */
public class MusicService extends Service {

    public MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null command, which matches no branch, so nothing happens.
        String command = intent != null ? intent.getStringExtra("command") : null;
        if ("play".equals(command)) {
            play(intent.getStringExtra("url"));
        } else if ("pause".equals(command)) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } else if ("stop".equals(command)) {
            release();
            stopSelf();
        }
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        if (url == null) {
            if (player != null) {
                player.start();
            }
            return;
        }
        // Any earlier track is released first, so at most one player exists.
        release();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; playback begins in the prepared listener above.
            player.prepareAsync();
        } catch (IOException e) {
            // On failure the field ends up null, so a later "play" without a url does nothing.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            // Clearing the field lets "pause" and url-less "play" see that no player exists.
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
