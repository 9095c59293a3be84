/*
 * Browses audio message themes fetched as JSON arrays through Volley: "menu" entries open nested
 * lists in gridCategories, and "play" entries offer a female or male voice before loadMessages
 * fills gridMessages with shuffled phrases. Taps store currentLink, mediaType, selectedTitle and
 * voiceGender for later clicks, refreshes and back presses to read. currentMode, inSubMenu and
 * menuState decide what back, refresh and search act on. decodeUrls must run before the first
 * loadCategories, whose requests use the decoded URLs. Long-pressed phrases can be saved as
 * favourite files, and an interstitial ad loads on resume when the UTC day changes.
 */
package com.dortator.techsage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dortator.techsage.adapter.CategoryListAdapter;
import com.dortator.techsage.adapter.MessageAdapter;
import com.dortator.techsage.ads.AdLoader;
import com.dortator.techsage.app.AppController;
import com.dortator.techsage.model.AppInfo;
import com.dortator.techsage.model.FavoriteItem;
import com.dortator.techsage.model.Option;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer item listener, registered in onCreate, and its own Runnable,
 * whose run() steps a progress dialog. Both share the instance fields below with the click
 * handlers, so any handler may read values that another one wrote.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Runnable {

    private static final int REQUEST_CODE = 112;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Backing list for mainAdapter. Every theme or sub-menu load clears it, appends one AppInfo
     * per parsed JSON entry and then notifies the adapter, so it only ever holds the feed that was
     * loaded last, whichever grid currently shows that adapter.
     */
    public List<AppInfo> messageList = new ArrayList<>();

    /**
     * Static, so the value outlives this activity instance. loadMessages sets it to 1 once a
     * voice's phrase array has been parsed. loadCategories and the back branch that leaves phrase
     * mode set it to 0. Refresh, search and the grid click handlers all branch on it.
     */
    public static int currentMode = 0; // 0 = categories, 1 = messages
    /**
     * selectedTitle is the label of the last tapped entry, and shares and favourites use it as
     * their name. imageUrl and itemImage both take the tapped entry's image value, but only
     * imageUrl gets the host rewrite and is written to the "genero" preferences.
     */
    public String selectedTitle, imageUrl, itemImage;
    /**
     * Holds reversed Base64 text until decodeUrls replaces it with the decoded URL. After that it
     * is the fallback feed, requested only when the request to encodedUrlB fails.
     */
    public String encodedUrlA = "==gbvNnauMXYpJ3bnVGdhN0Lu92cK9ychlmcvdWZ0F2YwITJzFGZwITJz5WZnFWbp9yNxAjMwITJz5WZnF2cuVWblxWZU9SbvNmL09GczBHch5iNxMDN0ETLkFGZv9GZtUGbiFmZmF2Lt92YuMXawFWZsd2bvdmLldWYy9Gdz9yL6MHc0RHa";
    /**
     * Also reversed Base64 text until decodeUrls runs. Afterwards it is the first URL requested
     * for the root theme list, both by loadCategories and by the back press that leaves phrase
     * mode.
     */
    public String encodedUrlB = "VF1NTR1Uo5EaF90bJdUQ9kXZrhGd1FmJ2ADMycjNxITJCFDO5MTMDZER3QDR0YEN20DZpNXZyZiQxgTOzEzQGR0N0QENGRjN9QWaj9DZh9Gbud3bk9SbvNmLlZXas5SZ2lmckVmbv9yL6MHc0RHa";
    /**
     * currentLink is the feed of the last tapped entry, and refresh reloads it in phrase mode.
     * categoryTitle remembers the sub-menu opened last. menuState is "um" at the top and "menu"
     * after a tap inside a sub-menu. voiceGender is "feminino" or "masculino" once a voice button
     * has been pressed.
     */
    String categoryTitle, pendingWord, pendingTitle, pendingText, currentLink, mediaType, voiceGender, reversedUrlA, decodedUrlA, searchQuery, menuState, decodedUrlB, decodedUrlBCheck;
    ListView listMenu, listSecondary;
    GridView gridMessages, gridCategories;
    /**
     * Step counter for run(). It climbs from 0 to 5, and each step asks the progress dialog to
     * show progressCounter * 50.
     */
    int progressCounter = 0;
    String parceirosUrl = "https://storage.googleapis.com/example-bucket/Json/Parceiros.json";
    int repeticoes = 0;
    /**
     * buttonPanel holds the two voice buttons and is shown only while a voice is being chosen.
     * categoryPanel is faded in whenever a sub-menu feed arrives and faded out by loadCategories
     * and loadMessages. mainPanel is faded out on each theme tap.
     */
    RelativeLayout buttonPanel, loadingPanel, mainPanel, categoryPanel;
    Button buttonMasculine, buttonFeminine;
    ProgressDialog adProgressDialog;
    ProgressBar progressBar;
    LinearLayout adContainer;
    j adManager;
    TextView titleView;
    FloatingActionButton backButton;
    AlertDialog.Builder alertBuilder;
    /**
     * mainAdapter shows messageList in whichever grid it is attached to. phraseAdapter is rebuilt
     * by each phrase load, and the search box filters it while currentMode is 1.
     */
    MessageAdapter phraseAdapter;
    CategoryListAdapter mainAdapter;
    private SwipeRefreshLayout swipeRefresh;
    String[] messageArray;
    /**
     * Set to 1 when a search runs in phrase mode, and reset to 0 by the back press that leaves
     * phrase mode.
     */
    int searchMode = 0;
    /**
     * 1 after an entry inside a sub-menu was tapped. Closing the voice panel, by back or by
     * tapping the panel, then shows the category panel again, empties gridMessages and resets this
     * flag to 0.
     */
    int inSubMenu = 0;
    /**
     * Options behind phraseAdapter. loadMessages clears and refills it for each parsed entry, so
     * the adapter only sees the shuffled phrases of the last entry it parsed.
     */
    ArrayList<Option> shuffledList = new ArrayList<Option>();
    boolean adsShown = false;
    /**
     * progressDialog, handler and progressThread are read only by run(), which needs all three to
     * be set before it executes.
     */
    private ProgressDialog progressDialog;
    private Handler handler;
    private Thread progressThread;
    private List<FavoriteItem> favoriteList = new ArrayList<FavoriteItem>();
    /**
     * Non-null only from a successful load until that ad is dismissed or fails to show. showAd
     * checks it, so calling showAd with no ad loaded does nothing.
     */
    InterstitialAd interstitialAd;
    /**
     * Feed of the sub-menu opened last. The back press taken while menuState is "menu" requests it
     * again, under categoryTitle.
     */
    String categoryUrl;

    /**
     * Tidies a file-name-like string for display. Each map key is a case-sensitive regular
     * expression passed to replaceAll: "mp3", "wmv", every digit and both parentheses are removed,
     * dots, "Mp" and "Wmv" become spaces, and each "masculino" gets a trailing space. An
     * upper-case "WMV" matches neither "wmv" nor "Wmv" and is kept.
     */
    private static String cleanTitle(String frase) {

        Map<String, String> mapNome = new HashMap<String, String>();
        String regexA = "mp3";
        String substitutoA = "";

        String regexB = "wmv";
        String substitutoB = "";

        String regexC = "\\.";
        String substitutoC = " ";

        String regexD = "1";
        String substitutoD = "";

        String regexE = "2";
        String substitutoE = "";

        String regexF = "3";
        String substitutoF = "";

        String regexG = "4";
        String substitutoG = "";

        String regexH = "5";
        String substitutoH = "";

        String regexI = "6";
        String substitutoI = "";

        String regexJ = "7";
        String substitutoJ = "";

        String regexK = "8";
        String substitutoK = "";

        String regexL = "9";
        String substitutoL = "";

        String regexM = "0";
        String substitutoM = "";

        String regexN = "Mp";
        String substitutoN = " ";

        String regexO = "Wmv";
        String substitutoO = " ";


        String regexP = "\\(";
        String substitutoP = "";


        String regexQ = "\\)";
        String substitutoQ = "";


        String regexR = "masculino";
        String substitutoR = "masculino ";
        mapNome.put(regexA, substitutoA);
        mapNome.put(regexB, substitutoB);
        mapNome.put(regexC, substitutoC);
        mapNome.put(regexD, substitutoD);
        mapNome.put(regexE, substitutoE);
        mapNome.put(regexF, substitutoF);
        mapNome.put(regexG, substitutoG);
        mapNome.put(regexH, substitutoH);
        mapNome.put(regexI, substitutoI);
        mapNome.put(regexJ, substitutoJ);
        mapNome.put(regexK, substitutoK);
        mapNome.put(regexL, substitutoL);
        mapNome.put(regexM, substitutoM);
        mapNome.put(regexN, substitutoN);
        mapNome.put(regexO, substitutoO);
        mapNome.put(regexP, substitutoP);
        mapNome.put(regexQ, substitutoQ);
        mapNome.put(regexR, substitutoR);

        // HashMap defines no iteration order, and some keys overlap, for example "3" also occurs
        // in "mp3". The final text can therefore depend on which key the loop reaches first.
        Set entrySet = mapNome.entrySet();


        for (Object anEntrySet : entrySet) {
            Map.Entry mp = (Map.Entry) anEntrySet;
            // Keys are used as regular expressions, which is why the dot and the parentheses are
            // escaped. Any key added later needs the same escaping, or characters such as "." will
            // match any character.
            frase = frase.replaceAll(mp.getKey().toString(), mp.getValue().toString());
        }


        return frase;

    }

    /**
     * Returns false when notifications are off for the whole app or, on Android 8.0 and later,
     * when any one of the app's channels is blocked with IMPORTANCE_NONE. With notifications on
     * and no channels at all it returns true. Older versions use the compat check, since they have
     * no channels to inspect.
     */
    private boolean notificationsAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(!notificationManager.areNotificationsEnabled())
                return false;

            for (NotificationChannel channel : notificationManager.getNotificationChannels())
                if(channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    return false;

            return true;
        }
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * Compares the stored value with today's UTC day of month, both as strings, and loads an ad
     * only when they differ. The default "000" never equals a value from 1 to 31, so the first run
     * loads one. Only the day number is kept, so a run on the 5th of one month and a resume on the
     * 5th of the next count as the same day.
     */
    private void checkDailyAd() {
        SharedPreferences sharedPref = getSharedPreferences("dia", Context.MODE_PRIVATE);
        String savedDayValue = sharedPref.getString("dia", "000");
        String tempDay = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_MONTH));
        if (!savedDayValue.equals(tempDay)) {

            // The new day is saved before loadAd starts, so a failed or cancelled load still
            // counts for today, and no further ad is requested until the day number changes.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("dia", tempDay);
            editor.apply();
            loadAd();
        }
    }

    /**
     * Shows a cancellable spinner, then requests an interstitial. On success the ad is shown at
     * once through showAd, and the spinner stays up until the ad is dismissed or fails to show. On
     * failure the spinner is closed and interstitialAd is cleared.
     */
    private void loadAd() {
        adProgressDialog = new ProgressDialog(this);
        adProgressDialog.setTitle("Por favor, aguarde");
        adProgressDialog.setMessage("Carregando ADS");
        adProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        adProgressDialog.setCancelable(true);
        adProgressDialog.show();
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(
                this,
                adUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        interstitialAd = null;
                        // Dismissing a dialog can throw once the activity window has gone away,
                        // and the load result may arrive after that, so any exception here is
                        // swallowed.
                        try {
                            if (adProgressDialog.isShowing())
                                adProgressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Displays the ad straight away. The callback attached next clears
                        // interstitialAd and closes the spinner when the ad is dismissed or cannot
                        // be shown.
                        showAd();
                        Log.i(TAG, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when the ad is clicked.
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when the ad is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                // Clearing the reference keeps showAd from showing the same ad a
                                // second time; another ad needs a new loadAd call.
                                interstitialAd = null;
                                try {
                                    if (adProgressDialog.isShowing())
                                        adProgressDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                                interstitialAd = null;
                                try {
                                    if (adProgressDialog.isShowing())
                                        adProgressDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_curtir) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
            startActivity(i);
        } else if (id == R.id.nav_share) {
            String shareBody = "Áudio Mensagens prontas,\nBaixe agora o melhor aplicativo de Telemensagens, ouça e envie as melhores mensagens em áudio para quem você ama, baixe no Google Play https://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Compartilhar usando..."));
        } else if (id == R.id.nav_problem) {
            String myPackageName = getApplication().getPackageName();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Relatar Problema com o App " + myPackageName);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Nome:\nCidade:\nTelefone para contato, ou Whatsapp:\nDigite seu problema:");
            startActivity(Intent.createChooser(emailIntent, "Escolha um App de Email"));
        } else if (id == R.id.nav_env) {
            Intent intentSendedTone = new Intent(this, Tech_Enviados.class);
            String noSendItemsFiles = getResources().getString(R.string.nenhume);
            // listFiles returns null when the folder does not exist or cannot be read, so a
            // missing folder and an empty one both show the toast instead of opening an empty
            // screen.
            File folderSendItems = new File(getCacheDir().getPath(), "/Emocao/Send");
            File[] sentFiles = folderSendItems.listFiles();
            if (sentFiles == null || sentFiles.length == 0) {
                Toast.makeText(this, noSendItemsFiles, Toast.LENGTH_LONG).show();
            } else {
                startActivity(intentSendedTone);
            }
        } else if (id == R.id.nav_fav) {
            Intent intent_favorite_list = new Intent(this, Tech_Favoritos.class);
            String noFavItemsFile = getResources().getString(R.string.nenhumf);
            // Same folder that saveFavorite writes to, so the favourites screen opens only after
            // at least one favourite file has been saved.
            File folderFavItems = new File(getCacheDir().getPath(), "/Emocao/Fav");
            File[] favFiles = folderFavItems.listFiles();
            if (favFiles == null || favFiles.length == 0) {
                Toast.makeText(this, noFavItemsFile, Toast.LENGTH_LONG).show();
            } else {
                startActivity(intent_favorite_list);
            }
        } else if (id == R.id.nav_policy) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-policy"));
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (buttonPanel.getVisibility() == View.VISIBLE) {
            // A voice panel opened from a sub-menu entry had the category panel behind it. Closing
            // it brings that panel back and empties the phrase grid, matching what a tap on the
            // panel does.
            if (inSubMenu == 1) {
                if (categoryPanel.getVisibility() == View.GONE) {
                    categoryPanel.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                }
                gridMessages.setAdapter(null);
                inSubMenu = 0;
            }
            buttonPanel.setVisibility(View.GONE);
        } else if (categoryPanel.getVisibility() == View.VISIBLE) {
            loadCategories();
            try {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle("Temas Diversos");
            } catch (NullPointerException npex) {
                npex.printStackTrace();
            }
        } else if (menuState.equals("menu")) {
            menuState = "um";
            try {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(categoryTitle);
            } catch (NullPointerException npex) {
                npex.printStackTrace();
            }
            // messageList is emptied and mainAdapter reattached before the request, so
            // gridCategories shows an empty list with the spinner until the sub-menu feed answers.
            // gridMessages drops its adapter so the phrases no longer show.
            messageList.clear();
            gridCategories.setAdapter(null);
            swipeRefresh.setRefreshing(true);
            gridCategories.setAdapter(mainAdapter);
            backButton.setVisibility(View.GONE);
            gridMessages.setAdapter(null);
            // Each entry needs "titulo", "link", "gênero" and "stream". One missing key throws
            // JSONException for that entry alone, because the try sits inside the loop, so the
            // other entries are still added.
            JsonArrayRequest request = new JsonArrayRequest(categoryUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            swipeRefresh.setRefreshing(true);

                            // Parsing json
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);
                                    AppInfo app = new AppInfo();
                                    app.setPackageName(obj.getString("titulo"));
                                    app.setIconUrl(obj.getString("link"));
                                    app.setCategory(obj.getString("gênero"));
                                    app.setImageUrl(obj.getString("stream"));

                                    messageList.add(app);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            mainAdapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                            // The category panel is shown only when the feed answers. On error it
                            // stays hidden and only the spinner stops.
                            categoryPanel.setVisibility(View.VISIBLE);


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    swipeRefresh.setRefreshing(false);
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } else if (currentMode == 1) {
            currentMode = 0;
            try {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle("Temas Diversos");
            } catch (NullPointerException npex) {
                npex.printStackTrace();
            }
            if (searchMode == 1) {
                searchMode = 0;
            }
            messageList.clear();
            // The new adapter wraps the same messageList object, and the parsers below call
            // notifyDataSetChanged on this field, so they update the adapter that gridMessages
            // receives further down.
            mainAdapter = new CategoryListAdapter(this, messageList);
            if (categoryPanel.getVisibility() == View.VISIBLE) {
                YoYo.with(Techniques.FadeOut).duration(700).playOn(categoryPanel);
                // The panel is hidden 701 ms after its 700 ms fade starts, so it becomes GONE just
                // after the animation ends instead of cutting it short.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoryPanel.setVisibility(View.GONE);
                    }
                }, 700 + 1);
            }

            // Handler for the top-level grid. A "play" entry shows the voice buttons, and a "menu"
            // entry loads a sub-menu into gridCategories. While currentMode is still 1, a tap only
            // shows the category panel again. Theme entries have no long-press dialog.
            gridMessages.setOnItemLongClickListener(null);
            gridMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // currentMode is 0 by the time the user can tap, since this branch has already
                    // set it. The check only matters if loadMessages switches the mode again while
                    // this handler is still attached.
                    if (currentMode == 1) {
                        if (categoryPanel.getVisibility() == View.GONE) {
                            categoryPanel.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                        }
                        Log.e(TAG, "onItemClick: str1 1");
                    } else {
                        // Values are read under their parsing names: getIconUrl holds the JSON
                        // "link", getImageUrl the "stream" type ("play" or "menu"), getTitle the
                        // "imagemtechsage" image and getPackageName the "titulo" label.
                        AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                        currentLink = data.getIconUrl();
                        // Every "embed" in the link becomes "download", for example "host/embed/a"
                        // becomes "host/download/a".
                        currentLink = currentLink.replaceAll("embed", "download");
                        try {
                            if(currentLink.contains("mobile.tk")){
                                // The dot is escaped, so only the literal "mobile.tk" is
                                // rewritten, wherever it occurs in the string, path included.
                                currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                            }
                        } catch (Exception e) {
                        }
                        mediaType = data.getImageUrl();
                        Log.e(TAG, "onItemClick: str2 "+mediaType);
                        imageUrl = data.getTitle();
                        // If the image value is null, contains throws and the catch skips the
                        // rewrite. The null check below then leaves the stored "imagem" preference
                        // as it was.
                        try {
                            if (imageUrl.contains("mobile.tk")) {
                                imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                            }
                        } catch (Exception e) {
                        }
                        itemImage = data.getTitle();
                        selectedTitle = data.getPackageName();
                        try {
                            if (getSupportActionBar() != null)
                                getSupportActionBar().setTitle(selectedTitle);
                        } catch (NullPointerException npex) {
                            npex.printStackTrace();
                        }
                        buttonFeminine.setVisibility(View.INVISIBLE);
                        buttonMasculine.setVisibility(View.INVISIBLE);
                        // Stores the tapped entry's image under "imagem" in the "genero"
                        // preferences. loadMessages later writes the voice label into the same
                        // file under the key "genero".
                        SharedPreferences prf = getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prf.edit();
                        if (imageUrl != null) {
                            editor.putString("imagem", "" + imageUrl);
                        }
                        editor.apply();
                        YoYo.with(Techniques.FadeOut).duration(700).playOn(mainPanel);
                        if (mediaType.equals("play")) {
                            if (currentMode == 0) {
                                buttonPanel.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                                // The buttons were made INVISIBLE above and bounce in 500 ms
                                // later, after the panel's fade-in has started.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buttonFeminine.setVisibility(View.VISIBLE);
                                        buttonMasculine.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                        YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                                    }
                                }, 500);

                                // The button listeners are replaced on every tap. Their code reads
                                // currentLink and selectedTitle when clicked, so a click always
                                // acts on the entry tapped last.
                                buttonFeminine.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        voiceGender = "feminino";
                                        // loadMessages only queues a request. The title changes
                                        // and the panel slides out while it runs, and the panel is
                                        // removed 750 ms later, once its 700 ms fade is over.
                                        loadMessages(currentLink);
                                        try {
                                            if (getSupportActionBar() != null)
                                                getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                        } catch (NullPointerException npex) {
                                            npex.printStackTrace();
                                        }
                                        YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                        YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                        YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonPanel.setVisibility(View.GONE);

                                            }
                                        }, 700 + 50);
                                    }
                                });
                                buttonMasculine.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        voiceGender = "masculino";
                                        loadMessages(currentLink);
                                        YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                        try {
                                            if (getSupportActionBar() != null)
                                                getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                        } catch (NullPointerException npex) {
                                            npex.printStackTrace();
                                        }
                                        YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                        YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonPanel.setVisibility(View.GONE);

                                            }
                                        }, 700 + 50);

                                    }
                                });
                            }
                        }
                        // A "menu" entry becomes a sub-menu. Its link is recorded as categoryUrl
                        // for later back presses, gridCategories gets a handler for the new
                        // entries, and the feed is loaded into messageList, which gridCategories
                        // then shows through mainAdapter.
                        if (mediaType.equals("menu")) {
                            backButton.setVisibility(View.GONE);
                            try{
                                if(currentLink.contains("mobile.tk")){
                                    currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                }
                            } catch (Exception e) {
                            }
                            categoryUrl = currentLink;
                            categoryTitle = selectedTitle;
                            // Entries in this sub-menu react only to "play". A "menu" entry here
                            // still sets inSubMenu, menuState and the title, but opens nothing
                            // further.
                            gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                                    currentLink = data.getIconUrl();
                                    if(currentLink.contains("mobile.tk")){
                                        currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                    }
                                    mediaType = data.getImageUrl();
                                    imageUrl = data.getTitle();
                                    try {
                                        if (imageUrl.contains("mobile.tk")) {
                                            imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                                        }
                                    } catch (Exception e) {
                                        // nothing
                                    }
                                    // Marks that the voice panel was opened from inside a
                                    // sub-menu, so closing it restores the category panel.
                                    // menuState "menu" makes the back press after a phrase list
                                    // reload categoryUrl.
                                    inSubMenu = 1;
                                    menuState = "menu";
                                    selectedTitle = data.getPackageName();
                                    try {
                                        if (getSupportActionBar() != null)
                                            getSupportActionBar().setTitle(selectedTitle);
                                    } catch (NullPointerException npex) {
                                        npex.printStackTrace();
                                    }
                                    buttonFeminine.setVisibility(View.INVISIBLE);
                                    buttonMasculine.setVisibility(View.INVISIBLE);
                                    if (mediaType.equals("play")) {
                                        buttonPanel.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonFeminine.setVisibility(View.VISIBLE);
                                                buttonMasculine.setVisibility(View.VISIBLE);
                                                YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                                YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                                            }
                                        }, 500);
                                        buttonFeminine.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                voiceGender = "feminino";
                                                loadMessages(currentLink);
                                                try {
                                                    if (getSupportActionBar() != null)
                                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                } catch (NullPointerException npex) {
                                                    npex.printStackTrace();
                                                }
                                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                final Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        buttonPanel.setVisibility(View.GONE);

                                                    }
                                                }, 700 + 50);
                                            }
                                        });
                                        buttonMasculine.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                voiceGender = "masculino";
                                                loadMessages(currentLink);
                                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                try {
                                                    if (getSupportActionBar() != null)
                                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                } catch (NullPointerException npex) {
                                                    npex.printStackTrace();
                                                }
                                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                final Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        buttonPanel.setVisibility(View.GONE);

                                                    }
                                                }, 700 + 50);

                                            }
                                        });
                                    }
                                }
                            });
                            // Creating volley request obj

                            messageList.clear();
                            // Detaching and reattaching makes gridCategories redraw from the
                            // cleared list. gridMessages loses its adapter, because both grids
                            // would otherwise show the same mainAdapter contents.
                            gridCategories.setAdapter(null);
                            swipeRefresh.setRefreshing(true);
                            gridCategories.setAdapter(mainAdapter);
                            backButton.setVisibility(View.GONE);
                            gridMessages.setAdapter(null);
                            JsonArrayRequest menuRequest = new JsonArrayRequest(currentLink,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            Log.d(TAG, response.toString());
                                            swipeRefresh.setRefreshing(true);

                                            // Parsing json
                                            for (int i = 0; i < response.length(); i++) {
                                                try {

                                                    JSONObject obj = response.getJSONObject(i);
                                                    AppInfo app = new AppInfo();
                                                    app.setPackageName(obj.getString("titulo"));
                                                    app.setIconUrl(obj.getString("link"));
                                                    app.setCategory(obj.getString("gênero"));
                                                    app.setImageUrl(obj.getString("stream"));

                                                    messageList.add(app);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            // notifying list adapter about data changes
                                            // so that it renders the list view with updated data
                                            mainAdapter.notifyDataSetChanged();
                                            swipeRefresh.setRefreshing(false);
                                            YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                                            categoryPanel.setVisibility(View.VISIBLE);


                                        }
                                    }, new Response.ErrorListener() {

                                // On failure the spinner stops and gridCategories is set to one
                                // column. The category panel keeps whatever visibility it had.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                                    swipeRefresh.setRefreshing(false);
                                    float scale = getResources().getDisplayMetrics().density;
                                    getWindowManager().getDefaultDisplay().getWidth();
                                    gridCategories.setNumColumns(1);
                                }
                            });

                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(menuRequest);
                        }
                    }
                }
            });
            // Root list load: gridMessages shows mainAdapter again, encodedUrlB is tried first and
            // encodedUrlA only after it fails. decodeUrls has already replaced both with plain
            // URLs.
            messageList.clear();
            gridMessages.setAdapter(null);
            gridMessages.setAdapter(mainAdapter);
            backButton.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            // Creating volley request obj
            JsonArrayRequest backMenuRequest = new JsonArrayRequest(encodedUrlB,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            swipeRefresh.setRefreshing(true);

                            // Parsing json
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);
                                    AppInfo app = new AppInfo();
                                    // "titulo", "link", "gênero" and "stream" are required, while
                                    // a missing "imagemtechsage" is caught on its own, so that
                                    // entry is kept without an image.
                                    app.setPackageName(obj.getString("titulo"));
                                    try {
                                        app.setTitle(obj.getString("imagemtechsage"));
                                    } catch (Exception eprev) {
                                        eprev.printStackTrace();
                                    }
                                    app.setIconUrl(obj.getString("link"));
                                    app.setCategory(obj.getString("gênero"));
                                    app.setImageUrl(obj.getString("stream"));

                                    messageList.add(app);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            mainAdapter.notifyDataSetChanged();
                            // Whatever the screen width, the root list is laid out in a single
                            // column once the feed has arrived.
                            float scale = getResources().getDisplayMetrics().density;
                            getWindowManager().getDefaultDisplay().getWidth();

                            gridMessages.setNumColumns(1);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    swipeRefresh.setRefreshing(false);
                    // The fallback request is made only from the error handler, so each load sends
                    // at most two requests. If this one fails too, messageList stays empty.
                    JsonArrayRequest jsonArrayMenuRequest = new JsonArrayRequest(encodedUrlA,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    Log.d(TAG, response.toString());
                                    swipeRefresh.setRefreshing(true);

                                    // Parsing json
                                    for (int i = 0; i < response.length(); i++) {
                                        try {

                                            JSONObject obj = response.getJSONObject(i);
                                            AppInfo app = new AppInfo();
                                            app.setPackageName(obj.getString("titulo"));
                                            app.setIconUrl(obj.getString("link"));
                                            app.setCategory(obj.getString("gênero"));
                                            app.setImageUrl(obj.getString("stream"));
                                            try {
                                                app.setTitle(obj.getString("imagemtechsage"));
                                            } catch (Exception eprev) {
                                                eprev.printStackTrace();
                                            }

                                            messageList.add(app);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // notifying list adapter about data changes
                                    // so that it renders the list view with updated data
                                    mainAdapter.notifyDataSetChanged();
                                    swipeRefresh.setRefreshing(false);
                                    float scale = getResources().getDisplayMetrics().density;
                                    getWindowManager().getDefaultDisplay().getWidth();

                                    gridMessages.setNumColumns(1);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(jsonArrayMenuRequest);
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(backMenuRequest);
            // The branch already set currentMode to 0 at its start; the requests above answer
            // later and do not change it.
            currentMode = 0;
        } else {
            super.onBackPressed();
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: decodeUrls runs before any request, and every view that
        // loadCategories touches, including categoryPanel, both grids, backButton and the refresh
        // layout, is looked up before the final loadCategories call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home icon to the drawer, and syncState makes that icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        decodeUrls();
        backButton = findViewById(R.id.fbback);
        // The floating back button runs the same state chain as the system back key, so both undo
        // the same level.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Initial state: no sub-menu is open, menuState is "um", and categoryTitle has a default
        // until a "menu" entry is tapped.
        inSubMenu = 0;
        menuState = "um";
        categoryTitle = "MainActivity";
        try {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle("Temas Diversos");
        } catch (NullPointerException npex) {
            npex.printStackTrace();
        }
        // Created before the first load, so the parsers, which call
        // mainAdapter.notifyDataSetChanged, find an adapter from the very first response.
        mainAdapter = new CategoryListAdapter(this, messageList);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        mainPanel = findViewById(R.id.relgeral);
        adManager = new j(this);
        String adId = "YOUR_BANNER_AD_UNIT_ID";
        LinearLayout adLayout = findViewById(R.id.ads);
        AdLoader.loadStandardBanner(this, adId, adLayout);
        // Pull-to-refresh repeats the current level: the root list in mode 0, or the phrase feed
        // for currentLink in mode 1, with the voice set by the button that started phrase mode.
        // Inside a sub-menu currentMode is 0, so a refresh there goes back to the root list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                              @Override
                                              public void onRefresh() {
                                                  if (currentMode == 0)
                                                      loadCategories();
                                                  else if (currentMode == 1) {
                                                      if(currentLink.contains("mobile.tk")){
                                                          currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                                      }
                                                      loadMessages(currentLink);
                                                  }
                                              }
                                          }
        );
        buttonPanel = findViewById(R.id.relbt);
        categoryPanel = findViewById(R.id.relcateg);
        // A tap on the category panel itself, outside its grid entries, returns to the root list.
        categoryPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadCategories();
            }
        });

        // Asked once per launch whenever notificationsAllowed reports a block. Item 0 only closes
        // the dialog, and item 1 opens the app's notification settings. Any exception while
        // building or showing the dialog is ignored, so startup continues.
        try {
            if (!notificationsAllowed())
            {
                CharSequence[] dialogList = {getString(R.string.negar), getString(R.string.permitir)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.permita);
                builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 1:
                                Toast.makeText(MainActivity.this, R.string.allow_notify, Toast.LENGTH_SHORT).show();
                                // The package is passed both under "app_package" with the uid and
                                // under "android.provider.extra.APP_PACKAGE", so settings screens
                                // reading either form can find the app.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                                startActivity(intent);
                            // Case 1 has no break and falls into default, which only breaks, so
                            // the fall-through changes nothing.
                            default:
                                break;
                        }

                    }
                });
                builder.show();
            }
        }catch (Exception ex){}

        // Tapping the voice panel cancels the voice choice. The buttons slide out over 1000 ms and
        // the panel is removed 50 ms after that. From a sub-menu the category panel returns and
        // the phrase grid is emptied, as on back.
        buttonPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (buttonPanel.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.SlideOutRight).duration(1000).playOn(buttonFeminine);
                    YoYo.with(Techniques.SlideOutLeft).duration(1000).playOn(buttonMasculine);
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                    final Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            buttonPanel.setVisibility(View.GONE);

                        }
                    }, 1000 + 50);
                    if (inSubMenu == 1) {
                        if (categoryPanel.getVisibility() == View.GONE) {
                            categoryPanel.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                        }
                        gridMessages.setAdapter(null);
                        inSubMenu = 0;
                    }
                }
            }
        });
        // These lookups come after the listeners above, which only read the fields once clicked,
        // but before loadCategories, which uses both grids straight away.
        buttonFeminine = findViewById(R.id.btvf);
        buttonMasculine = findViewById(R.id.btvm);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        gridMessages = findViewById(R.id.lv);
        gridCategories = findViewById(R.id.listcateg);
        // First root load. It sets currentMode to 0 and installs the click handler for
        // gridMessages.
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setIconified(true);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(getApplicationContext(), query, Toast.LENGTH_LONG).show();
                searchQuery = query.toLowerCase(Locale.getDefault());
                if (currentMode == 0)
                    mainAdapter.filter(query);
                else if (currentMode == 1) {
                    searchMode = 1;
                    try {
                        // Phrase mode lowercases the query, URL-encodes it as UTF-8 and turns "+"
                        // into "%20", so "Bom Dia" becomes "bom%20dia" and spaces are never sent
                        // as "+".
                        searchQuery = URLEncoder.encode(searchQuery, "UTF-8");
                        searchQuery = searchQuery.replaceAll("\\+", "%20");
                        phraseAdapter.filter(searchQuery);
                        Log.d("TEST", searchQuery);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        phraseAdapter.filter(searchQuery);
                    }
                }

                return true;

            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchQuery = query.toLowerCase(Locale.getDefault());
                if (currentMode == 0)
                    mainAdapter.filter(searchQuery);
                else if (currentMode == 1) {
                    searchMode = 1;
                    try {
                        searchQuery = URLEncoder.encode(searchQuery, "UTF-8");
                        searchQuery = searchQuery.replaceAll("\\+", "%20");
                        phraseAdapter.filter(searchQuery);
                        Log.d("TEST", searchQuery);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        phraseAdapter.filter(searchQuery);
                    }
                }
                return true;

            }

        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share2) {
            String shareBody = "Áudio Mensagens prontas,\nBaixe agora o melhor aplicativo de Telemensagens, ouça e envie as melhores mensagens em áudio para quem você ama, baixe no Google Play https://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Compartilhar usando..."));
            return true;
        }
        if (id == R.id.nav_problem2) {
            String myPackageName = getApplication().getPackageName();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Relatar Problema com o App " + myPackageName);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Nome:\nCidade:\nTelefone para contato, ou Whatsapp:\nDigite seu problema:");
            startActivity(Intent.createChooser(emailIntent, "Escolha um App de Email"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();
        if (selectedTitle == null) {
            selectedTitle = "MainActivity";
        }
        try {
            checkDailyAd();
        } catch (Exception e) {
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void run() {

        try {

            synchronized (progressThread) {
                while (progressCounter <= 4) {
                    // wait releases the monitor while it sleeps, so a notify on progressThread
                    // would end a step early. The loop runs for counter values 0 through 4, and
                    // each pass adds 1.
                    progressThread.wait(850);
                    progressCounter++;
                    handler.post(new Runnable() {
                        public void run() {
                            // The posted code reads progressCounter when it runs, not when it was
                            // posted, so it normally shows 50, 100 and so on up to 250, unless a
                            // later increment happens first.
                            progressDialog.setProgress(progressCounter * 50);

                        }
                    });

                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalMonitorStateException e) {
            e.printStackTrace();
        }
        // Once the loop ends or is interrupted, progressThread is interrupted. If run() is
        // executing on that thread, this sets its own interrupt flag.
        synchronized (progressThread) {
            progressThread.interrupt();
        }

    }

    /**
     * Shows the loaded interstitial. It does nothing while no ad is loaded, or after the shown ad
     * has been cleared by its callback.
     */
    public void showAd() {
        if (interstitialAd != null)
            interstitialAd.show(this);
    }

    @SuppressLint("LongLogTag")
    public void loadMessages(String url) {
        try {
            if(url.contains("mobile.tk")){
                url = url.replaceAll("mobile\\.tk", "mobile.xyz");
            }
        } catch (Exception e) {
        }
        Log.e(TAG, "lermenu: " + url);
        // Same timing as elsewhere: the panel becomes GONE one millisecond after its 700 ms fade
        // has finished.
        if (categoryPanel.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOut).duration(700).playOn(categoryPanel);
            final Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    categoryPanel.setVisibility(View.GONE);
                }
            }, 700 + 1);
        }

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // The spinner is turned on here and turned off inside the loop after each
                        // entry is handled. With an empty array, or when every entry fails, it
                        // stays on until another load stops it.
                        swipeRefresh.setRefreshing(true);

                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);
                                AppInfo app = new AppInfo();
                                app.setPackageName(obj.getString("titulo"));
                                // Stores the chosen voice's label under "genero", next to the
                                // "imagem" value written on the tap, and copies the entry's female
                                // phrase array into messageArray. Each element must be a JSON
                                // string, because it is cast with (String).
                                if (voiceGender.equals("feminino")) {
                                    SharedPreferences prf2 = getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = prf2.edit();
                                    editor2.putString("genero", "Voz Feminina");
                                    editor2.apply();
                                    JSONArray array = obj.getJSONArray("mensFem");
                                    List<String> phrases = new ArrayList<String>();
                                    for (int b = 0; b < array.length(); b++) {

                                        phrases.add((String) array.get(b));
                                    }
                                    messageArray = phrases.toArray(new String[phrases.size()]);

                                    // currentMode switches to 1 only after a voice matched and its
                                    // array was read. A missing "mensFem" key throws JSONException
                                    // first, which leaves the mode unchanged for that entry.
                                    currentMode = 1;
                                }
                                if (voiceGender.equals("masculino")) {

                                    SharedPreferences prf2 = getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = prf2.edit();
                                    editor2.putString("genero", "Voz Masculina");
                                    editor2.apply();
                                    JSONArray array = obj.getJSONArray("mensMasc");
                                    List<String> phrases = new ArrayList<String>();
                                    for (int b = 0; b < array.length(); b++) {

                                        phrases.add((String) array.get(b));
                                    }
                                    messageArray = phrases.toArray(new String[phrases.size()]);
                                    currentMode = 1;
                                }
                                // shuffledList is cleared once per entry, so when a response holds
                                // several entries, only the phrases of the last parsed entry reach
                                // phraseAdapter.
                                shuffledList.clear();
                                // Arrays.asList is a view over messageArray, so the shuffle
                                // reorders the array itself. For example ["a","b","c"] may become
                                // ["c","a","b"], and each phrase then becomes one Option in that
                                // order.
                                List<String> mArray = Arrays.asList(messageArray);
                                Collections.shuffle(mArray);
                                messageArray = mArray.toArray(new String[mArray.size()]);
                                for (int v = 0; v < messageArray.length; v++) {
                                    String current = messageArray[v];
                                    Option o = new Option(current);
                                    shuffledList.add(o);

                                }
                                // A new adapter is built for each entry; the delayed block below
                                // installs whichever one was made last.
                                phraseAdapter = new MessageAdapter(MainActivity.this, shuffledList);

                                swipeRefresh.setRefreshing(false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs 500 ms after the response. It detaches and reattaches the grid so
                        // it shows phraseAdapter in one column, and it makes the back button
                        // visible so the phrase list can be left.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gridMessages.setAdapter(null);
                                mainAdapter.notifyDataSetChanged();
                                gridMessages.setAdapter(phraseAdapter);
                                backButton.setVisibility(View.VISIBLE);
                                try{
                                    phraseAdapter.notifyDataSetChanged();
                                } catch (Exception e) {}
                                gridMessages.setNumColumns(1);
                            }
                        }, 500);
                        // A long press opens a two-item dialog. Index 0 saves the pressed phrase
                        // as a favourite, and index 1 shares the store link naming selectedTitle.
                        // The pressed item's label is kept in phraseLink for the favourite code,
                        // so currentLink still names the feed that pull-to-refresh reloads.
                        gridMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                AlertDialog.Builder builder;
                                // Both branches build the same two-item dialog, so a long press
                                // behaves the same in either mode. phraseLink is the pressed
                                // Option's label and becomes the fourth line of the favourite
                                // file.
                                if (currentMode == 1) {

                                    // The grid holds Option items here because this listener is
                                    // only attached together with phraseAdapter. loadCategories
                                    // and the back branch for phrase mode remove it again.
                                    Option clickedItem = (Option) parent.getItemAtPosition(position);
                                    final String phraseLink = clickedItem.getLabel();
                                    final String addFavorite = getResources().getString(R.string.adfav);
                                    final String chooseTitle = getResources().getString(R.string.opcoes);
                                    final String shareApp = getResources().getString(R.string.compartap);
                                    final String greetingText = getResources().getString(R.string.ola);
                                    final String downloadText = getResources().getString(R.string.baixe);
                                    final String appName = getResources().getString(R.string.app_name);
                                    final String subjectText = getResources().getString(R.string.ouca);
                                    final String chooserTitle = getResources().getString(R.string.compu);
                                    final String permi = getResources().getString(R.string.permi);
                                    final String nao = getResources().getString(R.string.nao);
                                    final String preciso = getResources().getString(R.string.preciso);
                                    final String vprec = getResources().getString(R.string.vprec);
                                    final CharSequence[] items = {addFavorite, shareApp};
                                    builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle(chooseTitle);
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        @SuppressLint("LongLogTag")
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            switch (item) {
                                                case 0:
                                                    // store favorite: clean up the file name taken from the link
                                                    try{
                                                        // The favourite name is built from the last path
                                                        // segment of the phrase link, everything after the
                                                        // final '/'. The steps run in this order: URL-decode
                                                        // as UTF-8, spell out "15", remove the first "1",
                                                        // remove the first "5", add a space after each
                                                        // hyphen, lowercase, drop the first hyphen, then
                                                        // apply cleanTitle. Example: ".../Bom-Dia.mp3"
                                                        // gives "bom dia ", and "Parabens-15.mp3" gives
                                                        // "parabens quinze ". A
                                                        // malformed escape such as "50%off" makes URLDecoder
                                                        // throw IllegalArgumentException, which is caught
                                                        // below, and then nothing is saved.
                                                        String normalizedTitle = cleanTitle(URLDecoder.decode(phraseLink.substring(phraseLink.lastIndexOf('/') + 1), "UTF-8").replaceAll("15", "quinze").replaceFirst("1", "").replaceFirst("5", "").replaceAll("-", "- ").toLowerCase().replaceFirst("-", ""));
                                                        if(normalizedTitle.endsWith("-")){
                                                            normalizedTitle = normalizedTitle.substring(0,normalizedTitle.length()-1);
                                                            // WordUtils.capitalize upper-cases the first letter
                                                            // of each space-separated word, so "bom dia " is
                                                            // saved under the name "Bom Dia ". selectedTitle and
                                                            // itemImage are read when the item is chosen, not
                                                            // when the press started.
                                                            saveFavorite(selectedTitle, WordUtils.capitalize(normalizedTitle),itemImage,phraseLink);
                                                        } else { saveFavorite(selectedTitle, WordUtils.capitalize(normalizedTitle),itemImage,phraseLink); }
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    } catch (IllegalArgumentException ex) { ex.printStackTrace(); }

                                                    break;
                                                case 1:
                                                    // share
                                                    String message = greetingText + "''" + selectedTitle + "''" + downloadText + " \uD83D\uDC47 \uD83D\uDC47 \uD83D\uDC47\n\n " + appName + "\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                                    sharingIntent.setType("text/plain");
                                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                    startActivity(Intent.createChooser(sharingIntent, chooserTitle));
                                                    break;


                                            }

                                        }
                                    });


                                } else {
                                    Option clickedItem = (Option) parent.getItemAtPosition(position);
                                    final String phraseLink = clickedItem.getLabel();
                                    final String addFavorite = getResources().getString(R.string.adfav);
                                    final String chooseTitle = getResources().getString(R.string.opcoes);
                                    final String shareApp = getResources().getString(R.string.compartap);
                                    final String greetingText = getResources().getString(R.string.ola);
                                    final String downloadText = getResources().getString(R.string.baixe);
                                    final String appName = getResources().getString(R.string.app_name);
                                    final String subjectText = getResources().getString(R.string.ouca);
                                    final String chooserTitle = getResources().getString(R.string.compu);
                                    final String permi = getResources().getString(R.string.permi);
                                    final String nao = getResources().getString(R.string.nao);
                                    final String preciso = getResources().getString(R.string.preciso);
                                    final String vprec = getResources().getString(R.string.vprec);
                                    final CharSequence[] items = {addFavorite, shareApp};
                                    builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle(chooseTitle);
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            switch (item) {
                                                case 0:
                                                    // store favorite: clean up the file name taken from the link
                                                    try{
                                                        // Same cleanup as in the mode 1 branch. For instance
                                                        // "Feliz%20Natal-2.mp3" decodes to "Feliz
                                                        // Natal-2.mp3", the hyphen steps and lowercasing
                                                        // give "feliz natal 2.mp3", and cleanTitle then
                                                        // removes the digit and handles the dot and "mp3".
                                                        String normalizedTitle = cleanTitle(URLDecoder.decode(phraseLink.substring(phraseLink.lastIndexOf('/') + 1), "UTF-8").replaceAll("15", "quinze").replaceFirst("1", "").replaceFirst("5", "").replaceAll("-", "- ").toLowerCase().replaceFirst("-", ""));
                                                        if(normalizedTitle.endsWith("-")){
                                                            normalizedTitle = normalizedTitle.substring(0,normalizedTitle.length()-1);
                                                            saveFavorite(selectedTitle, WordUtils.capitalize(normalizedTitle),itemImage, phraseLink);
                                                        } else { saveFavorite(selectedTitle, WordUtils.capitalize(normalizedTitle),itemImage,phraseLink); }
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    } catch (IllegalArgumentException ex) { ex.printStackTrace(); }

                                                    break;
                                                case 1:
                                                    // share
                                                    String message = greetingText + "''" + selectedTitle + "''" + downloadText + " \uD83D\uDC47 \uD83D\uDC47 \uD83D\uDC47\n\n " + appName + "\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                                    sharingIntent.setType("text/plain");
                                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                    startActivity(Intent.createChooser(sharingIntent, chooserTitle));
                                                    break;


                                            }

                                        }
                                    });
                                }
                                // builder is assigned in both branches, so create always has a
                                // dialog to build. Returning true consumes the long press, so it
                                // is not also treated as a click.
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                return true;
                            }
                        });


                    }
                }, new Response.ErrorListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                swipeRefresh.setRefreshing(false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);

    }

    @SuppressLint("LongLogTag")
    public void loadCategories() {
        try {
            // currentLink is null until the first tap, and the try absorbs the
            // NullPointerException that contains then throws.
            if(currentLink.contains("mobile.tk")) {
                currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
            }
        } catch (Exception e) {
        }
        if (categoryPanel.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOut).duration(700).playOn(categoryPanel);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    categoryPanel.setVisibility(View.GONE);
                }
            }, 700 + 1);
        }
        // Replaces any phrase-list handler left on the grid by an earlier load, and drops the
        // phrases' long-press dialog, which theme entries do not have.
        gridMessages.setOnItemLongClickListener(null);
        gridMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Phrase rows take this grid over in mode 1 and open their message themselves.
                if (currentMode == 1) return;
                AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                currentLink = data.getIconUrl();
                // Only top-level handlers change "embed" to "download". Links inside sub-menus are
                // used as given apart from the host rewrite.
                currentLink = currentLink.replaceAll("embed", "download");
                try{
                    if(currentLink.contains("mobile.tk")){
                        currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                    }
                } catch (Exception e) {
                }
                mediaType = data.getImageUrl();
                imageUrl = data.getTitle();
                try {
                    if (imageUrl.contains("mobile.tk")) {
                        imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                    }
                } catch (Exception e) {
                }
                itemImage = data.getTitle();
                selectedTitle = data.getPackageName();
                Log.e(TAG, "onItemClick: str1 "+mediaType);
                try {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(selectedTitle);
                } catch (NullPointerException npex) {
                    npex.printStackTrace();
                }
                buttonFeminine.setVisibility(View.INVISIBLE);
                buttonMasculine.setVisibility(View.INVISIBLE);
                // Both handlers write the tapped image into the "genero" preferences before
                // mainPanel fades, so the value is stored even if no voice is chosen afterwards.
                SharedPreferences prf = getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prf.edit();
                if (imageUrl != null) {
                    editor.putString("imagem", "" + imageUrl);
                }
                editor.apply();
                YoYo.with(Techniques.FadeOut).duration(700).playOn(mainPanel);
                if (mediaType.equals("play")) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (currentMode == 0) {
                        buttonPanel.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                buttonFeminine.setVisibility(View.VISIBLE);
                                buttonMasculine.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                            }
                        }, 500);

                        // As with the other voice buttons, these listeners replace the ones set by
                        // an earlier tap and read the shared fields only when clicked.
                        buttonFeminine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                voiceGender = "feminino";
                                loadMessages(currentLink);
                                try {
                                    if (getSupportActionBar() !=null)
                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                } catch (NullPointerException npex) {
                                    npex.printStackTrace();
                                }
                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buttonPanel.setVisibility(View.GONE);

                                    }
                                }, 700 + 50);
                            }
                        });
                        buttonMasculine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                voiceGender = "masculino";
                                loadMessages(currentLink);
                                try {
                                    if (getSupportActionBar()!=null)
                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                } catch (NullPointerException npex) {
                                    npex.printStackTrace();
                                }
                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buttonPanel.setVisibility(View.GONE);

                                    }
                                }, 700 + 50);

                            }
                        });
                    }
                }
                // Opens level one of the nesting. categoryUrl and categoryTitle record this
                // sub-menu for the back key, and gridCategories receives the handler for its
                // entries before the feed is requested, so taps on the new entries go straight to
                // it.
                if (mediaType.equals("menu")) {
                    backButton.setVisibility(View.GONE);
                    try{
                        if(currentLink.contains("mobile.tk")){
                            currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                        }
                    } catch (Exception e) {
                    }
                    categoryUrl = currentLink;
                    categoryTitle = selectedTitle;
                    // Level-one handler. A "play" entry shows the voice buttons, and a "menu"
                    // entry opens level two with the same steps, replacing this handler on
                    // gridCategories.
                    gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                            currentLink = data.getIconUrl();
                            if(currentLink.contains("mobile.tk")){
                                currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                            }
                            mediaType = data.getImageUrl();
                            imageUrl = data.getTitle();
                            try {
                                if (imageUrl.contains("mobile.tk")) {
                                    imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                                }
                            } catch (Exception e) {
                                // nothing
                            }
                            selectedTitle = data.getPackageName();
                            // From here on, closing the voice panel restores the category panel,
                            // and menuState "menu" makes back after a phrase list reload the
                            // sub-menu recorded in categoryUrl.
                            inSubMenu = 1;
                            menuState = "menu";
                            try {
                                if (getSupportActionBar() != null)
                                    getSupportActionBar().setTitle(selectedTitle);
                            } catch (NullPointerException npex) {
                                npex.printStackTrace();
                            }
                            buttonFeminine.setVisibility(View.INVISIBLE);
                            buttonMasculine.setVisibility(View.INVISIBLE);
                            if (mediaType.equals("play")) {
                                buttonPanel.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        buttonFeminine.setVisibility(View.VISIBLE);
                                        buttonMasculine.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                        YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                                    }
                                }, 500);
                                buttonFeminine.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        voiceGender = "feminino";
                                        loadMessages(currentLink);
                                        try {
                                            if (getSupportActionBar() != null)
                                                getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                        } catch (NullPointerException npex) {
                                            npex.printStackTrace();
                                        }
                                        YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                        YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                        YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonPanel.setVisibility(View.GONE);

                                            }
                                        }, 700 + 50);
                                    }
                                });
                                buttonMasculine.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        voiceGender = "masculino";
                                        loadMessages(currentLink);
                                        YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                        try {
                                            if (getSupportActionBar() != null)
                                                getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                        } catch (NullPointerException npex) {
                                            npex.printStackTrace();
                                        }
                                        YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                        YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonPanel.setVisibility(View.GONE);

                                            }
                                        }, 700 + 50);

                                    }
                                });
                            }
                            // Level two: categoryUrl now points at this deeper feed, so returning
                            // from a phrase list reloads level two rather than level one.
                            if (mediaType.equals("menu")) {
                                backButton.setVisibility(View.GONE);
                                if(currentLink.contains("mobile.tk")){
                                    currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                }
                                categoryUrl = currentLink;
                                categoryTitle = selectedTitle;
                                gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                        AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                                        currentLink = data.getIconUrl();
                                        if(currentLink.contains("mobile.tk")){
                                            currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                        }
                                        mediaType = data.getImageUrl();
                                        imageUrl = data.getTitle();
                                        try {
                                            if (imageUrl.contains("mobile.tk")) {
                                                imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                                            }
                                        } catch (Exception e) {
                                            // nothing
                                        }
                                        inSubMenu = 1;
                                        menuState = "menu";
                                        selectedTitle = data.getPackageName();
                                        try {
                                            if (getSupportActionBar() != null)
                                                getSupportActionBar().setTitle(selectedTitle);
                                        } catch (NullPointerException npex) {
                                            npex.printStackTrace();
                                        }
                                        buttonFeminine.setVisibility(View.INVISIBLE);
                                        buttonMasculine.setVisibility(View.INVISIBLE);
                                        if (mediaType.equals("play")) {
                                            buttonPanel.setVisibility(View.VISIBLE);
                                            YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    buttonFeminine.setVisibility(View.VISIBLE);
                                                    buttonMasculine.setVisibility(View.VISIBLE);
                                                    YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                                    YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                                                }
                                            }, 500);
                                            buttonFeminine.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    voiceGender = "feminino";
                                                    loadMessages(currentLink);
                                                    try {
                                                        if (getSupportActionBar() != null)
                                                            getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                    } catch (NullPointerException npex) {
                                                        npex.printStackTrace();
                                                    }
                                                    YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                    YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                    YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                    final Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            buttonPanel.setVisibility(View.GONE);

                                                        }
                                                    }, 700 + 50);
                                                }
                                            });
                                            buttonMasculine.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    voiceGender = "masculino";
                                                    loadMessages(currentLink);
                                                    YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                    try {
                                                        if (getSupportActionBar() != null)
                                                            getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                    } catch (NullPointerException npex) {
                                                        npex.printStackTrace();
                                                    }
                                                    YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                    YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                    final Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            buttonPanel.setVisibility(View.GONE);

                                                        }
                                                    }, 700 + 50);

                                                }
                                            });
                                        }
                                        if (mediaType.equals("menu")) {
                                            backButton.setVisibility(View.GONE);
                                            if(currentLink.contains("mobile.tk")){
                                                currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                            }
                                            categoryUrl = currentLink;
                                            categoryTitle = selectedTitle;
                                            // Level-three handler. It reacts only to "play"; a
                                            // "menu" entry here updates the title and state but
                                            // loads nothing.
                                            gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                                    AppInfo data = (AppInfo) parent.getItemAtPosition(position);
                                                    currentLink = data.getIconUrl();
                                                    if(currentLink.contains("mobile.tk")){
                                                        currentLink = currentLink.replaceAll("mobile\\.tk", "mobile.xyz");
                                                    }
                                                    mediaType = data.getImageUrl();
                                                    imageUrl = data.getTitle();
                                                    try {
                                                        if (imageUrl.contains("mobile.tk")) {
                                                            imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                                                        }
                                                    } catch (Exception e) {
                                                        // nothing
                                                    }
                                                    inSubMenu = 1;
                                                    menuState = "menu";
                                                    selectedTitle = data.getPackageName();
                                                    try {
                                                        if (getSupportActionBar() != null)
                                                            getSupportActionBar().setTitle(selectedTitle);
                                                    } catch (NullPointerException npex) {
                                                        npex.printStackTrace();
                                                    }
                                                    buttonFeminine.setVisibility(View.INVISIBLE);
                                                    buttonMasculine.setVisibility(View.INVISIBLE);
                                                    if (mediaType.equals("play")) {
                                                        buttonPanel.setVisibility(View.VISIBLE);
                                                        YoYo.with(Techniques.FadeIn).duration(700).playOn(buttonPanel);
                                                        final Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                buttonFeminine.setVisibility(View.VISIBLE);
                                                                buttonMasculine.setVisibility(View.VISIBLE);
                                                                YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(buttonFeminine);
                                                                YoYo.with(Techniques.BounceInRight).duration(1000).playOn(buttonMasculine);

                                                            }
                                                        }, 500);
                                                        buttonFeminine.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                voiceGender = "feminino";
                                                                loadMessages(currentLink);
                                                                try {
                                                                    if (getSupportActionBar() != null)
                                                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                                } catch (NullPointerException npex) {
                                                                    npex.printStackTrace();
                                                                }
                                                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                                final Handler handler = new Handler();
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        buttonPanel.setVisibility(View.GONE);

                                                                    }
                                                                }, 700 + 50);
                                                            }
                                                        });
                                                        buttonMasculine.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                voiceGender = "masculino";
                                                                loadMessages(currentLink);
                                                                YoYo.with(Techniques.SlideOutRight).duration(700).playOn(buttonFeminine);
                                                                try {
                                                                    if (getSupportActionBar() != null)
                                                                        getSupportActionBar().setTitle(selectedTitle + " - " + voiceGender);
                                                                } catch (NullPointerException npex) {
                                                                    npex.printStackTrace();
                                                                }
                                                                YoYo.with(Techniques.SlideOutLeft).duration(700).playOn(buttonMasculine);
                                                                YoYo.with(Techniques.FadeOut).duration(700).playOn(buttonPanel);
                                                                final Handler handler = new Handler();
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        buttonPanel.setVisibility(View.GONE);

                                                                    }
                                                                }, 700 + 50);

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            // Creating volley request obj

                                            messageList.clear();
                                            // Same reset as the other sub-menu loads: the list is
                                            // emptied and reattached, the spinner starts, and the
                                            // phrase grid drops its adapter until the new feed
                                            // arrives.
                                            gridCategories.setAdapter(null);
                                            swipeRefresh.setRefreshing(true);
                                            gridCategories.setAdapter(mainAdapter);
                                            backButton.setVisibility(View.GONE);
                                            gridMessages.setAdapter(null);
                                            JsonArrayRequest deepMenuRequest = new JsonArrayRequest(currentLink,
                                                    new Response.Listener<JSONArray>() {
                                                        @Override
                                                        public void onResponse(JSONArray response) {
                                                            Log.d(TAG, response.toString());
                                                            swipeRefresh.setRefreshing(true);

                                                            // Parsing json
                                                            for (int i = 0; i < response.length(); i++) {
                                                                try {

                                                                    JSONObject obj = response.getJSONObject(i);
                                                                    AppInfo app = new AppInfo();
                                                                    app.setPackageName(obj.getString("titulo"));
                                                                    app.setIconUrl(obj.getString("link"));
                                                                    app.setCategory(obj.getString("gênero"));
                                                                    app.setImageUrl(obj.getString("stream"));

                                                                    messageList.add(app);

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }

                                                            // notifying list adapter about data changes
                                                            // so that it renders the list view with updated data
                                                            mainAdapter.notifyDataSetChanged();
                                                            swipeRefresh.setRefreshing(false);
                                                            YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                                                            categoryPanel.setVisibility(View.VISIBLE);


                                                        }
                                                    }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // On failure the spinner stops and the category grid
                                                    // falls back to one column; the panel stays as it
                                                    // was.
                                                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                                                    swipeRefresh.setRefreshing(false);
                                                    float scale = getResources().getDisplayMetrics().density;
                                                    getWindowManager().getDefaultDisplay().getWidth();
                                                    gridCategories.setNumColumns(1);
                                                }
                                            });

                                            // Adding request to request queue
                                            AppController.getInstance().addToRequestQueue(deepMenuRequest);
                                        }
                                    }
                                });
                                // Creating volley request obj

                                messageList.clear();
                                gridCategories.setAdapter(null);
                                swipeRefresh.setRefreshing(true);
                                gridCategories.setAdapter(mainAdapter);
                                backButton.setVisibility(View.GONE);
                                gridMessages.setAdapter(null);
                                // Loads the level-two feed into the shared messageList and shows
                                // the category panel only when it answers.
                                JsonArrayRequest subMenuRequest = new JsonArrayRequest(currentLink,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.d(TAG, response.toString());
                                                swipeRefresh.setRefreshing(true);

                                                // Parsing json
                                                for (int i = 0; i < response.length(); i++) {
                                                    try {

                                                        JSONObject obj = response.getJSONObject(i);
                                                        AppInfo app = new AppInfo();
                                                        app.setPackageName(obj.getString("titulo"));
                                                        app.setIconUrl(obj.getString("link"));
                                                        app.setCategory(obj.getString("gênero"));
                                                        app.setImageUrl(obj.getString("stream"));

                                                        messageList.add(app);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // notifying list adapter about data changes
                                                // so that it renders the list view with updated data
                                                mainAdapter.notifyDataSetChanged();
                                                swipeRefresh.setRefreshing(false);
                                                YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                                                categoryPanel.setVisibility(View.VISIBLE);


                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                                        swipeRefresh.setRefreshing(false);
                                        float scale = getResources().getDisplayMetrics().density;
                                        getWindowManager().getDefaultDisplay().getWidth();
                                        gridCategories.setNumColumns(1);
                                    }
                                });

                                // Adding request to request queue
                                AppController.getInstance().addToRequestQueue(subMenuRequest);
                            }
                        }
                    });
                    // Creating volley request obj

                    messageList.clear();
                    // Unlike the deeper loads, this first level attaches the adapter before
                    // starting the spinner and, on response, shows the panel first and notifies
                    // the adapter 200 ms later. The list is already filled; only the redraw waits.
                    gridCategories.setAdapter(null);
                    gridCategories.setAdapter(mainAdapter);
                    backButton.setVisibility(View.GONE);
                    gridMessages.setAdapter(null);
                    swipeRefresh.setRefreshing(true);
                    JsonArrayRequest menuRequest = new JsonArrayRequest(currentLink,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    Log.d(TAG, response.toString());
                                    swipeRefresh.setRefreshing(true);

                                    // Parsing json
                                    for (int i = 0; i < response.length(); i++) {
                                        try {

                                            JSONObject obj = response.getJSONObject(i);
                                            AppInfo app = new AppInfo();
                                            app.setPackageName(obj.getString("titulo"));
                                            app.setIconUrl(obj.getString("link"));
                                            app.setCategory(obj.getString("gênero"));
                                            app.setImageUrl(obj.getString("stream"));

                                            messageList.add(app);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    categoryPanel.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.FadeIn).duration(700).playOn(categoryPanel);
                                    // notifying list adapter about data changes
                                    // so that it renders the list view with updated data
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mainAdapter.notifyDataSetChanged();
                                        }
                                    }, 200);
                                    swipeRefresh.setRefreshing(false);
                                    float scale = getResources().getDisplayMetrics().density;
                                    getWindowManager().getDefaultDisplay().getWidth();
                                    // Level one is also laid out in a single column, on success
                                    // here and not only on error as in the deeper levels.
                                    gridCategories.setNumColumns(1);


                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(menuRequest);

                }
            }
        });
        // Root list load. gridMessages shows mainAdapter again with an empty list and a running
        // spinner until encodedUrlB, or its fallback encodedUrlA, answers.
        messageList.clear();
        gridMessages.setAdapter(null);
        gridMessages.setAdapter(mainAdapter);
        backButton.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        // Creating volley request obj
        JsonArrayRequest backMenuRequest = new JsonArrayRequest(encodedUrlB,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        swipeRefresh.setRefreshing(true);

                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);
                                AppInfo app = new AppInfo();
                                app.setPackageName(obj.getString("titulo"));
                                try {
                                    // A missing "imagemtechsage" is caught on its own so the entry
                                    // is still listed without an image. The other four keys are
                                    // required.
                                    app.setTitle(obj.getString("imagemtechsage"));
                                } catch (Exception eprev) {
                                    eprev.printStackTrace();
                                }
                                app.setIconUrl(obj.getString("link"));
                                app.setCategory(obj.getString("gênero"));
                                app.setImageUrl(obj.getString("stream"));

                                messageList.add(app);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        mainAdapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        float scale = getResources().getDisplayMetrics().density;
                        getWindowManager().getDefaultDisplay().getWidth();

                        // The root list is always laid out in one column once the first feed
                        // arrives.
                        gridMessages.setNumColumns(1);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                swipeRefresh.setRefreshing(false);
                // The fallback runs only after the first request failed. Unlike the fallback in
                // the back handler, it leaves the column count unchanged.
                JsonArrayRequest jsonArrayMenuRequest = new JsonArrayRequest(encodedUrlA,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d(TAG, response.toString());
                                swipeRefresh.setRefreshing(true);

                                // Parsing json
                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject obj = response.getJSONObject(i);
                                        AppInfo app = new AppInfo();
                                        app.setPackageName(obj.getString("titulo"));
                                        app.setIconUrl(obj.getString("link"));
                                        try {
                                            app.setTitle(obj.getString("imagemtechsage"));
                                        } catch (Exception eprev) {
                                            eprev.printStackTrace();
                                        }
                                        app.setCategory(obj.getString("gênero"));
                                        app.setImageUrl(obj.getString("stream"));

                                        messageList.add(app);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                mainAdapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        swipeRefresh.setRefreshing(false);
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonArrayMenuRequest);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(backMenuRequest);
        // Runs as soon as the request is queued, not when it answers, so refresh and search treat
        // the screen as the root list while it is still loading.
        currentMode = 0;
    }

    // The stored URLs are reversed Base64 strings
    public void decodeUrls() {
        reversedUrlA = new StringBuilder(encodedUrlA).reverse().toString();
        // Despite its name, decodedUrlB holds only the reversed text. The decoded result of the
        // second string goes to decodedUrlBCheck.
        decodedUrlB = new StringBuilder(encodedUrlB).reverse().toString();
        byte[] data = Base64.decode(reversedUrlA, Base64.DEFAULT);
        decodedUrlA = new String(data, StandardCharsets.UTF_8);
        if(decodedUrlA.contains("mobile.tk")){
            decodedUrlA = decodedUrlA.replaceAll("mobile\\.tk", "mobile.xyz");
        }
        encodedUrlA = decodedUrlA;
        byte[] dataB = Base64.decode(decodedUrlB, Base64.DEFAULT);
        decodedUrlBCheck = new String(dataB, StandardCharsets.UTF_8);
        if(decodedUrlBCheck.contains("mobile.tk")){
            decodedUrlBCheck = decodedUrlBCheck.replaceAll("mobile\\.tk", "mobile.xyz");
        }
        encodedUrlB = decodedUrlBCheck;
    }

    /**
     * Writes one favourite as a four-line text file holding the title, name, image link and phrase
     * link, in cache/Emocao/Fav. The file is named by title and name joined with a newline, so
     * saving the same pair again overwrites it. A null image link is written as the text "null".
     */
    public void saveFavorite(String title, String name, String imageLink, String phraseLink){
        File folder = new File(getCacheDir().getPath() + "/Emocao/" + "Fav");
        final String adFav = getResources().getString(R.string.adfavo);
        // If mkdirs fails, the FileWriter below throws, and the catch reports the error in a
        // toast.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A '/' in title or name turns the file name into a path through a subfolder that was
        // never created, so the write fails with an IOException and nothing is saved.
        File file = new File(getCacheDir().getPath() + "/Emocao" + "/Fav/", title + "\n" + name);
        FileWriter writer = null;

        try {
            writer = new FileWriter(file);
            writer.append(title)
                    .append("\n").append(name)
                    .append("\n").append(imageLink)
                    .append("\n").append(phraseLink);
            writer.flush();
            writer.close();
            // On success the toast shows the saved name followed by the adfavo text. On an
            // IOException it shows the exception message instead.
            Toast.makeText(this, name + adFav, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


}
