/*
 * Runs as a started service: a start carrying the play or pause action drives the player in
 * MainActivity's static field, and any other start builds and posts notification 1, whose title
 * follows the stream the player holds and whose one action restarts this service with pause while
 * playing and play otherwise. A tap only changes playback; it does not rebuild the notification.
 * Every path reads MainActivity.exoPlayer, so it must be set before any start.
 */
package com.garnotra.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.MediaItem;

import com.garnotra.MainActivity;
import com.garnotra.R;
import com.garnotra.utils.Config;

/**
 * Posts notification 1 with one play/pause action for the shared player, and carries out that
 * action when the user taps it.
 */
public class BackgroundAudioService extends Service {
    private static final String ACTION_PAUSE = "com.garnotra.action.PAUSE";
    private static final String ACTION_PLAY = "com.garnotra.action.PLAY";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and an unknown action both fall through to posting the notification.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) MainActivity.exoPlayer.pause();
        else if (ACTION_PLAY.equals(action)) MainActivity.exoPlayer.play();
        else showNotification();
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; recreating one with the same id just updates it, so
        // repeating this on each post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Config.CHANNEL_ID, Config.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(Config.CHANNEL_DESCRIPTION);
            manager.createNotificationChannel(channel);
        }
        // Both share request code 0 but differ in action, so they stay two distinct
        // PendingIntents.
        MainActivity.pendingIntentPause = actionIntent(ACTION_PAUSE);
        MainActivity.pendingIntentPlay = actionIntent(ACTION_PLAY);

        // The stream shown is the one whose address the player holds.
        MediaItem item = MainActivity.exoPlayer.getCurrentMediaItem();
        // With no item set yet, or no local configuration, the title falls back to ABI_SALIM_NAME.
        boolean atik = item != null && item.localConfiguration != null
                && item.localConfiguration.uri.toString().equalsIgnoreCase(Config.ATIK_IP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Config.CHANNEL_ID)
                .setSmallIcon(R.drawable.baseline_music_note_24)
                .setContentTitle(atik ? Config.ATIK_NAME : Config.ABI_SALIM_NAME);
        if (MainActivity.exoPlayer.isPlaying())
            builder.addAction(R.drawable.baseline_pause_24, "pause", MainActivity.pendingIntentPause);
        else builder.addAction(R.drawable.baseline_play_arrow_24, "play", MainActivity.pendingIntentPlay);

        MainActivity.notification = builder;
        MainActivity.notificationManager = manager;
        // A fixed id, so each post replaces the notification instead of adding another.
        manager.notify(1, builder.build());
    }

    private PendingIntent actionIntent(String action) {
        return PendingIntent.getService(this, 0, new Intent(this, BackgroundAudioService.class).setAction(action),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
