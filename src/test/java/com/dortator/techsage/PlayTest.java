/*
 * Tests Play, the audio screen a message row opens. choose writes the message link and voice into
 * the same preferences a row writes, and Play reads them when it is built. idle advances the main
 * looper's clock so the shadowed MediaPlayer plays on, and press finds a control by its visible
 * label. Covered are the loading title and time left, pause and resume, two-second seek steps, the
 * favourite heart that writes and deletes a file under Emocao/Fav, sharing a downloaded copy, and
 * releasing the player when the screen is closed early or destroyed.
 */
package com.dortator.techsage;

import static com.dortator.techsage.adapter.MessageAdapterTest.chosen;
import static com.dortator.techsage.adapter.MessageAdapterTest.lines;
import static com.dortator.techsage.adapter.MessageAdapterTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dortator.techsage.adapter.MessageAdapterTest;

import host.StartApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 15-17: the player, started as the rows start it (prefs "msgs" link, prefs "genero"). */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Before
    public void setUp() throws Exception {
        MessageAdapterTest.forgetFileProviderFolders();
    }

    /** Stores the message as a row does; returns its link. */
    static String choose(String name) throws Exception {
        // The link is the test host's address plus /audio/ and the name: "Noite-Feliz" gives
        // "<address>/audio/Noite-Feliz.mp3".
        String link = StartApp.startHost().address + "/audio/" + name + ".mp3";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("msgs", 0).edit().putString("link", link).commit();
        app.getSharedPreferences("genero", 0).edit().putString("genero", "Voz Feminina").commit();
        new File(app.getCacheDir(), "Emocao").mkdirs(); // made by TechSplash at launch
        return link;
    }

    static Play play(String name) throws Exception {
        choose(name);
        // setup runs create, start, resume and visible, so the player is already under way when
        // this returns.
        return Robolectric.buildActivity(Play.class).setup().get();
    }

    /** Lets the player's clock run, as the user waits. */
    static void idle(long ms) {
        // Runs the tasks due on the main looper and moves its clock on by ms, which is what
        // advances the shadow player and the seek bar updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Play play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    /** Presses the control button labelled label (Voltar, Tocar, Pausar, Avançar), then waits 200 ms. */
    static void press(Play play, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case, so
        // requiring one match makes sure the label names a single button.
        play.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
        // The 200 ms let the click's effect reach the seek bar and the labels before the caller
        // checks them.
        idle(200);
    }

    static int heart(Play play) {
        // getCreatedFromResId tells which drawable resource the heart shows: the outline when the
        // message is not a favourite, the filled heart when it is.
        return shadowOf(((ImageView) play.findViewById(R.id.btfav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsLoadingThenNameVoiceSeekBarAndTimeLeftPlaysPausesAndCloses() throws Exception {
        choose("Parabens-Amiga");
        // Only create has run, so the title still shows the loading text with the message's name.
        ActivityController<Play> controller = Robolectric.buildActivity(Play.class).create();
        Play play = controller.get();
        assertEquals("Carregando Mensagem Parabens Amiga", words(text(play, R.id.songName)));

        controller.start().resume().visible();
        idle(100);
        // After resume and 100 ms, the title is the name followed by the voice stored in prefs
        // "genero".
        assertEquals("Parabens Amiga Voz Feminina", words(text(play, R.id.songName)));
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        // The seek bar's maximum is the track length in milliseconds, the MP3_MS the shadow player
        // reports.
        assertEquals(StartApp.MP3_MS, seekBar.getMax());
        assertEquals("0 min, 3 sec", text(play, R.id.songDuration));

        // Progress must not move during 500 ms of pause and must move again after Tocar.
        press(play, "Pausar");
        int paused = seekBar.getProgress();
        idle(500);
        assertEquals(paused, seekBar.getProgress());
        press(play, "Tocar");
        assertTrue(seekBar.getProgress() > paused);

        play.findViewById(R.id.fbclose).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void forwardAndRewindStepTwoSecondsOnlyWithinTheTrack() throws Exception {
        Play play = play("Parabens-Amiga");
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        // Past the end, progress stops at 3500, the track length, and the time left reads zero.
        idle(StartApp.MP3_MS + 500); // played to the end, where the player pauses itself
        assertEquals(3500, seekBar.getProgress());
        assertEquals("0 min, 0 sec", text(play, R.id.songDuration));

        // Each press moves 2000 ms; a move that would leave the track is dropped rather than
        // clamped, so progress stays where it was.
        press(play, "Avançar"); // 5500 > duration
        assertEquals(3500, seekBar.getProgress());
        press(play, "Voltar"); // 1500 > 0
        assertEquals(1500, seekBar.getProgress());
        // At 1500 of 3500 ms, 2000 ms remain, shown as "0 min, 2 sec".
        assertEquals("0 min, 2 sec", text(play, R.id.songDuration));
        press(play, "Voltar"); // -500
        assertEquals(1500, seekBar.getProgress());
        press(play, "Avançar"); // 3500 <= duration
        assertEquals(3500, seekBar.getProgress());
    }

    @Test
    public void heartSavesTheFavouriteAndATapOnAFullHeartRemovesIt() throws Exception {
        String link = choose("Noite-Feliz");
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(play));
        // The heart writes one file under Emocao/Fav, named after the message and voice, holding
        // the name twice and then the link twice.
        play.findViewById(R.id.btfav).performClick();
        File[] saved = new File(play.getCacheDir(), "Emocao/Fav").listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertEquals("Noite Feliz Voz Feminina", words(name));
        assertEquals(Arrays.asList(name, name, link, link), lines(saved[0]));
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(play));

        // A second Play for the same link finds the saved file and starts with the filled heart;
        // tapping it deletes the file, restores the outline and shows a removal toast.
        Play again = Robolectric.buildActivity(Play.class).setup().get();
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(again));
        again.findViewById(R.id.btfav).performClick();
        assertFalse(saved[0].exists());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(again));
        assertEquals("Noite Feliz removido dos favoritos", words(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareOffersTheDownloadedFileThenBackFinishes() throws Exception {
        Play play = play("Boas-Festas");
        play.findViewById(R.id.fabshare).performClick();
        // The share downloads before starting the chooser, so the test waits for a started
        // activity.
        StartApp.waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent send = chosen(play, "audio/*");
        // The shared stream is a content URI under the app's authority for Emocao/Telemensagem.mp3
        // in the cache.
        assertEquals("content://com.dortator.techsage/emocao/Telemensagem.mp3",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File mp3 = new File(play.getCacheDir(), "Emocao/Telemensagem.mp3");
        assertTrue(mp3.length() > 0);

        // Back finishes the screen and deletes the downloaded copy.
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertFalse(mp3.exists());
    }

    /** A host whose downloads break off after their first bytes, as a dropped connection does. */
    static String breakingHost() throws IOException {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the server send the body chunked with no declared length;
            // throwing after 4096 bytes ends the exchange mid-body, so the client's read fails.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void shareRemakesAFolderTheSystemClearedAndOffersNoBrokenDownload() throws Exception {
        Play play = play("Boas-Festas");
        File folder = new File(play.getCacheDir(), "Emocao");
        // File.delete only removes an empty folder, so true here also shows Emocao held nothing;
        // the share must make the folder again.
        assertTrue(folder.delete());
        play.findViewById(R.id.fabshare).performClick();
        StartApp.waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
        chosen(play, "audio/*");

        String link = breakingHost() + "/audio/Boas-Festas.mp3";
        // Gives the shadow player media info for the new link so that this Play can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(StartApp.MP3_MS, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("msgs", 0).edit().putString("link", link).commit();
        Play broken = Robolectric.buildActivity(Play.class).setup().get();
        broken.findViewById(R.id.fabshare).performClick();
        String sorry = "Seu aparelho ainda não é compatível, por favor nos desculpe.";
        // A broken download must end in the apology toast, start no chooser and leave no partial
        // file.
        assertTrue(StartApp.waitFor(() -> sorry.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(broken).getNextStartedActivity());
        assertFalse(new File(folder, "Telemensagem.mp3").exists());
    }

    /** The media player as on a device, where pause() while preparing throws. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _pause() {
            // Only the PREPARING state throws; every other state keeps the shadow's normal pause.
            if (getState() == State.PREPARING) {
                throw new IllegalStateException();
            }
            super._pause();
        }
    }

    /** Closed while still preparing, or destroyed without back (as on rotation), the player is released. */
    @Test
    @Config(shadows = DeviceMediaPlayer.class)
    public void playerIsReleasedWhenClosedWhilePreparingOrDestroyedWithoutBack() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records each player's shadow in creation order, so index 0 is the early
        // Play's player and index 1 the rotated one's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        choose("Parabens-Amiga");
        // Only create has run, so the player is still preparing when close is pressed.
        Play early = Robolectric.buildActivity(Play.class).create().get();
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        early.findViewById(R.id.fbclose).performClick();
        assertTrue(early.isFinishing());
        // Idling lets the queued release run; END is the state of a released player.
        idle(500);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        ActivityController<Play> rotated = Robolectric.buildActivity(Play.class).setup();
        idle(500);
        // Destroyed with no back press, as on rotation; the player must be released all the same.
        rotated.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
