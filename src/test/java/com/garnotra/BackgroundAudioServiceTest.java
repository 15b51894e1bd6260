/*
 * Checks how MainActivity asks for the notification permission and what BackgroundAudioService
 * then posts. A grant, in the dialog or beforehand, starts the service; a denial opens the app's
 * settings and leaves the dialog showing. Taps are simulated by sending the action's
 * PendingIntent, which Robolectric only records.
 */
package com.garnotra;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.garnotra.services.BackgroundAudioService;
import com.garnotra.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class BackgroundAudioServiceTest extends AppTest {
    final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    void answerPermissionDialog(int result) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Expected not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work before the requested permission is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1999, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric only records the request, so the answer is delivered by hand with the same
        // request code.
        activity.onRequestPermissionsResult(1999, new String[]{POST_NOTIFICATIONS}, new int[]{result});
    }

    Notification.Action action() {
        // The service adds one action, so index 0 is the play/pause toggle.
        return shadowOf(notifications).getNotification(1).actions[0];
    }

    void tap(ServiceController<BackgroundAudioService> service) throws Exception {
        action().actionIntent.send();
        // A new start id on the existing controller runs onStartCommand on the same service
        // instance.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
    }

    @Test
    public void grantStartsTheServiceWhoseActionPausesAndPlays() throws Exception {
        controller.setup();
        answerPermissionDialog(PackageManager.PERMISSION_GRANTED);
        Intent started = shadowOf(activity).getNextStartedService();
        ServiceController<BackgroundAudioService> service =
                Robolectric.buildService(BackgroundAudioService.class, started).create().startCommand(0, 1);

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(Config.CHANNEL_ID, notification.getChannelId());
        assertEquals(Config.CHANNEL_NAME, notifications.getNotificationChannel(Config.CHANNEL_ID).getName());
        assertEquals(Config.ABI_SALIM_NAME, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, notification.actions.length);

        // Playback begins without a tap once the stream loads; by then notification 1 must have
        // been posted again with the pause action.
        waitFor(() -> MainActivity.exoPlayer.isPlaying() && "pause".equals(action().title));
        tap(service);
        waitFor(() -> !MainActivity.exoPlayer.isPlaying() && "play".equals(action().title));
        tap(service);
        waitFor(() -> MainActivity.exoPlayer.isPlaying() && "pause".equals(action().title));

        activity.binding.laySwitch.performClick();
        // The switch is expected to re-post notification 1 at once with the other stream's title.
        assertEquals(Config.ATIK_NAME, shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        controller.destroy();
        // Destroying the activity is expected to cancel notification 1.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void denialOpensTheAppSettingsAndAsksAgain() {
        controller.setup();
        answerPermissionDialog(PackageManager.PERMISSION_DENIED);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is for this app, named by a package: URI.
        assertEquals("package:com.garnotra", settings.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEarlierGrantStartsTheServiceAtOnce() {
        // Held before setup, so the service starts during setup and no dialog is ever shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        controller.setup();
        assertEquals(BackgroundAudioService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
