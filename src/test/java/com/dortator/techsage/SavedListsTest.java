/*
 * Checks the favourites and sent screens, Tech_Favoritos and Tech_Enviados, against files written
 * by the app's own actions. Favourites come from Play's heart or from the message row and grid
 * dialogs, and sent items come from a row's share button. Both screens list their cache folder's
 * files in R.id.listfav and open Play on a tap after storing the row's link in prefs "msgs". Both
 * close with the same toast when their folder is empty or missing. tap returns that stored link so
 * a test can compare it with the link the file was saved from.
 */
package com.dortator.techsage;

import static com.dortator.techsage.adapter.MessageAdapterTest.at;
import static com.dortator.techsage.adapter.MessageAdapterTest.link;
import static com.dortator.techsage.adapter.MessageAdapterTest.pick;
import static com.dortator.techsage.adapter.MessageAdapterTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dortator.techsage.adapter.MessageAdapterTest;

import host.StartApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-19: the favourites and sent lists, over files the app itself wrote. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    @Before
    public void setUp() throws Exception {
        MessageAdapterTest.forgetFileProviderFolders();
    }

    /**
     * Toast that both screens show when they find no files, whether the menu emptied the folder or
     * it was empty on opening.
     */
    static final String ALL_DELETED = "Você apagou todos os itens da lista";

    /** Saves the message as a favourite with the player's heart; returns its link. */
    static String favourite(String name) throws Exception {
        String link = PlayTest.choose(name);
        // Builds a Play for the chosen link and taps its heart, which writes the file under
        // Emocao/Fav.
        Robolectric.buildActivity(Play.class).setup().get().findViewById(R.id.btfav).performClick();
        return link;
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.listfav);
    }

    static String row(ListView list, int row) {
        // The title is read from a freshly inflated row, not from a visible one.
        return words(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText());
    }

    /** Taps the row; returns the link Play was started with. */
    static String tap(Activity screen, int row) throws Exception {
        Screens.tap(list(screen), row);
        // Waits for the start, checks that Play was started, then returns the link the screen
        // wrote to prefs "msgs" before starting it.
        StartApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Play.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return screen.getSharedPreferences("msgs", 0).getString("link", null);
    }

    @Test
    public void favouritesListsSavedMessagesAndATapOpensPlayWithItsLink() throws Exception {
        String amiga = favourite("Parabens-Amiga");
        String noite = favourite("Noite-Feliz");
        Tech_Favoritos screen = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());
        // File listing order is not fixed, so the row showing Noite Feliz is found first and the
        // other one is 1 - row.
        int row = row(list, 0).equals("Noite Feliz Voz Feminina") ? 0 : 1;
        assertEquals("Noite Feliz Voz Feminina", row(list, row));
        assertEquals("Parabens Amiga Voz Feminina", row(list, 1 - row));
        // A saved row has no image and gets a TextDrawable as its thumbnail background.
        assertTrue(list.getAdapter().getView(row, null, list).findViewById(R.id.thumb).getBackground() instanceof TextDrawable);
        assertEquals(noite, tap(screen, row));
        assertEquals(amiga, tap(screen, 1 - row));
    }

    @Test
    public void favouritesDeleteOneAskingThenAllByMenuAndAnEmptyFolderCloses() throws Exception {
        favourite("Parabens-Amiga");
        favourite("Noite-Feliz");
        Tech_Favoritos screen = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        ListView list = list(screen);
        // The dialog must name the file first in the folder's listing, the one that row 0 stands
        // for here.
        File first = new File(screen.getCacheDir(), "Emocao/Fav").listFiles()[0];
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja apagar " + first.getName() + " desta lista?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the positive button, so the file is deleted and the list
        // reloaded before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, list(screen).getAdapter().getCount());
        // With one file left, the screen stays open.
        assertFalse(screen.isFinishing());

        // The menu's delete empties the folder, shows the toast and finishes the screen.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertEquals(0, first.getParentFile().list().length);
        assertEquals(ALL_DELETED, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        ShadowToast.reset();
        // A screen opened on an empty folder shows the same toast and finishes at once.
        Tech_Favoritos empty = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        assertEquals(ALL_DELETED, ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void sentListsTheMessageTheRowSharedOpensPlayAndEmptiesByMenu() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        int amiga = at(grid, "Parabens-Amiga");
        // Sharing from a row records the message under Emocao/Send; the chooser intent is taken
        // off the queue so it is not mistaken for a later start.
        grid.getAdapter().getView(amiga, null, grid).findViewById(R.id.btshare).performClick();
        StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        shadowOf(main).getNextStartedActivity(); // the share chooser

        Tech_Enviados screen = Robolectric.buildActivity(Tech_Enviados.class).setup().get();
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("Parabens Amiga Voz Feminina", row(list(screen), 0));
        // The sent row must open Play with the same link as the grid row it was shared from.
        assertEquals(link(grid, amiga), tap(screen, 0));

        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertEquals(0, new File(screen.getCacheDir(), "Emocao/Send").list().length);
        assertEquals(ALL_DELETED, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Opened before anything was kept there, each list closes as an empty one does; a list's content fades in. */
    @Test
    public void listsWithoutTheirFolderCloseAndAListFadesIn() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(Tech_Favoritos.class, Tech_Enviados.class)) {
            ShadowToast.reset();
            Activity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(ALL_DELETED, ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        favourite("Noite-Feliz");
        Tech_Favoritos screen = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        // After 1000 ms the content's fade-in has finished at alpha 1.
        PlayTest.idle(1000);
        assertEquals(1f, screen.findViewById(R.id.content_favoritos).getAlpha(), 0f);
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    /** Favourites written by the row's dialog and by MainActivity's grid dialog read back their link. */
    @Test
    public void favouritesFromTheRowAndTheGridGivePlayTheirLink() throws Exception {
        MainActivity main = Screens.messages(0, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        int amiga = at(grid, "Parabens-Amiga");
        int muitas = at(grid, "Muitas-Felicidades");
        // Saves through both paths: the row's own long press on relrow and the grid's long press
        // listener; each raises a dialog answered with pick(0).
        grid.getAdapter().getView(amiga, null, grid).findViewById(R.id.relrow).performLongClick();
        pick(0);
        View row = grid.getAdapter().getView(muitas, null, grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, row, muitas, muitas);
        pick(0);

        Tech_Favoritos screen = Robolectric.buildActivity(Tech_Favoritos.class).setup().get();
        assertEquals(2, list(screen).getAdapter().getCount());
        // The links are compared as sets because the rows follow the file listing order.
        Set<String> links = new HashSet<>(Arrays.asList(tap(screen, 0), tap(screen, 1)));
        assertEquals(new HashSet<>(Arrays.asList(link(grid, amiga), link(grid, muitas))), links);
    }
}
