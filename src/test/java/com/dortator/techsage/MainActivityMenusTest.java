/*
 * Exercises MainActivity's drawer and toolbar menus, its once-a-day interstitial and its
 * notification prompt. Each test starts from currentMode 0 with the test host running. The helpers
 * call the activity's own menu handlers with an item looked up by id, then read back the next
 * intent the shadow recorded. Tests that are not about the ad first store today's UTC day under
 * prefs "dia", so no loading dialog gets in the way of the menus and alerts.
 */
package com.dortator.techsage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import host.StartApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenusTest {

    /**
     * Only the day of the month in UTC is kept, as text, and compared with what the activity
     * stores under "dia"; the 5th of any month gives "5".
     */
    private static final String TODAY =
            String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_MONTH));

    @Before
    public void freshStart() throws Exception {
        // currentMode is static, so a value left by an earlier test would otherwise carry into the
        // next activity.
        MainActivity.currentMode = 0;
        StartApp.startHost();
    }

    /** Marks today's interstitial as done, so no "Carregando ADS" dialog comes up. */
    private static void adSeenToday() {
        // commit rather than apply, so the value is written before the activity is built and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("dia", Context.MODE_PRIVATE)
                .edit().putString("dia", TODAY).commit();
    }

    /** Picks a drawer item as the user would, and returns the intent the app started (or null). */
    private static Intent drawer(MainActivity main, int item) {
        // Looks the item up in the NavigationView's menu and hands it straight to
        // onNavigationItemSelected, with no tap on the drawer.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(item));
        // getNextStartedActivity removes the intent from the shadow's queue, so each helper call
        // sees only what its own item started, or null when it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Same as drawer, for the toolbar's options menu, whose items carry their own ids (nav_share2,
     * nav_problem2) apart from the drawer's.
     */
    private static Intent options(MainActivity main, int item) {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(item));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Keeps only the ProgressDialog instances among all dialogs shown so far, which separates the
     * ad loading dialog from alert prompts.
     */
    private static List<ProgressDialog> adDialogs() {
        List<ProgressDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                shown.add((ProgressDialog) dialog);
            }
        }
        return shown;
    }

    @Test
    public void drawerAndOptionsMenuOfferPagesSharingAndReport() throws Exception {
        adSeenToday();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String store = "https://play.google.com/store/apps/details?id=com.dortator.techsage";

        Intent like = drawer(main, R.id.nav_curtir);
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://www.facebook.com/examplepage", like.getDataString());
        Intent policy = drawer(main, R.id.nav_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://sites.google.com/view/example-policy", policy.getDataString());

        // Both share entries must wrap a plain-text share in a chooser whose text ends with the
        // store link.
        for (Intent chooser : new Intent[]{drawer(main, R.id.nav_share), options(main, R.id.nav_share2)}) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", share.getType());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        }
        // Both report entries must wrap an rfc822 mail in a chooser, with one fixed recipient and
        // a subject that names the package.
        for (Intent chooser : new Intent[]{drawer(main, R.id.nav_problem), options(main, R.id.nav_problem2)}) {
            assertEquals("Escolha um App de Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Relatar Problema com o App com.dortator.techsage", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void sentAndFavouritesOpenOnlyWhenTheirFoldersHoldFiles() throws Exception {
        adSeenToday();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No cache folders exist yet, so sent and favourites start nothing and only show their
        // "none" toast.
        assertEquals(null, drawer(main, R.id.nav_env));
        assertEquals(main.getString(R.string.nenhume), ShadowToast.getTextOfLatestToast());
        assertEquals(null, drawer(main, R.id.nav_fav));
        assertEquals(main.getString(R.string.nenhumf), ShadowToast.getTextOfLatestToast());

        // Creates Emocao/Send and Emocao/Fav with one file each; a single file in a folder is
        // enough for its screen to open.
        for (String folder : new String[]{"Send", "Fav"}) {
            File dir = new File(main.getCacheDir(), "Emocao/" + folder);
            assertTrue(dir.mkdirs() && new File(dir, "Natal\nNoite Feliz").createNewFile());
        }
        assertEquals(Tech_Enviados.class.getName(), drawer(main, R.id.nav_env).getComponent().getClassName());
        assertEquals(Tech_Favoritos.class.getName(), drawer(main, R.id.nav_fav).getComponent().getClassName());
    }

    @Test
    public void interstitialIsTriedOncePerUtcDay() throws Exception {
        // No adSeenToday here, so no day is stored and setup tries the interstitial.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(1, adDialogs().size());
        ProgressDialog loading = adDialogs().get(0);
        assertEquals("Carregando ADS", shadowOf(loading).getMessage().toString());
        // The day is stored only once the loading dialog has closed, so the wait comes before the
        // preference check.
        assertTrue(StartApp.waitFor(() -> !loading.isShowing()));
        assertEquals(TODAY, controller.get().getSharedPreferences("dia", Context.MODE_PRIVATE).getString("dia", null));

        // A pause and resume on the same day must not raise a second loading dialog, so the count
        // of progress dialogs stays at 1.
        controller.pause().resume();
        assertEquals(1, adDialogs().size());
    }

    @Test
    public void blockedNotificationsPromptLeadsToTheAppNotificationSettings() throws Exception {
        adSeenToday();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications disabled on the NotificationManager shadow, the activity shows its
        // permission prompt on start.
        shadowOf(manager).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permita), shadowOf(prompt).getTitle().toString());
        assertEquals(main.getString(R.string.negar), shadowOf(prompt).getItems()[0].toString());
        assertEquals(main.getString(R.string.permitir), shadowOf(prompt).getItems()[1].toString());

        // Item 1 is the allow choice; it must open the notification settings for this package.
        shadowOf(prompt).clickOnItem(1);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.dortator.techsage", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
