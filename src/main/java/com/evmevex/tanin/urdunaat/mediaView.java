/*
 * Plays one of 17 bundled audio tracks, chosen by the "music" extra, and shows its title, a random
 * hadis string, an AnimView animation and a banner ad that is requested only when a connection
 * exists. onCreate wires the controls and starts the chosen track through for_mediaplayer.
 * for_mediaplayer sets the seek range, starts looping playback, requests audio focus and starts
 * seek_pos, which reschedules itself every 500 ms to update the seek bar and time label. The
 * play/pause button, the repeat button and the seek bar listener share playit, reply and
 * resumePosition. onDestroy stops the polling, gives up focus and releases the player.
 */
package com.evmevex.tanin.urdunaat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class mediaView extends AppCompatActivity implements View.OnClickListener, AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    Intent intent;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView tv_b, tv_hadis;
    ImageView start, repeat;
    /**
     * Drives the 500 ms position poll; runnable is posted on it and must be removed from it in
     * onDestroy.
     */
    Handler seekHandler = new Handler();
    /**
     * True while the button shows the pause icon, that is, while the UI treats playback as
     * running.
     */
    boolean playit = true;
    private AdView dtAdViewplayer;
    TextView time_mp;
    TextView tvarabic;
    /**
     * True for looping mode (ic_reply icon), false for play-once mode (ic_repeat_one icon).
     */
    boolean reply = true;
    /**
     * Playback position in milliseconds used when resuming; it is written by pause, by seek bar
     * drags and by switching back to loop mode.
     */
    int resumePosition = 0;
    Random random = new Random();
    private AnimView animView;
    String check;
    FrameLayout anim_v;

    /**
     * Index i is the track selected by the extra "no(i+1)", and gojol_title holds its title at the
     * same index, so both arrays must keep the same order and length of 17.
     */
    int gojol[] = {R.raw.allah_ke_huzoor_me_sar_ko_jhukaa, R.raw.duniya_ke_ae_musafir, R.raw.hai_dono_jahan, R.raw.hai_meri_yeh_dua, R.raw.kufro_sirik, R.raw.kya_haseen_sama_ho_ga, R.raw.mein_tu_ummati_hon, R.raw.mera_dil_badal_dei, R.raw.mere_nabi_pyare_nabi, R.raw.muhammad_ka_roza_qareeb_araha_hai
            , R.raw.naat_panjabi_sweet, R.raw.oh_allah, R.raw.rok_laiti_hai_aap_ki_nisbat, R.raw.shaahe_umam_ki_ek_nazar_ne, R.raw.ekh_roz_momeno, R.raw.tamanna, R.raw.tu_hai_banda};
    int gojol_title[] = {R.string.ai_prithibi, R.string.nobi_mor, R.string.allah_tumi_oporup, R.string.janina_koto_sundor, R.string.kemne_thakbo, R.string.ha_khoda_tumi, R.string.khoma_kore_daw, R.string.akta_pakhi, R.string.allah_tumi_doyar, R.string.ashay_achi, R.string.tauhideri_murshid, R.string.ha_rasul,
            R.string.romjaner_roja, R.string.biday_bela, R.string.tora_dekhe_ja, R.string.trivuboner_prio, R.string.yaa_rasul};
    int hadis_all[] = {R.string.hadis_1, R.string.hadis_2, R.string.hadis_3, R.string.hadis_4, R.string.hadis_5, R.string.hadis_6, R.string.hadis_7, R.string.hadis_8, R.string.hadis_9, R.string.hadis_10,
            R.string.hadis_11, R.string.hadis_12, R.string.hadis_13, R.string.hadis_14, R.string.hadis_15, R.string.hadis_16, R.string.hadis_17, R.string.hadis_18, R.string.hadis_19, R.string.hadis_20};
    String color_1[] = {"#BE93C5", "#4ECDC4", "#3a6186", "#ef32d9", "#de6161", "#ff00cc", "#fffc00", "#ff7e5f", "#00c3ff", "#f4c4f3", "#FF512F", "#FF8008"},
            color_2[] = {"#7BC6CC", "#556270", "#89253e", "#89fffd", "#2657eb", "#333399", "#ffffff", "#feb47b", "#ffff1c", "#fc67fa", "#F09819", "#FFC83"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);

        // Keeps the display awake while this activity's window is shown, so the screen stays on
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        seekBar = findViewById(R.id.seekbar);
        start = findViewById(R.id.btnstart);
        repeat = findViewById(R.id.btnreply);
        time_mp = findViewById(R.id.time_mp);
        tv_hadis = findViewById(R.id.tv_hadis);
        Log.e("hiii55555", random.nextInt(2) + "");

        anim_v = findViewById(R.id.anim_v);
        // AnimView draws in its own fixed logical size, and the container decides the actual
        // on-screen size.
        animView = new AnimView(this, AnimView.WIDTH, AnimView.HEIGHT);
        anim_v.addView(animView);

        // The pause icon is shown from the start because playback begins as soon as a track is
        // matched below.
        start.setImageResource(R.drawable.ic_pause);
        repeat.setImageResource(R.drawable.ic_reply);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        dtAdViewplayer = findViewById(R.id.dtadViewplayer);
        // The ad is requested only when a mobile or Wi-Fi network reports CONNECTED; otherwise the
        // ad view is removed from the layout.
        if (checkInternet()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            dtAdViewplayer.loadAd(adRequest);

        } else {
            dtAdViewplayer.setVisibility(View.GONE);
        }
        start.setOnClickListener(this);
        repeat.setOnClickListener(this);

        // The seek bar listener is installed before any player exists, which is why it checks
        // mediaPlayer for null.
        seekBar();

        Bundle extras = getIntent().getExtras();
        // With no extras, check stays null, no track matches, and the screen shows controls with
        // no player behind them.
        if (extras == null) {
            check = null;
        } else {
            check = extras.getString("music");
        }

        // Extra "noN" selects track N (1-based)
        for (int cc = 0; cc < 17; cc++) {
            // equals requires an exact match, so "no1" does not match "no10". For example, "no3"
            // gives cc = 2 and loads gojol[2].
            if (("no" + (cc + 1)).equals(check)) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer = MediaPlayer.create(this, gojol[cc]);
                } else {
                    mediaPlayer = MediaPlayer.create(this, gojol[cc]);

                }
                setTitle(gojol_title[cc]);
                // A new hadis is picked at random each time a track is opened, independent of the
                // one AnimView picked.
                tv_hadis.setText(hadis_all[random.nextInt(20)]);
                // for_mediaplayer dereferences mediaPlayer, so it must only run after a player has
                // been assigned.
                for_mediaplayer();

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnstart:
                // Pausing stores the position in resumePosition, a seek bar drag moves it, and
                // resuming seeks back to it before starting.
                if (playit) {
                    playit = false;
                    if (mediaPlayer != null) {
                        // The position is saved before pausing so that resuming, and any seek bar
                        // drag made while paused, work from the same value.
                        resumePosition = mediaPlayer.getCurrentPosition();
                        start.setImageResource(R.drawable.ic_play);
                        mediaPlayer.pause();


                    }
                } else {
                    playit = true;
                    start.setImageResource(R.drawable.ic_pause);
                    if (mediaPlayer != null) {
                        // Seeking before start applies a position chosen on the seek bar while
                        // paused.
                        mediaPlayer.seekTo(resumePosition);
                        mediaPlayer.start();
                    }

                }

                break;
            case R.id.seekbar:

                seekBar();
                break;
            case R.id.btnreply:

                // Switching to play-once turns looping off and installs a completion listener.
                // That listener handles the end of the track only while looping stays off.
                if (reply) {
                    reply = false;
                    repeat.setImageResource(R.drawable.ic_repeat_one);
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(false);

                        // When a track ends in play-once mode, it rewinds to 0 and calls
                        // for_mediaplayer again, which requests focus and restarts the position
                        // poll. It then keeps play-once mode and pauses, so playback waits at the
                        // start with the play icon shown.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                playit = false;
                                start.setImageResource(R.drawable.ic_play);
                                mediaPlayer.seekTo(0);
                                // for_mediaplayer turns looping on and starts playback, so the two
                                // calls after it must follow it to restore play-once mode and stop
                                // playback again.
                                for_mediaplayer();
                                mediaPlayer.setLooping(reply);
                                mediaPlayer.pause();

                            }
                        });
                    }


                } else {
                    // Back in loop mode the completion listener stays attached, but it matters
                    // again only once looping is turned off.
                    reply = true;
                    repeat.setImageResource(R.drawable.ic_reply);
                    if (mediaPlayer != null) {
                        resumePosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.setLooping(true);
                    }

                }
                break;


        }

    }

    /**
     * Installs the change listener that turns user drags into seeks and also stores the dragged
     * position for a later resume.
     */
    public void seekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps seek_pos's own setProgress calls from feeding back into
                // seekTo.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    resumePosition = progress;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

    }


    /**
     * Updates the seek bar and time label, then reschedules itself every 500 ms until onDestroy. It
     * keeps doing so even while mediaPlayer is null.
     */
    public void seek_pos() {
        if (mediaPlayer != null) {
            int m_current_psn = mediaPlayer.getCurrentPosition();
            // Progress is in milliseconds, matching the maximum that for_mediaplayer sets from
            // getDuration.
            seekBar.setProgress(m_current_psn);
            time_mp.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {

                        // Tracks shorter than a minute show "0.<seconds>": 45000 ms shows "0.45".
                        // Longer tracks show minutes.seconds without zero padding: 125000 ms gives
                        // 125/60 = 2 and 125%60 = 5, shown as "2.5".
                        if (mediaPlayer.getDuration() / 1000 < 60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    time_mp.setText("0." + mediaPlayer.getCurrentPosition() / 1000);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    time_mp.setText(mediaPlayer.getCurrentPosition() / 1000 / 60 + "." + mediaPlayer.getCurrentPosition() / 1000 % 60);
                                }
                            });
                        }


                    }

                }
            });
        }

        seekHandler.postDelayed(runnable, 500);
    }


    /**
     * A single instance is kept so that removeCallbacks in onDestroy can find and cancel the exact
     * object that was posted.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            seek_pos();
        }
    };


    /**
     * Stops playback, opens MainActivity, and then lets the default handling finish this activity.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        Intent intenthome = new Intent(this, MainActivity.class);
        startActivity(intenthome);
        super.onBackPressed();
    }


    /**
     * Precondition: mediaPlayer is non-null. The seek bar maximum is set to the duration in
     * milliseconds so that progress values map directly to player positions.
     */
    public void for_mediaplayer() {
        seekBar.setMax(mediaPlayer.getDuration());
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        // result starts at 0, the value of AUDIOFOCUS_REQUEST_FAILED, so when no AudioManager is
        // available playback is paused right after it starts.
        int result = 0;
        if (audioManager != null) {
            // Abandoning first releases any focus held from an earlier call, such as the call made
            // from the completion listener.
            audioManager.abandonAudioFocus(this);
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            // mp_pause leaves playit and the icon unchanged, so the button can still show pause
            // after playback has been halted here.
            mp_pause();

        }

        seek_pos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.optionset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.homeButton:
                if (mediaPlayer != null) {
                    // The player is reset before going back; onBackPressed then stops it and opens
                    // MainActivity.
                    mediaPlayer.reset();
                }
                onBackPressed();
                return true;
            case R.id.surah_ar_rahman:
                // The market: scheme opens a store app if one is installed; when no activity can
                // handle it, the same listing opens as a web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.islamicapps.suraharrahman")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.islamicapps.suraharrahman")));

                }
                return true;
            case R.id.surah_yasin:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.islamicapps.surayasin")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.islamicapps.surayasin")));

                }
                return true;
            case R.id.rate_us:
                // The rate entry points the store listing at this app's own package name, not at a
                // fixed one.
                String myappPackageName = this.getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myappPackageName)));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + myappPackageName)));

                }

                return true;
            case R.id.ayatul_kursi:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.islamicapps.ayatulkursiquran")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.islamicapps.ayatulkursiquran")));

                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d("HereActivity", "Entered Start");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HereActivity", "Entered Pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HereActivity", "Entered resume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("HereActivity", "Entered Restart");

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Polling is cancelled first so seek_pos cannot run against a released player. Setting the
        // field to null afterwards makes any remaining null checks skip it.
        seekHandler.removeCallbacks(runnable);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both transient and permanent focus loss pause playback. Regaining focus does nothing, so
        // playback does not resume on its own.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

            mp_pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (mediaPlayer != null) {
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            mp_pause();
        }


    }

    /**
     * Pauses only a player that is playing; resumePosition, playit and the button icon are left as
     * they are.
     */
    public void mp_pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

    }

    /**
     * Returns true only if the mobile or the Wi-Fi network reports CONNECTED; any other network
     * type counts as offline here.
     */
    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }
}
