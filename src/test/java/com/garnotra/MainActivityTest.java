/*
 * Drives MainActivity against the local stream server and checks what a user sees: the bound
 * layout and name, loading then playing, the pause button, switching streams, error toasts that
 * depend on connectivity, sharing, the update check on each resume, and rotation. Connectivity is
 * faked by swapping the shadowed active network. The background is read back from the request
 * Glide keeps on the image view; icons and status colour come from the shadowed drawable and the
 * tint on the status view.
 */
package com.garnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.garnotra.databinding.ActivityMainBindingImpl;
import com.garnotra.databinding.ActivityMainBindingLandImpl;
import com.garnotra.utils.Config;
import com.garnotra.utils.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTest {
    NetworkInfo network;

    void setOnline(boolean online) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Saved on first use, so going back online restores the network Robolectric reported at
        // first.
        if (network == null) network = connectivity.getActiveNetworkInfo();
        // A null active network is what CheckInternetConnection reports as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** The drawable resource that MainActivity handed to Glide for the background. */
    int background() throws Exception {
        // Glide keeps its request under this tag; the request's model field, read by reflection,
        // is the Drawable MainActivity passed, whose shadow knows its resource id.
        Object request = activity.binding.imgBackground.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return shadowOf((Drawable) model.get(request)).getCreatedFromResId();
    }

    int icon() {
        return shadowOf(activity.binding.btnAction.getDrawable()).getCreatedFromResId();
    }

    int status() {
        return activity.binding.imgStatus.getBackgroundTintList().getDefaultColor();
    }

    String mediaUri() {
        return MainActivity.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    void assertShown(int color, int icon) {
        // A settled state: spinner gone, button shown.
        assertEquals(View.GONE, activity.binding.progressCircular.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.btnAction.getVisibility());
        assertEquals(ContextCompat.getColor(activity, color), status());
        assertEquals(icon, icon());
    }

    @Test
    public void startsBoundThroughTheMappers() {
        controller.setup();
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(ActivityMainBindingImpl.class, activity.binding.getClass());
        assertEquals(Config.ABI_SALIM_NAME, activity.binding.txtMosqueName.getText().toString());
        assertEquals("com.garnotra:layout/activity_main", activity.getResources().getResourceName(R.layout.activity_main));
        assertEquals(activity.getResources().getDimension(androidx.cardview.R.dimen.cardview_default_radius),
                activity.binding.laySwitch.getRadius(), 0.01);
    }

    @Test
    public void firstStreamLoadsThenPlays() throws Exception {
        // Checked before the main looper runs, as the stream may start while the activity resumes.
        controller.create();
        // Right after create: spinner shown, button hidden, status gray, and the first stream and
        // its background already set.
        assertEquals(View.VISIBLE, activity.binding.progressCircular.getVisibility());
        assertEquals(View.GONE, activity.binding.btnAction.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.gray), status());
        assertEquals(Config.ABI_SALIM_IP, mediaUri());
        assertEquals(R.drawable.abisalim, background());
        // The rest of setup, split off so the state above could be seen first.
        controller.start().resume().visible();
        waitFor(() -> MainActivity.exoPlayer.isPlaying());
        assertShown(R.color.green, R.drawable.pause);
    }

    @Test
    public void buttonPausesThenStartsAgain() throws Exception {
        controller.setup();
        waitFor(() -> MainActivity.exoPlayer.isPlaying());
        // The icon may change only after the player reacts, so each click is followed by waitFor
        // rather than a plain assert.
        activity.binding.btnAction.performClick();
        waitFor(() -> icon() == R.drawable.play);
        activity.binding.btnAction.performClick();
        waitFor(() -> icon() == R.drawable.pause);
    }

    @Test
    public void switchPlaysTheOtherStreamAndBack() throws Exception {
        controller.setup();
        activity.binding.laySwitch.performClick();
        // Name, address and background change on the click itself, before the new stream plays.
        assertEquals(Config.ATIK_NAME, activity.binding.txtMosqueName.getText().toString());
        assertEquals(Config.ATIK_IP, mediaUri());
        assertEquals(R.drawable.bg, background());
        waitFor(() -> MainActivity.exoPlayer.isPlaying());
        // Switching back restores the first stream's name and address.
        activity.binding.laySwitch.performClick();
        assertEquals(Config.ABI_SALIM_NAME, activity.binding.txtMosqueName.getText().toString());
        assertEquals(Config.ABI_SALIM_IP, mediaUri());
    }

    @Test
    public void streamErrorsDependOnConnectivity() throws Exception {
        // A path the server answers with 404, so the first stream fails while online.
        Config.ABI_SALIM_IP = server.url("/missing");
        controller.setup();
        // Failing while online gives a toast naming the stream, a red status and the play icon.
        waitFor(() -> ("إرسال " + Config.ABI_SALIM_NAME + " غير متوفر").equals(ShadowToast.getTextOfLatestToast()));
        assertShown(R.color.red, R.drawable.play);

        activity.startApp(Config.ABI_SALIM_NAME, Config.ABI_SALIM_IP);
        // Going offline after the restart but before its failure turns the toast into the internet
        // problem and the status gray.
        setOnline(false);
        waitFor(() -> activity.getString(R.string.there_is_a_problem_with_the_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertShown(R.color.gray, R.drawable.play);

        setOnline(true);
        // A missing local file fails inside the player, whose toast carries its error code
        // instead.
        activity.startApp(Config.ATIK_NAME, "file:///missing.wav");
        waitFor(() -> "ERROR : 2005".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineStartSetsNothingToPlay() {
        // Offline from the start: the toast comes during setup itself and no media item is ever
        // given to the player.
        setOnline(false);
        controller.setup();
        assertEquals(activity.getString(R.string.there_is_a_problem_with_the_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.exoPlayer.getMediaItemCount());
    }

    @Test
    public void shareSendsTheStoreLink() {
        controller.setup();
        activity.binding.layShare.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnotra", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void everyResumeChecksForAnUpdateAndGoesOnWithoutAStore() throws Exception {
        controller.setup();
        // A new listener object on each resume shows that each resume ran a fresh update check.
        Object first = activity.installStateUpdatedListener;
        controller.pause().resume();
        assertNotSame(first, activity.installStateUpdatedListener);
        shadowOf(Looper.getMainLooper()).idle();
        // With no store, the check starts no update screen and the activity carries on.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rotationKeepsTheStreamAndTheNewOrientation() throws Exception {
        controller.setup();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only the configuration callback runs, so the activity is not recreated; the switch then
        // picks the landscape background for the other stream.
        activity.onConfigurationChanged(landscape);
        activity.binding.laySwitch.performClick();
        assertEquals(R.drawable.bg_land, background());

        ExoPlayer before = MainActivity.exoPlayer;
        // recreate destroys and rebuilds the activity: the old player is left idle, while the new
        // one holds the stream and name chosen before.
        activity = controller.recreate().get();
        assertEquals(Player.STATE_IDLE, before.getPlaybackState());
        assertEquals(Config.ATIK_NAME, activity.binding.txtMosqueName.getText().toString());
        assertEquals(Config.ATIK_IP, mediaUri());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeBindsTheLandLayout() throws Exception {
        // The land qualifier makes Robolectric inflate layout-land, whose root tag selects the
        // land binding.
        controller.setup();
        assertEquals(ActivityMainBindingLandImpl.class, activity.binding.getClass());
        assertEquals("layout-land/activity_main_0", activity.binding.getRoot().getTag());
        assertEquals(R.drawable.abisalim_land, background());
    }
}
