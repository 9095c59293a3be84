/*
 * Drives MainActivity's single grid R.id.lv through its screens: themes loaded from a feed, the
 * voice panel relbt that a theme tap shows, the message rows that replace the themes once a voice
 * is chosen, and the nested category grid relcateg. The grid's adapter is swapped between theme
 * rows and a MessageAdapter, and the helpers read that adapter and the panels' visibility rather
 * than the drawn screen. Screens.themes and Screens.messages build the activity already at a given
 * screen. voice waits until loading settles, so later assertions never read a half-filled adapter.
 * Back navigation, search and pull to refresh are checked against the same state.
 */
package com.dortator.techsage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortator.techsage.adapter.MessageAdapter;
import com.dortator.techsage.model.AppInfo;
import com.dortator.techsage.model.Option;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import host.StartApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshStart() {
        // currentMode is static, so it is reset before each activity is built.
        MainActivity.currentMode = 0;
    }

    /** Titles of the theme or category rows, as the rows show them. */
    private static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<>();
        // Checking for a null adapter lets titles be read before any feed has loaded, giving an
        // empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with no recycled view, so the title is what the adapter
            // renders now and not what a visible row last showed.
            View row = list.getAdapter().getView(i, null, (GridView) list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The audio file names behind the message rows. */
    private static HashSet<String> messages(GridView grid) {
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Message rows carry their link in the Option label, and the part after the last "/"
            // is the file name: ".../audio/Noite-Feliz.mp3" gives "Noite-Feliz.mp3". A set is
            // returned because the tests do not assert row order.
            String link = ((Option) grid.getAdapter().getItem(i)).getLabel();
            names.add(link.substring(link.lastIndexOf('/') + 1));
        }
        return names;
    }

    private static HashSet<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static SearchView search(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search box is the action view of the toolbar's action_search item.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Taps the voice button once the panel has shown it, then waits for the message rows. */
    private static void voice(MainActivity main, int button) throws Exception {
        GridView grid = main.findViewById(R.id.lv);
        // The result of this first wait is not checked; the wait after the click decides whether
        // the step worked.
        StartApp.waitFor(() -> main.findViewById(button).getVisibility() == View.VISIBLE);
        main.findViewById(button).performClick();
        // The message screen counts as reached only when the grid holds a non-empty MessageAdapter
        // and both the voice and category panels are hidden.
        assertTrue(StartApp.waitFor(() -> grid.getAdapter() instanceof MessageAdapter && grid.getAdapter().getCount() > 0
                && !shown(main, R.id.relbt) && !shown(main, R.id.relcateg)));
    }

    @Test
    public void themesListTitleGenreAndImage() throws Exception {
        MainActivity main = Screens.themes();

        String screen = StartApp.screen(main);
        // StartApp.screen gives the activity as text, where each theme row reads "- | title |
        // genre".
        assertTrue(screen, screen.contains("- | Aniversário | Parabéns\n  - | Natal | Festas\n  - | Datas Especiais | Datas\n"));
        GridView grid = main.findViewById(R.id.lv);
        ImageView thumb = grid.getAdapter().getView(1, null, grid).findViewById(R.id.thumb);
        // Thumbnails arrive asynchronously, so the drawable is awaited before its width is
        // checked.
        assertTrue(StartApp.waitFor(() -> thumb.getDrawable() != null));
        assertEquals(64, thumb.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void themesFeedFallsBackFromBToA() throws Exception {
        // Feed B is pointed at an mp3 on the test host rather than a feed, so B cannot supply any
        // themes.
        String failing = StartApp.startHost().address + "/audio/Noite-Feliz.mp3";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup so that onCreate reads the replaced value; the link is UTF-8
        // Base64-encoded and the result reversed before it is stored.
        controller.get().encodedUrlB = new StringBuilder(
                Base64.getEncoder().encodeToString(failing.getBytes(StandardCharsets.UTF_8))).reverse().toString();
        MainActivity main = controller.setup().get();

        GridView grid = main.findViewById(R.id.lv);
        // Three themes in feed order, although B failed, show that feed A supplied them.
        StartApp.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Aniversário", "Natal", "Datas Especiais"), titles(grid));
    }

    @Test
    public void playThemeThenVoiceListsThatVoiceMessages() throws Exception {
        MainActivity main = Screens.themes();
        GridView grid = main.findViewById(R.id.lv);

        // A theme tap shows only the voice panel; the message list loads after a voice button is
        // pressed.
        Screens.tap(grid, 1);
        assertTrue(shown(main, R.id.relbt));
        voice(main, R.id.btvm);

        assertEquals(set("Feliz-Natal-Querido.mp3", "Natal-em-Familia.mp3", "Prospero-Ano-Novo.mp3"), messages(grid));
        // The toolbar title joins theme and voice, so Natal with the masculine voice reads "Natal
        // - masculino".
        assertEquals("Natal - masculino", title(main));
    }

    /** The parsers keep a theme that lacks "imagemtechsage"; its tap, first and after back, works. */
    @Test
    public void themeWithoutImageOpensItsVoiceButtonsOnTap() throws Exception {
        MainActivity main = Screens.themes();
        GridView grid = main.findViewById(R.id.lv);
        // The second pass runs after back, when the grid has been refilled with fresh items, so
        // the tap is tested on both the first and the reloaded list.
        for (int pass = 0; pass < 2; pass++) {
            ((AppInfo) grid.getAdapter().getItem(1)).setTitle(null);
            Screens.tap(grid, 1);
            assertTrue(shown(main, R.id.relbt));
            assertEquals("Natal", title(main));
            voice(main, R.id.btvm);
            main.onBackPressed();
            assertTrue(StartApp.waitFor(() -> titles(grid).size() == 3));
        }
    }

    /** The theme grid's tap leaves message rows to their own; back on the themes, a long press has no message dialog. */
    @Test
    public void gridTapOnAMessageAndLongPressOnAThemeAfterTheMessagesKeepTheScreen() throws Exception {
        MainActivity main = Screens.messages(1, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        // A tap on a message row through the grid's item listener must leave the MessageAdapter in
        // place.
        Screens.tap(grid, 0);
        assertTrue(grid.getAdapter() instanceof MessageAdapter);

        main.onBackPressed();
        assertTrue(StartApp.waitFor(() -> titles(grid).size() == 3));
        AdapterView.OnItemLongClickListener longPress = grid.getOnItemLongClickListener();
        if (longPress != null) { // as the grid hands a long press on
            longPress.onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        }
        // After the long press, a tap on theme 1 must still open its voice panel with the theme
        // name as title.
        Screens.tap(grid, 1);
        assertTrue(shown(main, R.id.relbt));
        assertEquals("Natal", title(main));
    }

    @Test
    public void subMenusNestThreeLevelsAndSkipIncompleteEntries() throws Exception {
        MainActivity main = Screens.themes();
        GridView categories = main.findViewById(R.id.listcateg);

        // Theme 2 holds a sub menu, so its tap fills listcateg instead of showing the voice panel.
        Screens.tap((GridView) main.findViewById(R.id.lv), 2);
        assertTrue(StartApp.waitFor(() -> categories.getAdapter().getCount() == 2 && shown(main, R.id.relcateg)));
        // Only two categories show, because incomplete entries in the feed are left out.
        assertEquals(Arrays.asList("Aniversário de Mãe", "Mais Datas"), titles(categories));

        // Category 1 nests a level deeper; its tap replaces the categories with its single child.
        Screens.tap(categories, 1);
        assertTrue(StartApp.waitFor(() -> categories.getAdapter().getCount() == 1));
        assertEquals(Arrays.asList("Natal em Família"), titles(categories));

        // At the third level, a leaf category opens the voice panel as a theme does.
        Screens.tap(categories, 0);
        assertTrue(shown(main, R.id.relbt));
        voice(main, R.id.btvf);
        assertEquals(set("Feliz-Natal-Querida.mp3", "Noite-Feliz.mp3", "Boas-Festas.mp3"), messages(main.findViewById(R.id.lv)));
        // The title uses the leaf category's name, not the top theme's.
        assertEquals("Natal em Família - feminino", title(main));
    }

    @Test
    public void backFromMessagesClosesDrawerThenShowsThemesThenLeaves() throws Exception {
        MainActivity main = Screens.messages(1, R.id.btvf);
        GridView grid = main.findViewById(R.id.lv);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back only closes the drawer; the grid stays on the messages.
        main.onBackPressed();
        // Frames drive the closing slide: computeScroll stands in for them.
        assertTrue(StartApp.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }));
        assertTrue(grid.getAdapter() instanceof MessageAdapter);

        // The second back returns to the themes and resets the title; only the third back finishes
        // the activity.
        main.onBackPressed();
        assertTrue(StartApp.waitFor(() -> titles(grid).size() == 3));
        assertEquals("Temas Diversos", title(main));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromSubMenuHidesVoicesReloadsSubMenuThenThemes() throws Exception {
        MainActivity main = Screens.themes();
        GridView grid = main.findViewById(R.id.lv);
        GridView categories = main.findViewById(R.id.listcateg);
        Screens.tap(grid, 2);
        StartApp.waitFor(() -> categories.getAdapter().getCount() == 2);
        Screens.tap(categories, 0);

        // Back from a category's voice panel hides the panel and shows the categories again.
        main.onBackPressed();
        assertFalse(shown(main, R.id.relbt));
        assertTrue(shown(main, R.id.relcateg));

        Screens.tap(categories, 0);
        voice(main, R.id.btvf);
        // Back from messages under a sub menu reloads its first level (two entries, not the one
        // nested entry), with the sub menu's theme as title.
        main.onBackPressed();
        assertTrue(StartApp.waitFor(() -> categories.getAdapter().getCount() == 2 && shown(main, R.id.relcateg)));
        assertEquals(Arrays.asList("Aniversário de Mãe", "Mais Datas"), titles(categories));
        assertEquals("Datas Especiais", title(main));

        // One more back leaves the sub menu for the themes without finishing.
        main.onBackPressed();
        assertTrue(StartApp.waitFor(() -> titles(grid).size() == 3 && !shown(main, R.id.relcateg)));
        assertEquals(Arrays.asList("Aniversário", "Natal", "Datas Especiais"), titles(grid));
        assertEquals("Temas Diversos", title(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchFiltersThemesAsTypedAndMessagesPercentEncoded() throws Exception {
        MainActivity main = Screens.themes();
        GridView grid = main.findViewById(R.id.lv);
        SearchView search = search(main);

        // Themes filter as the query changes: "nat" keeps only Natal, and a space in the query
        // still matches a title that has one.
        search.setQuery("nat", false);
        assertEquals(Arrays.asList("Natal"), titles(grid));
        search.setQuery("datas especiais", false);
        assertEquals(Arrays.asList("Datas Especiais"), titles(grid));

        // An empty query restores all themes before theme 1 is tapped.
        search.setQuery("", false);
        Screens.tap(grid, 1);
        voice(main, R.id.btvf);
        // Message filtering ignores case: "FELIZ" keeps both links that contain Feliz.
        search.setQuery("FELIZ", false);
        assertEquals(set("Feliz-Natal-Querida.mp3", "Noite-Feliz.mp3"), messages(grid));
        search.setQuery("noite-feliz", false);
        assertEquals(set("Noite-Feliz.mp3"), messages(grid));
        // The space becomes %20 and "/" becomes %2f, so neither matches the hyphenated links.
        search.setQuery("noite feliz", false);
        assertEquals(set(), messages(grid));
        search.setQuery("/noite-feliz", false);
        assertEquals(set(), messages(grid));
    }

    @Test
    public void pullToRefreshReloadsThemesThenCurrentMessages() throws Exception {
        MainActivity main = Screens.themes();
        GridView grid = main.findViewById(R.id.lv);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The listener is read from the private field mListener by reflection, so that a refresh
        // can be fired without a swipe gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        SearchView search = search(main);

        search.setQuery("nat", false);
        assertEquals(1, grid.getAdapter().getCount());
        // A refresh on the themes reloads all three, drops the "nat" filter and stops the spinner.
        refresh.onRefresh();
        assertTrue(StartApp.waitFor(() -> grid.getAdapter().getCount() == 3 && !swipe.isRefreshing()));
        assertEquals(Arrays.asList("Aniversário", "Natal", "Datas Especiais"), titles(grid));

        Screens.tap(grid, 0);
        voice(main, R.id.btvm);
        // The filtered adapter is kept so the test can show that a refresh on messages installs a
        // new one, reloading the current voice's three messages rather than the themes.
        Object before = grid.getAdapter();
        search.setQuery("saude", false);
        assertEquals(1, grid.getAdapter().getCount());
        refresh.onRefresh();
        assertTrue(StartApp.waitFor(() -> grid.getAdapter() != before && grid.getAdapter().getCount() == 3));
        assertEquals(set("Parabens-Amigo.mp3", "Feliz-Aniversario-Pai.mp3", "Saude-e-Paz.mp3"), messages(grid));
    }
}
