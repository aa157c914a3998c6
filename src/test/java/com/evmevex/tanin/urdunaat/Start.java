package com.evmevex.tanin.urdunaat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start command (see README): runs the app in its host, Robolectric. It launches the
 * manifest's launcher, chooses naat N (-Dnaat=N), opens the mediaView that this starts, lets
 * playback run and prints what the screens show. The plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String PACKAGE = "com.evmevex.tanin.urdunaat";

    /** The host's part: Robolectric decodes no audio, so it is told each track's length. */
    static void tracks(int lengthMs) throws IllegalAccessException {
        for (java.lang.reflect.Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        }
    }

    /** Opens the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity launch() throws ClassNotFoundException {
        return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE));
    }

    /** Chooses naat N in the list and returns the intent that this starts. */
    static Intent pick(MainActivity main, int naat) {
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, naat - 1, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Chooses naat N in the list and opens the mediaView that this starts. */
    static mediaView choose(MainActivity main, int naat) throws ClassNotFoundException {
        return open(pick(main, naat));
    }

    @Test
    public void start() throws Exception {
        tracks(3000);
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println((i + 1) + ". " + list.getItemAtPosition(i));
        }
        mediaView player = choose(main, Integer.parseInt(System.getProperty("naat", "1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        System.out.println("Title: " + player.getTitle());
        System.out.println("Hadis: " + player.tv_hadis.getText());
        System.out.println("Playing: " + player.mediaPlayer.isPlaying());
        System.out.println("Time: " + player.time_mp.getText());
    }
}
