/*
 * Tests MessageAdapter's rows in MainActivity's grid, reached through Screens.messages with a
 * theme row and a voice button, with the file host serving the audio. Rows are shuffled, so at
 * finds a position by the audio link's file name and link reads that item's label; words collapses
 * hyphens and spaces so titles compare the same whichever way they were cleaned. Favourites and
 * sent messages are checked as files under the Emocao cache folder, and shares as ACTION_SEND
 * intents unwrapped from a chooser by chosen. setUp clears FileProvider's static folder cache
 * before each test so shared files resolve inside that test's own data folder.
 */
package com.dortator.techsage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortator.techsage.MainActivity;
import com.dortator.techsage.Play;
import com.dortator.techsage.R;
import com.dortator.techsage.Screens;
import com.dortator.techsage.Tech_Favoritos;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.FileHost;
import host.StartApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14: the message rows of MainActivity's grid (theme row 0 = Aniversário). */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * The Play Store link that the row's invitation text and the grid's invitation text both end
     * with.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.dortator.techsage";

    /**
     * FileProvider keeps the first test's folders in a static map, but each Robolectric test gets
     * its own data folder: forget them before a test shares a file.
     */
    @Before
    public void setUp() throws Exception {
        forgetFileProviderFolders();
    }

    public static void forgetFileProviderFolders() throws Exception {
        // The folder cache is a private static field reached by reflection; if the library has no
        // field of that name, getDeclaredField throws and setup fails.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /** Position of the message named name (rows are shuffled). */
    public static int at(GridView grid, String name) {
        // The cast fails if the grid still shows themes instead of messages.
        MessageAdapter adapter = (MessageAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matching the suffix "/" + name + ".mp3" ties the name to a whole file name:
            // "Parabens-Amiga" matches ".../audio/Parabens-Amiga.mp3" but not
            // ".../audio/Outro-Parabens-Amiga.mp3".
            if (adapter.getItem(i).getLabel().endsWith("/" + name + ".mp3")) {
                return i;
            }
        }
        // An unlisted name fails the calling test instead of returning a position.
        throw new AssertionError(name + " not listed");
    }

    /**
     * The label of a message item is its audio link, which is what the tests compare saved files
     * and preferences against.
     */
    public static String link(GridView grid, int at) {
        return ((MessageAdapter) grid.getAdapter()).getItem(at).getLabel();
    }

    /** A shown title as words: the cleaners differ in the hyphens and spaces they leave. */
    public static String words(CharSequence text) {
        // Each run of whitespace and hyphens becomes one space, then the ends are trimmed:
        // "Parabens - Amiga " and "Parabens-Amiga" both give "Parabens Amiga".
        return text.toString().replaceAll("[\\s-]+", " ").trim();
    }

    public static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    public static void pick(int item) {
        // Clicks the list item at that index in whatever alert dialog was shown last.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The ACTION_SEND wrapped in the chooser the activity started last. */
    public static Intent chosen(Activity activity, String type) {
        // getNextStartedActivity consumes the intent, so each started chooser can be read only
        // once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void rowShowsTitleAndVoiceInItsColourAndPlayOrTapOpensPlay() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        int amiga = at(grid, "Parabens-Amiga");
        View row = grid.getAdapter().getView(amiga, null, grid);
        assertEquals("Parabens Amiga", words(((TextView) row.findViewById(R.id.title)).getText()));
        TextView voice = row.findViewById(R.id.genre);
        assertEquals("Voz Feminina", voice.getText().toString());
        // The female voice label takes the btfemn colour; the male screen below uses btmasc.
        assertEquals(main.getColor(R.color.btfemn), voice.getCurrentTextColor());

        // Each pair is {position, view id}: the play button on Parabens-Amiga, then a tap on the
        // whole row of Muitas-Felicidades.
        int[][] presses = {{amiga, R.id.btplay}, {at(grid, "Muitas-Felicidades"), R.id.relrow}};
        for (int[] press : presses) {
            grid.getAdapter().getView(press[0], null, grid).findViewById(press[1]).performClick();
            // The intent is peeked while waiting, then consumed on the next line, so the following
            // press has to start a fresh activity.
            StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(Play.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Both presses store the pressed message's link in the msgs preferences under the key
            // link.
            assertEquals(link(grid, press[0]), main.getSharedPreferences("msgs", 0).getString("link", null));
        }

        // The male voice needs its own screen, built again through the btvm button.
        MainActivity male = Screens.messages(0, R.id.btvm);
        GridView maleGrid = male.findViewById(R.id.lv);
        voice = maleGrid.getAdapter().getView(at(maleGrid, "Saude-e-Paz"), null, maleGrid).findViewById(R.id.genre);
        assertEquals("Voz Masculina", voice.getText().toString());
        assertEquals(male.getColor(R.color.btmasc), voice.getCurrentTextColor());
    }

    @Test
    public void longPressSavesFavouriteOrSharesInvitationFromRowAndFromGrid() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        int amiga = at(grid, "Parabens-Amiga");
        String link = link(grid, amiga);
        View row = grid.getAdapter().getView(amiga, null, grid);
        File fav = new File(main.getCacheDir(), "Emocao/Fav");

        row.findViewById(R.id.relrow).performLongClick();
        // Item 0 saves a favourite: one file whose name is the title plus the voice, with the
        // lines name, name, link, link.
        pick(0);
        String[] saved = fav.list();
        assertEquals(1, saved.length);
        assertEquals("Parabens Amiga Voz Feminina", words(saved[0]));
        assertEquals(Arrays.asList(saved[0], saved[0], link, link), lines(new File(fav, saved[0])));

        row.findViewById(R.id.relrow).performLongClick();
        // Item 1 shares a text invitation through a chooser, quoting the row's title between
        // double single quotes.
        pick(1);
        String text = chosen(main, "text/plain").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Olá! Ouça a mensagem ''" + ((TextView) row.findViewById(R.id.title)).getText() + "''"));
        assertTrue(text, text.endsWith("Telemensagens\n" + STORE));

        // MainActivity's own dialog on the grid: favourite lines are theme, name, theme image, link.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row, amiga, amiga);
        // The grid's own dialog adds a second favourite file instead of replacing the first; the
        // theme-image line is not checked here.
        pick(0);
        assertEquals(2, fav.list().length);
        // The grid's file is the one whose name differs from the row's favourite.
        File fromGrid = fav.listFiles(f -> !f.getName().equals(saved[0]))[0];
        List<String> gridLines = lines(fromGrid);
        assertEquals("Aniversário", gridLines.get(0));
        assertEquals("Parabens Amiga", words(gridLines.get(1)));
        assertEquals(link, gridLines.get(3));

        grid.getOnItemLongClickListener().onItemLongClick(grid, row, amiga, amiga);
        // The grid's share quotes the theme name, not the message title.
        pick(1);
        text = chosen(main, "text/plain").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Olá! Ouça a mensagem ''Aniversário''"));
        assertTrue(text, text.endsWith(STORE));
    }

    @Test
    public void shareButtonRecordsSentMessageAndOffersItsDownloadedAudio() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        int amiga = at(grid, "Parabens-Amiga");
        String link = link(grid, amiga);
        grid.getAdapter().getView(amiga, null, grid).findViewById(R.id.btshare).performClick();

        // Sharing records the message under Emocao/Send using the same line layout as a favourite
        // file.
        File[] sent = new File(main.getCacheDir(), "Emocao/Send").listFiles();
        assertEquals(1, sent.length);
        String name = sent[0].getName();
        assertEquals("Parabens Amiga Voz Feminina", words(name));
        assertEquals(Arrays.asList(name, name, link, link), lines(sent[0]));

        // The audio download runs asynchronously, and the chooser is only started once it ends.
        StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent send = chosen(main, "audio/*");
        // The downloaded audio is stored as Emocao/Telemensagem.mp3 and offered through the
        // content URI of the app's FileProvider authority.
        assertEquals("content://com.dortator.techsage/emocao/Telemensagem.mp3",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File mp3 = new File(main.getCacheDir(), "Emocao/Telemensagem.mp3");
        // Equal sizes show the whole served file was written.
        assertEquals(FileHost.FILES.resolve("audio/Parabens-Amiga.mp3").toFile().length(), mp3.length());
        // A freshly built row view shows progress 100 and a hidden bar, so the progress state is
        // kept outside the view that started the download.
        ProgressBar progress = grid.getAdapter().getView(amiga, null, grid).findViewById(R.id.pb1);
        assertEquals(100, progress.getProgress());
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void failedShareAfterAnEarlierShareOffersNoChooserButToasts() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        // A first share succeeds and its chooser is consumed, so the check below sees only what
        // the failed share starts.
        grid.getAdapter().getView(at(grid, "Parabens-Amiga"), null, grid).findViewById(R.id.btshare).performClick();
        StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        chosen(main, "audio/*");

        // The next message's audio lies on a host that no longer answers.
        FileHost gone = new FileHost();
        // Stopping the new host straight away leaves an address where nothing answers.
        gone.stop();
        int other = at(grid, "Muitas-Felicidades");
        ((MessageAdapter) grid.getAdapter()).getItem(other).setLabel(gone.address + "/audio/Muitas-Felicidades.mp3");
        grid.getAdapter().getView(other, null, grid).findViewById(R.id.btshare).performClick();
        String sorry = "Seu aparelho ainda não é compatível, por favor nos desculpe.";
        assertTrue(StartApp.waitFor(() -> sorry.equals(ShadowToast.getTextOfLatestToast())));
        // A failed download starts no chooser.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The file left by the first share is no longer present after the failed one.
        assertFalse(new File(main.getCacheDir(), "Emocao/Telemensagem.mp3").exists());
    }

    /** One link, three places: the row, the player and the favourites list show the same words. */
    @Test
    public void oneLinkShowsTheSameTitleInRowPlayerAndFavourites() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        View row = grid.getAdapter().getView(at(grid, "Parabens-Amiga"), null, grid);
        assertEquals("Parabens Amiga", words(((TextView) row.findViewById(R.id.title)).getText()));

        row.findViewById(R.id.btplay).performClick();
        StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Play play = (Play) StartApp.nextActivity();
        // The player's title adds the voice to the row's title.
        assertEquals("Parabens Amiga Voz Feminina", words(((TextView) play.findViewById(R.id.songName)).getText()));

        play.findViewById(R.id.btfav).performClick();
        // Tech_Favoritos is built after btfav was pressed, so it lists the favourite the player
        // just saved.
        Tech_Favoritos favourites = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        ListView list = favourites.findViewById(R.id.listfav);
        assertEquals(1, list.getAdapter().getCount());
        TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("Parabens Amiga Voz Feminina", words(shown.getText()));
    }
}
