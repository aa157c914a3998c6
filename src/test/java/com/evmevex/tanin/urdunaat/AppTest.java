/*
 * Runs the app under Robolectric through the helpers in Start. launch() opens the manifest's
 * launcher, pick() clicks a list row and captures the intent it starts, and choose() opens that
 * intent's activity. tracks() must run first so the shadow media player knows each raw resource's
 * length. The tests check the naat list, the player, its controls, seek bar, ad banner, menu, back
 * and lifecycle handling, audio focus, the drawn backdrop, the token-refresh service and the
 * manifest permission. Clock-driven work such as seek updates and track completion happens only
 * inside idle(), which advances the main looper.
 */
package com.evmevex.tanin.urdunaat;

import static com.evmevex.tanin.urdunaat.Start.PACKAGE;
import static com.evmevex.tanin.urdunaat.Start.choose;
import static com.evmevex.tanin.urdunaat.Start.launch;
import static com.evmevex.tanin.urdunaat.Start.open;
import static com.evmevex.tanin.urdunaat.Start.pick;
import static com.evmevex.tanin.urdunaat.Start.tracks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Shared application context, used to build intents, reach the connectivity shadow and query
     * the package manager.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers every raw track with the same length before launching, so whichever naat is chosen
     * gets that duration. For example, play(5, 3000) opens the fifth entry as a three-second
     * track.
     */
    static mediaView play(int naat, int lengthMs) throws Exception {
        tracks(lengthMs);
        return choose(launch(), naat);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every posted task that falls due in
     * that span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the resource id the drawable was inflated from, so icons are compared by R.drawable
     * id rather than by pixels.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Compares two ARGB ints byte by byte at shifts 0, 8, 16 and 24, and fails on any channel
     * differing by more than 30. For example, 0xFF102030 against 0xFF122A30 differs by 0, 10, 2
     * and 0, so it passes.
     */
    static boolean near(int color, int pixel) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (pixel >> shift & 0xff)) > 30) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void launcherListsTheNaatsAndOpensTheChosenOne() throws Exception {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        // The list holds 17 titles, matching the launcher's "no1" to "no17" extras.
        assertEquals(17, list.getCount());
        assertEquals("Allah Ke Huzoor Me Sar Ko Jhukaa", list.getItemAtPosition(0));
        assertEquals("Tu Hai Banda", list.getItemAtPosition(16));
        Intent started = pick(main, 5);
        assertEquals(mediaView.class.getName(), started.getComponent().getClassName());
        assertEquals("no5", started.getStringExtra("music"));
    }

    @Test
    public void playsTheChosenNaat() throws Exception {
        mediaView view = play(5, 3000);
        // Naat 5 must load the kufro_sirik raw resource.
        assertEquals(R.raw.kufro_sirik, shadowOf(view.mediaPlayer).getSourceResId());
        assertEquals("Kufro Sirik", view.getTitle());
        assertTrue(view.mediaPlayer.isPlaying());
        assertTrue(view.mediaPlayer.isLooping());
        // Accepts exactly "Hadis 1" through "Hadis 20".
        assertTrue(view.tv_hadis.getText().toString().matches("Hadis ([1-9]|1[0-9]|20)"));
        // The seek bar's maximum equals the track length given to play().
        assertEquals(3000, view.seekBar.getMax());
        // mediaView itself must be the listener of the last audio-focus request.
        assertEquals(view, shadowOf((AudioManager) view.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener);
        assertTrue((view.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void anUnknownOrMissingNaatMakesNoPlayer() throws Exception {
        // Covers an intent with no extra and one naming "no18", one past the 17 rows.
        for (Intent intent : new Intent[]{new Intent(app, mediaView.class), new Intent(app, mediaView.class).putExtra("music", "no18")}) {
            mediaView view = open(intent);
            assertNull(view.mediaPlayer);
            assertEquals("Urdu Naat", view.getTitle());
            // The backdrop is still added when no player exists.
            assertEquals(1, view.anim_v.getChildCount());
            // These clicks must not throw while mediaPlayer is null.
            view.start.performClick();
            view.start.performClick();
            view.repeat.performClick();
            view.repeat.performClick();
        }
    }

    @Test
    public void playAndPauseKeepThePosition() throws Exception {
        mediaView view = play(1, 60000);
        idle(1000);
        view.start.performClick();
        // Position captured at pause. After a further second of idling, resuming must continue
        // from it rather than restart.
        int paused = view.mediaPlayer.getCurrentPosition();
        assertFalse(view.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(view.start));
        idle(1000);
        view.start.performClick();
        assertTrue(view.mediaPlayer.isPlaying());
        assertEquals(paused, view.mediaPlayer.getCurrentPosition());
        assertEquals(R.drawable.ic_pause, icon(view.start));
    }

    @Test
    public void loopTogglePlaysOnceThenLoopsAgain() throws Exception {
        mediaView once = play(1, 3000);
        // One click turns looping off and shows the ic_repeat_one icon.
        once.repeat.performClick();
        assertFalse(once.mediaPlayer.isLooping());
        assertEquals(R.drawable.ic_repeat_one, icon(once.repeat));
        // 3500 ms outlasts the 3000 ms track, so completion has fired: the player is stopped at
        // position 0 and the button shows ic_play again.
        idle(3500);
        assertFalse(once.mediaPlayer.isPlaying());
        assertEquals(0, once.mediaPlayer.getCurrentPosition());
        assertEquals(R.drawable.ic_play, icon(once.start));

        mediaView looping = play(2, 3000);
        looping.repeat.performClick();
        // A second click turns looping back on, so after 3500 ms the track is still playing.
        looping.repeat.performClick();
        assertEquals(R.drawable.ic_reply, icon(looping.repeat));
        idle(3500);
        assertTrue(looping.mediaPlayer.isPlaying());
    }

    @Test
    public void seekBarSeeksAndTheTimeFollows() throws Exception {
        mediaView view = play(1, 90000);
        // A user change to 65000 seeks the player. The following non-user change to 0 must not
        // move it back, which the progress assertion proves.
        shadowOf(view.seekBar).getOnSeekBarChangeListener().onProgressChanged(view.seekBar, 65000, true);
        shadowOf(view.seekBar).getOnSeekBarChangeListener().onProgressChanged(view.seekBar, 0, false);
        idle(500);
        assertTrue(view.seekBar.getProgress() >= 65000);
        // 65000 ms plus 500 ms of idling is 1 minute 5 seconds, shown as "1.5" with unpadded
        // seconds.
        assertEquals("1.5", view.time_mp.getText().toString());

        mediaView shortTrack = play(2, 50000);
        // 42000 ms into a 50000 ms track reads "0.42".
        idle(42000);
        assertEquals("0.42", shortTrack.time_mp.getText().toString());
    }

    @Test
    public void adBannerLoadsOnlyWhenMobileOrWifiIsConnected() throws Exception {
        // With Robolectric's default connectivity, the banner loads and shows the "Ad" text that
        // AdView.loadAd sets.
        assertEquals("Ad", ((TextView) play(1, 3000).findViewById(R.id.dtadViewplayer)).getText().toString());
        // Wi-Fi alone is enough for the banner to load.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals("Ad", ((TextView) play(1, 3000).findViewById(R.id.dtadViewplayer)).getText().toString());
        // With both networks disconnected, the banner view is hidden as GONE instead.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(View.GONE, play(1, 3000).findViewById(R.id.dtadViewplayer).getVisibility());
        // A Wi-Fi-only device has no mobile network at all.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Removes the mobile NetworkInfo entirely, so the app must cope with a null entry.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("Ad", ((TextView) play(1, 3000).findViewById(R.id.dtadViewplayer)).getText().toString());
    }

    /**
     * Maps the coarse state to the same-named DetailedState. valueOf throws
     * IllegalArgumentException for any State name that DetailedState lacks. The info is built as
     * available with subtype 0.
     */
    void network(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detail = NetworkInfo.DetailedState.valueOf(state.name());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
    }

    @Test
    public void menuOpensTheStoreAndGoesHome() throws Exception {
        mediaView view = play(1, 3000);
        // The PopupMenu is used only to obtain an empty Menu to inflate into, and its anchor is
        // null.
        Menu menu = new PopupMenu(view, null).getMenu();
        view.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());

        // items and apps are paired by index. rate_us points at the app's own package.
        int[] items = {R.id.surah_ar_rahman, R.id.surah_yasin, R.id.ayatul_kursi, R.id.rate_us};
        String[] apps = {"com.example.islamicapps.suraharrahman", "com.example.islamicapps.surayasin", "com.example.islamicapps.ayatulkursiquran", PACKAGE};
        for (int i = 0; i < items.length; i++) {
            shadowOf(view).clickMenuItem(items[i]);
            // Without activity checks, the market: intent is recorded as started even though
            // nothing resolves it.
            assertEquals("market://details?id=" + apps[i], shadowOf(view).getNextStartedActivity().getDataString());
        }
        // No app handles market: links; a browser handles the web page.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Once startActivity enforces resolution, the market: scheme has no handler, and the
        // intent recorded must be the http store page that the registered browser filter accepts.
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < items.length; i++) {
            shadowOf(view).clickMenuItem(items[i]);
            assertEquals("http://play.google.com/store/apps/details?id=" + apps[i], shadowOf(view).getNextStartedActivity().getDataString());
        }

        // Home must pause playback, start the launcher list and finish this screen.
        shadowOf(view).clickMenuItem(R.id.homeButton);
        assertFalse(view.mediaPlayer.isPlaying());
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());
    }

    @Test
    public void backStopsPlaybackAndOpensTheList() throws Exception {
        tracks(3000);
        // Keeps the controller so the lifecycle can be driven later, after the back press.
        ActivityController<mediaView> screen = Robolectric.buildActivity(mediaView.class, pick(launch(), 1)).setup();
        mediaView view = screen.get();
        // Held before onBackPressed so the player's state can still be read afterwards.
        MediaPlayer player = view.mediaPlayer;
        view.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());

        AudioManager audio = (AudioManager) view.getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(null); // forgets for_mediaplayer's own abandon call
        // Driving the screen through destroy must release the player to END, abandon focus with
        // the activity as listener, and remove the seek runnable from its handler.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(view, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertFalse(view.seekHandler.hasCallbacks(view.runnable));
    }

    @Test
    public void losingAudioFocusPausesAndRegainingDoesNot() throws Exception {
        mediaView view = play(1, 60000);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) view.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(view.mediaPlayer.isPlaying());
        // Restarted by hand so that a permanent loss is checked from a playing state.
        view.mediaPlayer.start();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(view.mediaPlayer.isPlaying());
        // Regaining focus must not resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(view.mediaPlayer.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backdropDrawsTheGradientBandAndScrollsTheTitle() throws Exception {
        // anim_v's first child is the backdrop. Laying it out at its fixed size gives draw() real
        // bounds.
        AnimView anim = (AnimView) play(1, 3000).anim_v.getChildAt(0);
        anim.layout(0, 0, AnimView.WIDTH, AnimView.HEIGHT);
        Bitmap frame = Bitmap.createBitmap(AnimView.WIDTH, AnimView.HEIGHT, Bitmap.Config.ARGB_8888);
        int x = anim.textX;
        anim.draw(new Canvas(frame));
        // Each draw advances the title's x position by exactly one.
        assertEquals(x + 1, anim.textX);
        // The pixel at (0,0) must match color_2 and the pixel at (0,100) color_1 for the current
        // bgIndex, within near's tolerance.
        assertTrue(near(Color.parseColor(anim.color_2[anim.bgIndex]), frame.getPixel(0, 0)));
        assertTrue(near(Color.parseColor(anim.color_1[anim.bgIndex]), frame.getPixel(0, 100)));
        anim.draw(new Canvas(frame));
        assertEquals(x + 2, anim.textX);
    }

    @Test
    public void tokenRefreshLogsTheInstanceToken() throws Exception {
        // The event intent is restricted to this package, so the lookup finds only the app's own
        // service.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(PACKAGE);
        // Resolves the service by whatever name the manifest registers for the event, then loads
        // that class by reflection.
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        // FirebaseInstanceIdService.onStartCommand calls onTokenRefresh only for this action, then
        // stops itself.
        Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), event).create().startCommand(0, 1);
        // getToken() returns the single instance's random UUID, so the first log entry under that
        // tag must carry the same value.
        assertEquals("New Token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("iiiiiiiiiiiiiiiiiii").get(0).msg);
    }

    @Test
    public void manifestDeclaresAndUsesTheC2dMessagePermission() throws Exception {
        PackageManager packages = app.getPackageManager();
        // The permission must be declared with signature protection and also requested by the same
        // package.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, packages.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).protectionLevel);
        assertTrue(Arrays.asList(packages.getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
