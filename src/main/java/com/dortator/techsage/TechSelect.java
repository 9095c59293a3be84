/*
 * Shows a list of app entries fetched as a JSON array from one URL, then from a second URL if the
 * first request fails, and opens MainActivity if both fail. Both success handlers parse each
 * element into an AppSummary and append it to the shared entries list that the adapter displays.
 * Tapping row 0 opens MainActivity. Other rows launch the package stored in the entry, or send the
 * user to its store page when it is not installed. onCreate also steps through marker directories
 * in the cache to decide when to show a rating prompt. Back press empties a cache folder and opens
 * an exit dialog whose banner retries a second ad unit if the first fails.
 */
package com.dortator.techsage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dortator.techsage.adapter.MoreAppsAdapter;
import com.dortator.techsage.ads.AdLoader;
import com.dortator.techsage.app.AppController;
import com.dortator.techsage.model.AppSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechSelect extends AppCompatActivity {

    private static int DELAY_MILLIS = 2000;
    Button btnFirst, btnSecond, btnThird, btnFourth;
    /**
     * Rebuilt by showExitDialog on every back press; the banner listeners look up the ad container
     * through it.
     */
    Dialog exitDialog;
    /**
     * Holds the exit dialog's banner views and is made visible once any banner loads.
     */
    LinearLayout adContainer;

    // Inicializando as viariaveis de anuncios de banner
    AdView adView;
    TextView yesText;
    TextView noText;
    /**
     * Spinner in the exit dialog, hidden only when a banner finishes loading.
     */
    ProgressBar progressBar;
    private static final int REQUEST_CODE_FIRST = 112;
    private static final int REQUEST_CODE_SECOND = 113;

    private static final String TAG = TechSelect.class.getSimpleName();
    /**
     * Non-null only while the loading message is up; dismissLoading resets it so later calls do
     * nothing.
     */
    private ProgressDialog loadingDialog;

    private ListView listView;
    private MoreAppsAdapter adapter;
    /**
     * Shared by both success handlers, the adapter and the click listener, so a tapped row's
     * position indexes straight into this list.
     */
    private List<AppSummary> entries = new ArrayList<AppSummary>();

    /**
     * Requested first; its error listener is the only place the fallback request is built and
     * queued.
     */
    String primaryUrl = "https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY";
    String fallbackUrl = "https://files.example/cloud/menu.json";


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is the only way
     * the default of true becomes false; the returned info itself is ignored.
     */
    private boolean isPackageInstalled(String packageName){
        PackageManager packageManager = getPackageManager();
        boolean installed = true;

        try{
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }


    // esconde a mensagem de carregamento
    private void dismissLoading() {
        // Several paths call this: the error listeners, the success handlers and onDestroy. The
        // null check plus reset make repeated calls harmless.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Deletes each entry directly inside the Emocao cache folder, one level deep; File.delete
        // removes only files and empty directories.
        File files = new File(getCacheDir() + "/Emocao/");
        if (files.isDirectory()) {
            String[] children = files.list();
            for (int i = 0; i < children.length; i++) {
                new File(files, children[i]).delete();
            }
        }
        // Checked separately so online.txt is removed even when the loop above did not run.
        File fileonline = new File(getCacheDir().getPath(), "/Emocao/online.txt");
        if (fileonline.exists()) {
            fileonline.delete();
        }
        // The activity stays open here; only the dialog's yes option calls finish.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the toolbar, list2 and comercial views looked up below.
        setContentView(R.layout.activity_select);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // online.txt is removed each time this screen is created, as it is on back press.
        File fileonline = new File(getCacheDir().getPath(), "/Emocao/online.txt");
        if (fileonline.exists()) {
            fileonline.delete();
        }


        // Atualziando listview
        listView = findViewById(R.id.list2);

        adapter = new MoreAppsAdapter(this, entries);

        // The list is emptied and the adapter is bound again before any request is queued, so
        // every row shown comes from the responses below.
        entries.clear();
        listView.setAdapter(null);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        // criar mensagem de carregamento
        loadingDialog = new ProgressDialog(this);
        // Not cancelable, so it stays until a response, an error or onDestroy calls
        // dismissLoading.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Carregando App...");
        loadingDialog.show();

        AdLoader.loadBanner(this, "ca-app-pub-0000000000000000/1111111111", findViewById(R.id.comercial));

        // A JsonArrayRequest built with only a URL performs a GET. Volley delivers both listeners
        // on the main thread, so they can touch entries and the adapter directly.
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(primaryUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        dismissLoading();

                        // Each element needs title, videoLink, image, releaseYear and genre. A
                        // missing key or a wrong type throws JSONException, which skips only that
                        // element. For example, an array of three objects where the second lacks
                        // genre yields two entries.
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                AppSummary as = new AppSummary();
                                as.setTitle(obj.getString("title"));
                                // The videoLink value is stored as the summary, and the click
                                // listener later uses it as a package name.
                                as.setSummary(obj.getString("videoLink"));
                                as.setIconUrl(obj.getString("image"));
                                as.setVersionCode(obj.getInt("releaseYear"));

                                JSONArray tagEntry = obj.getJSONArray("genre");
                                ArrayList<String> tags = new ArrayList<String>();
                                // Each genre item becomes one tag, in order; for example,
                                // ["a","b"] gives the tags a and b.
                                for (int j = 0; j < tagEntry.length(); j++) {
                                    tags.add((String) tagEntry.get(j));
                                }

                                as.setTags(tags);

                                entries.add(as);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Notified once after the whole array is parsed, so the list redraws a
                        // single time.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dismissLoading();

                // Fallback Apis
                // Inicio Fallback Api
                JsonArrayRequest jsonReq = new JsonArrayRequest(fallbackUrl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d(TAG, response.toString());
                                dismissLoading();

                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject obj = response.getJSONObject(i);

                                        AppSummary as = new AppSummary();
                                        as.setTitle(obj.getString("title"));
                                        as.setSummary(obj.getString("videoLink"));
                                        as.setIconUrl(obj.getString("image"));
                                        as.setVersionCode(obj.getInt("releaseYear"));

                                        JSONArray tagEntry = obj.getJSONArray("genre");
                                        ArrayList<String> tags = new ArrayList<String>();
                                        for (int j = 0; j < tagEntry.length(); j++) {
                                            tags.add((String) tagEntry.get(j));
                                        }

                                        as.setTags(tags);

                                        entries.add(as);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                adapter.notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dismissLoading();

                        // Both sources failed. This activity is not finished, so it stays under
                        // MainActivity on the back stack.
                        Intent intent = new Intent(TechSelect.this, MainActivity.class);
                        startActivity(intent);
                    }
                });

                // Adiciona a requisição JSON para a fila
                AppController.getInstance().addToRequestQueue(jsonReq);


                // Final de Fallback Api

            }
        });

        //Adiciona a requisição JSON para a fila
        AppController.getInstance().addToRequestQueue(jsonArrayReq);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // The summary field holds the entry's videoLink value, used here as the package to
                // open or install.
                String packageName = entries.get(position).getSummary();
                String title = entries.get(position).getTitle();

                Intent iSend;

                // Row 0 always opens MainActivity, whatever its entry contains.
                if (position == 0) {
                    iSend = new Intent(TechSelect.this, MainActivity.class);
                } else {

                    // The market scheme is tried first. If no app handles it,
                    // ActivityNotFoundException falls back to the Play web page for the same
                    // package.
                    if (!isPackageInstalled(packageName)) {
                        Toast.makeText(getApplicationContext(), "Instale o App " + title, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        // Returns without launching anything, because the package is not
                        // installed.
                        return;
                    }

                    Toast.makeText(getApplicationContext(), "Abrindo App " + title, Toast.LENGTH_LONG).show();
                    // For an installed package, the package manager supplies its launch intent.
                    iSend = getPackageManager().getLaunchIntentForPackage(packageName);
                }
                startActivity(iSend);
            }
        });

        // The rating prompt state lives in directories under EmoAval. If nunca exists, nothing
        // happens. If aval is missing, it is created. If aval exists but aval2 does not, aval2 is
        // created. Once both exist, the prompt shows on every later creation until nunca appears.
        // Trace: the first launch creates aval, the second creates aval2, the third shows the
        // dialog. Clearing the cache restarts the sequence.
        final File mFileAval = new File(getCacheDir(), "/EmoAval/nunca");
        if (!mFileAval.exists()) {
            File mFileAval2 = new File(getCacheDir(), "/EmoAval/aval");
            if (mFileAval2.exists()) {
                mFileAval2 = new File(getCacheDir(), "/EmoAval/aval2");
                if (mFileAval2.exists()) {

                    String avalie = getResources().getString(R.string.avalie);
                    String avaliar = getResources().getString(R.string.avaliar);
                    String depois = getResources().getString(R.string.depois);

                    // Index 0 is rate and index 1 is later. Only index 0 is handled, so choosing
                    // later just closes the dialog and the prompt returns next time.
                    CharSequence[] items = new CharSequence[]{avalie + " \uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F", depois + " \uD83D\uDE22\uD83D\uDE22\uD83D\uDE22\uD83D\uDE22\uD83D\uDE22"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(TechSelect.this);
                    builder.setTitle(avaliar);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                Uri uri = Uri.parse("market://details?id=com.dortator.techsage");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // Opens the store page as a separate document task that is left
                                // out of the history.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=com.dortator.techsage")));
                                }
                                // nunca is created once the store is opened, whether or not the
                                // user rates, which ends all future prompts.
                                if (!mFileAval.exists()) {
                                    mFileAval.mkdirs();
                                }

                            }
                        }
                    });
                    builder.show();
                    // Skips the marker step below, so the state stays at "both exist" while the
                    // prompt is pending.
                    return;

                }
            }

            // Marca a etapa atual: cria "aval" na primeira vez, "aval2" na seguinte
            mFileAval2.mkdirs();

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Removendo mensagem de carregamento
        dismissLoading();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a fresh dialog from custom_exit on each call. That layout must contain llad, txsim,
     * txnao and pbret.
     */
    public void showExitDialog() {
        exitDialog = new Dialog(TechSelect.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.custom_exit);
        adContainer = exitDialog.findViewById(R.id.llad);
        yesText = exitDialog.findViewById(R.id.txsim);
        noText = exitDialog.findViewById(R.id.txnao);
        progressBar = exitDialog.findViewById(R.id.pbret);

        // Fazendo com que o dialog saia do aplicativo ao clicar em sim
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Closes only this activity, after the dialog is dismissed.
                finish();
            }
        });

        //Caso o usuário clique em không
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        // First banner unit. On load, the spinner is hidden and the container shown.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        adView.setAdSize(AdSize.BANNER);
        // Add the adView to the view hierarchy
        adContainer = this.exitDialog.findViewById(R.id.llad);
        adContainer.addView(adView);
        // Start loading the ad in the background
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The listener is attached after loadAd is called; ad callbacks arrive later on the main
        // thread, so it is in place first.
        adView.loadAd(adRequest);

        //intereceptando erros
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

            }

            // On failure, a second AdView with another unit is added to the same container next to
            // the failed one, and the adView field now points to it. If this one also fails, the
            // spinner stays visible.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);

                // ad faild segundo anuncio de banner
                adView = new AdView(TechSelect.this);
                adView.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
                adView.setAdSize(AdSize.BANNER);
                // Add the adView to the view hierarchy
                adContainer = TechSelect.this.exitDialog.findViewById(R.id.llad);
                adContainer.addView(adView);
                // Start loading the ad in the background
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);

                //intereceptando erros
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                        progressBar.setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                progressBar.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        // fim do intereceptador

        this.exitDialog.show();
    }

}
