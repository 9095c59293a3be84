/*
 * Drives TechSelect under Robolectric against the file host that StartApp.startHost serves,
 * covering its feed list, the fallback chain, row taps, the rating prompt and the exit dialog on
 * back press. launch builds the activity, optionally swaps in its feed URLs before setup, then
 * runs setup; list returns the activity's ListView. Loading is asynchronous, so the tests poll
 * with StartApp.waitFor and read started activities, dialogs and toasts through Robolectric
 * shadows. The rating test needs a launch count that survives between launches within one test,
 * since only the third launch prompts.
 */
package com.dortator.techsage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import host.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechSelectTest {

    /** Served by the host, but not a JSON array. */
    private static final String FAILING = "https://files.example/audio/Noite-Feliz.mp3";

    /**
     * The URLs are written on controller.get() before setup() so they are already in place when
     * the activity's creation runs; passing null keeps the activity's own default for that field.
     */
    private static TechSelect launch(String primary, String fallback) {
        ActivityController<TechSelect> controller = Robolectric.buildActivity(TechSelect.class);
        if (primary != null) controller.get().primaryUrl = primary;
        if (fallback != null) controller.get().fallbackUrl = fallback;
        // setup() takes the activity through create, start and resume, so the feed request has
        // already been started when this returns.
        return controller.setup().get();
    }

    private static ListView list(TechSelect select) {
        return select.findViewById(R.id.list2);
    }

    @Test
    public void listsTheAppsFeedUnderALoadingDialogWithABanner() throws Exception {
        StartApp.startHost();
        TechSelect select = launch(null, null);
        // Read straight after launch, the latest dialog is the loading dialog that setup opened.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Carregando App...", shadowOf(loading).getMessage().toString());
        ListView list = list(select);

        // The wait covers both the feed and the third row's thumbnail, so image loading has also
        // finished before the dialog and the text are checked.
        assertTrue(StartApp.waitFor(() -> list.getChildCount() == 3
                && ((ImageView) list.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null));
        // The loading dialog must be dismissed once the list is filled.
        assertFalse(loading.isShowing());
        String screen = StartApp.screen(select);
        // Each title is matched with a trailing newline so it matches a whole line:
        // "Telemensagens\n" does not match the line "Telemensagens (reserva)".
        assertTrue(screen, screen.contains("Telemensagens\n") && screen.contains("Cartões de Natal\n")
                && screen.contains("Recados Românticos\n"));
        // The ad banner is expected as the first child of the comercial container.
        LinearLayout banner = select.findViewById(R.id.comercial);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void fallsBackToTheSecondFeedThenToTheThemes() throws Exception {
        StartApp.startHost();
        // With the primary feed failing, the list shows the two rows of the default fallback feed.
        TechSelect select = launch(FAILING, null);
        assertTrue(StartApp.waitFor(() -> list(select).getCount() == 2));
        String screen = StartApp.screen(select);
        assertTrue(screen, screen.contains("Telemensagens (reserva)\n") && screen.contains("Recados do Dia\n"));
        // When the fallback succeeds, no other screen is opened.
        assertNull(shadowOf(select).getNextStartedActivity());

        // With both feeds failing, the activity gives up on its list and opens MainActivity
        // instead.
        TechSelect none = launch(FAILING, FAILING);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still finds it.
        assertTrue(StartApp.waitFor(() -> shadowOf(none).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, list(none).getCount());
        // The loading dialog is still the latest dialog and must be closed on this path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowZeroOpensThemesOtherRowsLaunchTheAppOrItsStorePage() throws Exception {
        StartApp.startHost();
        // A fake installed package with a MAIN/LAUNCHER activity lets the package manager resolve
        // a launch intent for row 1's app.
        ComponentName cards = new ComponentName("com.exemplo.cartoes", "com.exemplo.cartoes.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = cards.getPackageName();
        TechSelect select = launch(null, null);
        shadowOf(select.getPackageManager()).installPackage(info);
        shadowOf(select.getPackageManager()).addActivityIfNotPresent(cards);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(select.getPackageManager()).addIntentFilterForActivity(cards, launcher);
        ListView list = list(select);
        assertTrue(StartApp.waitFor(() -> list.getCount() == 3));

        // Row 0 opens the themes screen rather than an external app.
        Screens.tap(list, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(list, 1);
        assertEquals(cards, shadowOf(select).getNextStartedActivity().getComponent());

        // Row 2's package is not installed, so the tap shows a toast and opens the store page for
        // that package instead.
        Screens.tap(list, 2);
        assertEquals("Instale o App Recados Românticos", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.exemplo.recados", store.getDataString());
    }

    /**
     * Returns the latest alert dialog only if it is showing and carries the rating title; any
     * other dialog, or none, gives null.
     */
    private static AlertDialog prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean rating = dialog != null && dialog.isShowing() && "Gostou do aplicativo? Deixe sua avaliação"
                .equals(String.valueOf(shadowOf(dialog).getTitle()));
        return rating ? dialog : null;
    }

    @Test
    public void asksForARatingFromTheThirdLaunchUntilRated() throws Exception {
        StartApp.startHost();
        launch(null, null);
        // The first two launches must not ask for a rating.
        assertNull(prompt());
        launch(null, null);
        assertNull(prompt());

        launch(null, null);
        AlertDialog prompt = prompt();
        assertTrue(shadowOf(prompt).getItems()[0].toString().startsWith("Avaliar agora"));
        // Item 1 declines for now, so the fourth launch asks again.
        shadowOf(prompt).clickOnItem(1);
        TechSelect fourth = launch(null, null);
        // Item 0 rates: it opens the store page for this app's own package.
        shadowOf(prompt()).clickOnItem(0);
        Intent store = shadowOf(fourth).getNextStartedActivity();
        assertEquals("market://details?id=com.dortator.techsage", store.getDataString());

        // After rating, later launches no longer prompt.
        launch(null, null);
        assertNull(prompt());
    }

    @Test
    public void backDeletesOnlineMarkerAndAsksBeforeLeaving() throws Exception {
        StartApp.startHost();
        TechSelect select = launch(null, null);
        // The online marker lives under the cache folder Emocao; the back press must delete it.
        File online = new File(select.getCacheDir(), "Emocao/online.txt");
        online.getParentFile().mkdirs();
        assertTrue(online.createNewFile());

        select.onBackPressed();
        assertFalse(online.exists());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        LinearLayout banner = exit.findViewById(R.id.llad);
        // The exit dialog's banner slot gets an AdView added after its existing first child.
        assertTrue(StartApp.waitFor(() -> banner.getChildCount() == 2));
        assertTrue(banner.getChildAt(1) instanceof AdView);

        // Answering no closes the dialog and leaves the activity running.
        exit.findViewById(R.id.txnao).performClick();
        assertFalse(exit.isShowing());
        assertFalse(select.isFinishing());

        // Each back press builds a new exit dialog instead of reusing the old one.
        select.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != exit && again.isShowing());
        // Answering yes closes the dialog and finishes the activity.
        again.findViewById(R.id.txsim).performClick();
        assertFalse(again.isShowing());
        assertTrue(select.isFinishing());
    }
}
