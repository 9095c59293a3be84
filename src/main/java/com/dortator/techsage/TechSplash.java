/*
 * Splash screen that shows the app version, subscribes to the "news" messaging topic, starts
 * Mobile Ads, makes sure the Emocao cache folder exists and loads one interstitial. Every outcome
 * ends by opening TechSelect and finishing: a load failure, an exception while showing the notice
 * dialog, the ad being closed, or the ad failing to show. When the ad loads, a non-cancelable
 * notice dialog appears, and its Continuar button shows the ad. The interstitialAd field is the
 * shared handle. It is set on load and cleared to null after the ad is dismissed or fails, which
 * makes showLoadedAd do nothing.
 */
package com.dortator.techsage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Map;

public class TechSplash extends Activity {

    InterstitialAd interstitialAd;

    /**
     * Stays null if the package lookup fails, so the label then reads "Versão null".
     */
    String versionName;
    TextView versionView, titleView;
    Runnable pendingAction;
    int counter = 0;
    String answer = "sim";
    private static final String TAG = TechSplash.class.getSimpleName();

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Runs asynchronously; exactly one of the two callbacks below handles the result.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/4444444444",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // A failed load skips the ad entirely and goes straight to the next
                        // screen.
                        interstitialAd = null;

                        Intent intent = new Intent(TechSplash.this, TechSelect.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored before the dialog appears, so the Continuar button finds a
                        // non-null ad.
                        TechSplash.this.interstitialAd = interstitialAd;
                        // Voce pode mostrar um diaogo para indicar ao usuario que um anuncio foi carregado

                        try {
                            // The full-screen callback is attached a few lines below, in this same
                            // main-thread call. The dialog's button cannot be tapped before then,
                            // so the callback is always set before the ad shows.
                            showAdLoadedDialog(TechSplash.this);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Intent intent = new Intent(TechSplash.this, TechSelect.class);
                            startActivity(intent);
                            finish();
                        }


                        Log.i(TAG, "onAdLoaded");
                        TechSplash.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Chamado ao clicar no anuncio
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Chamado ao fechar o anuncio
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                // Cleared before navigating, so a later showLoadedAd call cannot
                                // show a dismissed ad.
                                TechSplash.this.interstitialAd = null;

                                Intent intent = new Intent(TechSplash.this, TechSelect.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                //chamado ao  inluir conteudo em tela cheia e mostrar um erro
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                // With the reference cleared, a later showLoadedAd call does
                                // nothing; the user goes on as after a closed ad.
                                TechSplash.this.interstitialAd = null;

                                Intent intent = new Intent(TechSplash.this, TechSelect.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdImpression() {
                                // Chamado ao gerar uma impressao
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // chamado ao  inluir conteudo em tela cheia
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    // exibe um dailogo para mostrar anuncio
    private void showAdLoadedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap cannot close it; Continuar is the only way
        // forward.
        builder.setTitle("Anúncio carregado")
                .setMessage("Tudo bem querido usuário?, um anúncio foi carregado e assim que você clicar em 'Continuar' ele será exibido, muito obrigado pela compreensão.")
                .setCancelable(false)
                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoadedAd();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Exibe o anuncio se o usuario colocar em continuar
    public void showLoadedAd() {
        // Null whenever the ad never loaded or was already dismissed or failed.
        if (interstitialAd != null) {
            interstitialAd.show(TechSplash.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before FirebaseMessaging is used below.
        FirebaseApp.initializeApp(this);

        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.techactivity_splash);

        titleView = findViewById(R.id.textView);
        versionView = findViewById(R.id.ver);
        try {
            versionName = this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        versionView.setText("Versão "+versionName);


        //Ajustando o tópico de noticias do aplicativo
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        if (getIntent().getExtras() != null) {
            // Each extra is read with getString, and Bundle returns null for values that are not
            // strings.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }



        try {
            // The completion callback logs each adapter's description and latency. Any exception
            // thrown while starting is swallowed, so the splash screen continues.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d("MyApp", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
        } catch (Exception e) {

        }


        // Called without waiting for the initialization callback above.
        loadAd();


        // Created here so the folder exists; TechSelect empties it on back press.
        File files = new File(getCacheDir() + "/Emocao/");
        if (!files.exists()) {
            files.mkdirs();
        }
    }
}
