/*
 * Plays one of two live audio streams and keeps the screen and a shared notification in step with
 * the player. onCreate builds the ExoPlayer, starts a station through startApp and starts
 * BackgroundAudioService once notification permission is settled; the player listener then swaps
 * the play/pause icon, the status tint and the notification's first action. switchMosque and
 * controlMediaPlayer re-enter startApp, which owns the chosen station's name and URL, and those
 * two fields survive recreation through onSaveInstanceState. onResume and onPause bracket an
 * in-app update check through the Play update API.
 */
package com.garnotra;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.bumptech.glide.Glide;
import com.garnotra.databinding.ActivityMainBinding;
import com.garnotra.services.BackgroundAudioService;
import com.garnotra.utils.CheckInternetConnection;
import com.garnotra.utils.Config;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class MainActivity extends AppCompatActivity implements Player.Listener {
    /**
     * This class never assigns notification, notificationManager or the two pending intents; it
     * only reads them, and touches notification only after checking notificationManager for null.
     */
    public static NotificationCompat.Builder notification;
    public static NotificationManager notificationManager;
    /**
     * Assigned afresh in each onCreate and released in onDestroy; being public and static, it is
     * reachable from other classes.
     */
    public static ExoPlayer exoPlayer;
    public static PendingIntent pendingIntentPause;
    public static PendingIntent pendingIntentPlay;
    ActivityMainBinding binding;
    MediaItem mediaItem;
    CheckInternetConnection checkInternetConnection;
    AppUpdateManager appUpdateManager;
    InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Null until onConfigurationChanged runs; startApp then prefers it over the resources'
     * configuration when choosing portrait or landscape art.
     */
    Configuration configuration = null;
    /**
     * The station currently selected: startApp sets both, switchMosque compares the URL to pick
     * the other station, and onSaveInstanceState stores both.
     */
    String current_mosque_ip, current_mosque_name;
    MaterialAlertDialogBuilder permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        checkInternetConnection = new CheckInternetConnection(MainActivity.this);
        // Built before startApp, which calls setMediaItem and prepare on it.
        exoPlayer = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(MainActivity.this))
                .build();

        // Restores the station saved by onSaveInstanceState, so a recreated activity keeps the
        // user's choice; a fresh start uses the ABI_SALIM station.
        if (savedInstanceState != null) {
            startApp(savedInstanceState.getString("current_mosque_name")
                    , savedInstanceState.getString("current_mosque_ip"));
        } else startApp(Config.ABI_SALIM_NAME, Config.ABI_SALIM_IP);

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that, or
        // when it is already granted, the service starts at once. Otherwise a non-cancelable
        // dialog leads to the request with code 1999, and onRequestPermissionsResult starts the
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new MaterialAlertDialogBuilder(this)
                        .setTitle("Autorisation requise")
                        .setMessage("L'application FM Tajnint nécessite l'autorisation de notifications pour une meilleure expérience utilisateur.")
                        .setCancelable(false)
                        .setPositiveButton("J'accepte", (dialogInterface, i) -> {
                            requestPermissions(new String[]{POST_NOTIFICATIONS}, 1999);
                        });
                permissionDialog.show();
            } else startService(new Intent(MainActivity.this, BackgroundAudioService.class));
        } else startService(new Intent(MainActivity.this, BackgroundAudioService.class));

        // startApp shows the spinner and hides the button; these callbacks reverse that once the
        // playing state changes or an error occurs.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                binding.progressCircular.setVisibility(View.GONE);
                binding.btnAction.setVisibility(View.VISIBLE);
                // The status turns green on any playing change, including a pause, because the
                // stream was reached.
                binding.imgStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.green)));
                if (isPlaying) {
                    binding.btnAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.pause));
                    if (notificationManager != null) {
                        // Replaces the notification's first action in place, so the builder must
                        // already hold at least one action; e.g. when playback stops, the pause
                        // action at index 0 becomes a play action bound to pendingIntentPlay, and
                        // notify with ID 1 redraws the same notification.
                        notification.mActions.set(0,
                                new NotificationCompat.Action(R.drawable.baseline_pause_24, "pause", pendingIntentPause));
                        notificationManager.notify(1, notification.build());
                    }
                } else {
                    binding.btnAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.play));
                    if (notificationManager != null) {
                        notification.mActions.set(0,
                                new NotificationCompat.Action(R.drawable.baseline_play_arrow_24, "play", pendingIntentPlay));
                        notificationManager.notify(1, notification.build());
                    }
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                binding.progressCircular.setVisibility(View.GONE);
                binding.btnAction.setVisibility(View.VISIBLE);
                // Only connection failure and bad HTTP status count as network cases; any other
                // error just shows its numeric code and leaves the icon and tint as they were.
                if (error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                        || error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    // Separates a station that is off the air while the device is online (red
                    // tint) from a device without internet (gray tint); both show the play icon,
                    // so a tap retries through controlMediaPlayer.
                    if (checkInternetConnection.isConnectingToInternet()) {
                        Toast.makeText(MainActivity.this, "إرسال " + current_mosque_name + " غير متوفر", Toast.LENGTH_SHORT).show();
                        binding.imgStatus.setBackgroundTintList(ColorStateList
                                .valueOf(ContextCompat.getColor(MainActivity.this, R.color.red)));
                        binding.btnAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.play));
                    } else {
                        Toast.makeText(MainActivity.this,
                                getString(R.string.there_is_a_problem_with_the_internet), Toast.LENGTH_SHORT).show();
                        binding.imgStatus.setBackgroundTintList(ColorStateList
                                .valueOf(ContextCompat.getColor(MainActivity.this, R.color.gray)));
                        binding.btnAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.play));
                    }
                } else Toast.makeText(MainActivity.this, "ERROR : " + error.errorCode, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("current_mosque_name", current_mosque_name);
        outState.putString("current_mosque_ip", current_mosque_ip);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Kept for startApp's orientation check.
        this.configuration = newConfig;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses and releases the player, so a recreated activity's new player doesn't leak the old
        // one; the static field still points at the released player after the activity ends.
        if (notificationManager != null) notificationManager.cancel(1);
        if (exoPlayer != null) if (exoPlayer.isPlaying()) exoPlayer.pause();
        if (exoPlayer != null) exoPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new manager and listener are created and registered each
        // time; onPause unregisters it. The listener also removes itself once an update is installed.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        installStateUpdatedListener = installState -> {
            if (installState.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installStateUpdatedListener);
                }
            }
        };
        appUpdateManager.registerListener(installStateUpdatedListener);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Only immediate updates are started. The result for request code IN_APP_UPDATE
                // reaches onActivityResult, which only calls super.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // Config.IN_APP_UPDATE is the request code; a SendIntentException is only
                        // printed, and the app keeps running without the update.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, Config.IN_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which always runs before onPause and sets
        // appUpdateManager.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    public void startApp(String current_mosque_name, String current_mosque_ip) {
        this.current_mosque_name = current_mosque_name;
        this.current_mosque_ip = current_mosque_ip;
        // Uses the configuration from onConfigurationChanged once one has arrived, else the
        // current resources' configuration.
        Configuration config = this.configuration == null ? getResources().getConfiguration() : this.configuration;

        // Picks one of four images: the ABI_SALIM station gets its own art and any other station
        // the generic bg, each in a portrait or landscape variant; the name match ignores case.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (current_mosque_name.equalsIgnoreCase(Config.ABI_SALIM_NAME)) {
                Glide
                        .with(this)
                        .load(ContextCompat.getDrawable(this, R.drawable.abisalim))
                        .centerCrop()
                        .into(binding.imgBackground);
            } else {
                Glide
                        .with(this)
                        .load(ContextCompat.getDrawable(this, R.drawable.bg))
                        .centerCrop()
                        .into(binding.imgBackground);
            }
        } else {
            if (current_mosque_name.equalsIgnoreCase(Config.ABI_SALIM_NAME)) {
                Glide
                        .with(this)
                        .load(ContextCompat.getDrawable(this, R.drawable.abisalim_land))
                        .centerCrop()
                        .into(binding.imgBackground);
            } else {
                Glide
                        .with(this)
                        .load(ContextCompat.getDrawable(this, R.drawable.bg_land))
                        .centerCrop()
                        .into(binding.imgBackground);
            }
        }

        binding.txtMosqueName.setText(current_mosque_name);

        // When offline only a toast is shown, and the player and indicators are left as they were,
        // although the name and background already show the new station.
        if (checkInternetConnection.isConnectingToInternet()) {
            // A LiveConfiguration built with defaults marks the item as a live stream;
            // REPEAT_MODE_ALL makes the player restart the item when it ends.
            mediaItem = new MediaItem
                    .Builder()
                    .setUri(current_mosque_ip)
                    .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().build())
                    .build();

            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayer.prepare();
            exoPlayer.play();

            // Shows loading until onIsPlayingChanged or onPlayerError hides the spinner and brings
            // back the button.
            binding.progressCircular.setVisibility(View.VISIBLE);
            binding.btnAction.setVisibility(View.GONE);
            binding.imgStatus.setBackgroundTintList(ColorStateList
                    .valueOf(ContextCompat.getColor(this, R.color.gray)));
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.there_is_a_problem_with_the_internet), Toast.LENGTH_SHORT).show();
    }

    public void shareApp(View view) {
        // Sends the app's store link as plain text through an ACTION_SEND intent started directly,
        // with no chooser wrapper.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.garnotra");
        startActivity(shareIntent);
    }

    public void switchMosque(View view) {
        // Clears the old item before startApp sets the new one. The choice toggles on the URL:
        // from ABI_SALIM it goes to ATIK, and from any other URL it goes back to ABI_SALIM.
        exoPlayer.clearMediaItems();
        if (current_mosque_ip.equalsIgnoreCase(Config.ABI_SALIM_IP)) startApp(Config.ATIK_NAME, Config.ATIK_IP);
        else startApp(Config.ABI_SALIM_NAME, Config.ABI_SALIM_IP);
        // startApp has already updated current_mosque_name, so the notification title shows the
        // new station.
        if (notificationManager != null) {
            notification.setContentTitle(current_mosque_name);
            notificationManager.notify(1, notification.build());
        }
    }

    public void controlMediaPlayer(View view) {
        // Play does not resume the paused item: startApp checks the connection, sets the media
        // item again and prepares it from scratch.
        if (exoPlayer.isPlaying()) exoPlayer.pause();
        else startApp(current_mosque_name, current_mosque_ip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1999 matches the request made from the permission dialog in onCreate.
        if (requestCode == 1999) {
            // Exactly one grant is expected for the single permission asked for; an empty result,
            // as when the request is interrupted, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(MainActivity.this, BackgroundAudioService.class));
            } else {
                // On denial the app's system settings page opens and the dialog is shown again, so
                // the user is asked until the permission is granted; permissionDialog is set
                // because the request came from it.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                permissionDialog.show();
            }
        }
    }
}
