/*
 * Plays one audio message whose URL, genre and file-name text come from shared preferences,
 * streaming it through a MediaPlayer and showing a cleaned-up title built from the URL's last path
 * segment. Once the player is prepared, a Runnable on the main-thread handler refreshes the seek
 * bar and remaining time every 100 ms, and the forward and rewind buttons move the shared
 * currentPosition. The favorite button creates or deletes a small text file under the cache folder
 * Emocao/Fav, and the share button downloads the audio to Emocao/Telemensagem.mp3 and hands it to
 * a share chooser. The back path deletes that cached file and releases the player. After a
 * successful share download, if an interstitial ad has loaded, the screen closes from the ad's
 * callbacks instead of right away.
 */
package com.dortator.techsage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortator.techsage.ads.AdLoader;
import com.dortator.techsage.app.AppController;

import org.apache.commons.lang3.text.WordUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener so that onCreate can pass this screen to requestAudioFocus and the
 * system can pause and resume playback through onAudioFocusChange.
 */
public class Play extends Activity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Playback position and length in milliseconds, kept as doubles. The progress loop, play,
     * forward and rewind all write currentPosition, and duration stays 0 until a player reports
     * its length.
     */
    private double currentPosition = 0;
    private double duration = 0;


    private AudioManager audioManager;

    String imageUrl;
    String songUrl;
    String songTitle;

    String cleanName;
    String displayName;
    FloatingActionButton closeButton;
    File cachedFile;
    File favoriteFile;
    String genre;
    boolean fileDownloaded = false;
    com.google.android.gms.ads.j bannerAd;
    InterstitialAd interstitialAd;


    ProgressBar loadingProgress;
    public TextView songName, songDuration;

    private MediaPlayer mediaPlayer;
    /**
     * Created with the activity, so it posts to the main thread; progressUpdater and its reposts
     * run there and can touch views.
     */
    private Handler handler = new Handler();
    private SeekBar seekBar;
    FloatingActionButton favoriteButton;
    FloatingActionButton shareButton;
    ProgressBar downloadProgress;
    ProgressBar bufferProgress;
    ProgressBar shareProgress;

    /**
     * Seek steps in milliseconds used by forward and rewind.
     */
    private int forwardStep = 2000;
    private int rewindStep = 2000;

    /**
     * Turns a lowercased, URL-decoded file name into display text by applying each map entry in
     * turn with String.replaceAll. Every key is a regular expression, and entries run in HashMap
     * iteration order, so each replacement sees the output of the ones before it. For example,
     * "maes" ends up as "mães" whichever of the two mae entries runs first.
     */
    private static String normalizeName(String input) {
        // Regex with keys to replace
        Map<String, Object> removeMap = new HashMap<>();
        removeMap.put("mp3", "");
        removeMap.put("ff", "");
        removeMap.put("mm", "");
        removeMap.put("wmv", "");
        // Dots, and the parentheses below, are escaped because the keys are regexes; an unescaped
        // "." would match every character.
        removeMap.put("\\.", " ");
        removeMap.put("1", "");
        removeMap.put("2", "");
        removeMap.put("3", "");
        removeMap.put("4", "");
        removeMap.put("5", "");
        removeMap.put("6", "");
        removeMap.put("7", "");
        removeMap.put("8", "");
        removeMap.put("9", "");
        removeMap.put("0", "");
        removeMap.put("Mp", " ");
        removeMap.put("&", "");
        removeMap.put("_", " ");
        removeMap.put("%", " ");
        removeMap.put("Wmv", " ");
        removeMap.put("\\(", "");
        removeMap.put("\\)", "");
        removeMap.put("-f ", "- F ");
        removeMap.put("-m ", "- M ");
        removeMap.put("-fem", "");
        removeMap.put("- -", "-");
        removeMap.put("  ", " ");
        // Each hyphen becomes " - ", so a title such as "a-b" reads "a - b" before capitalization.
        removeMap.put("-", " - ");
        removeMap.put("anos", "");
        removeMap.put("femin", "");
        removeMap.put("ina ", " ");
        removeMap.put("feminino", " ");
        removeMap.put("masc", "");
        removeMap.put("ulino", "");

        removeMap.put("feminino", " ");
        removeMap.put(" S ", "");
        removeMap.put("mae", "mãe");
        removeMap.put("--", "-");
        removeMap.put("maes", "mães");
        removeMap.put("aniv", "aniv ");
        removeMap.put("artista", "");
        removeMap.put("trilha", "");
        removeMap.put("aniv ersario", "aniversário ");
        removeMap.put("aniv ersário", "aniversário ");

        // Iterate over our keys
        for (Map.Entry<String, Object> entry : removeMap.entrySet()) {
            // Sanitize the input using one key at a time
            input = input.replaceAll(entry.getKey(), entry.getValue().toString());
        }

        // The text may still carry spaces at either end; callers only trim one trailing hyphen.
        return input;
    }

    /**
     * Starts loading one interstitial ad. The screen is passed in so the full-screen callbacks can
     * close it when the ad ends or cannot be shown.
     */
    private void loadInterstitialAd(final Play playScreen) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(AppController.TAG, loadAdError.toString());
                        // Leaving the field null makes onBackPressed take the normal exit and
                        // makes showInterstitialAd do nothing.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(AppController.TAG, "onAdLoaded");
                        // The callback is attached as soon as the ad loads, so it is in place
                        // before showInterstitialAd can display the ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(AppController.TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d(AppController.TAG, "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                                // This finish is the exit path for a back press that showed the
                                // ad.
                                playScreen.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e(AppController.TAG, "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                                // onBackPressed skipped super for the ad, so the screen leaves here.
                                playScreen.finish();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(AppController.TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(AppController.TAG, "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    /**
     * Shows a loading label with the cleaned title while the stream is prepared.
     */
    public void showLoadingText() {
        songName = findViewById(R.id.songName);
        songName.setVisibility(View.VISIBLE);
        try {
            // Takes the text after the last '/', URL-decodes it, adds a space after each hyphen,
            // lowercases it and drops the first hyphen; "Bom-Dia.mp3" becomes "bom dia.mp3" here,
            // before normalizeName.
            cleanName = URLDecoder.decode(songUrl.substring(songUrl.lastIndexOf('/') + 1), "UTF-8").replaceAll("-", "- ").toLowerCase().replaceFirst("-", "");
            cleanName = normalizeName(cleanName);
            // One trailing hyphen left by normalizeName is cut so the label does not end in a
            // dash.
            if (cleanName.endsWith("-")) {
                cleanName = cleanName.substring(0, cleanName.length() - 1);
                songName.setText("Carregando Mensagem " + WordUtils.capitalize(cleanName)
                        .replaceAll(" s ", ""));
            } else {
                // Throws on an empty name, which is caught below
                cleanName.replaceAll(" ", "").substring(0, 1);
                songName.setText("Carregando Mensagem " + WordUtils.capitalize(cleanName)
                        .replaceAll(" s ", ""));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException a) {
            a.printStackTrace();
        } catch (StringIndexOutOfBoundsException b) {
            b.printStackTrace();
        }
    }

    /**
     * Switches playback to the downloaded file in the cache. It replaces mediaPlayer with a player
     * built from that file, reads its length, repeats the title cleanup and sizes the seek bar.
     */
    public void setupPlayer() {
        File file = new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
        songName = findViewById(R.id.songName);
        // MediaPlayer.create returns a player that is already prepared, so getDuration on the next
        // line has a valid length.
        mediaPlayer = MediaPlayer.create(Play.this, Uri.fromFile(file));
        duration = mediaPlayer.getDuration();
        songDuration = findViewById(R.id.songDuration);
        seekBar = findViewById(R.id.seekBar);
        try {
            cleanName = URLDecoder.decode(songUrl.substring(songUrl.lastIndexOf('/') + 1), "UTF-8").replaceAll("-", "- ").toLowerCase().replaceFirst("-", "");
            cleanName = normalizeName(cleanName);
            if (cleanName.endsWith("-")) {
                cleanName = cleanName.substring(0, cleanName.length() - 1);
                songName.setText(WordUtils.capitalize(cleanName).replaceAll(" s ", ""));
            } else
                songName.setText(WordUtils.capitalize(cleanName).replaceAll(" s ", ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException a) {
            a.printStackTrace();
        }
        loadingProgress.setVisibility(View.GONE);
        // The bar's range is the length in milliseconds, so progress values from the loop map
        // straight onto it.
        seekBar.setMax((int) duration);
        seekBar.setClickable(false);
    }

    /**
     * Skips ahead by forwardStep from the position last stored by the progress loop or an earlier
     * seek.
     */
    public void forward(View view) {

        // The jump is skipped when it would pass the end: with a length of 60000 and a position of
        // 59000, 61000 exceeds the length and nothing changes.
        if ((currentPosition + forwardStep) <= duration) {
            currentPosition = currentPosition + forwardStep;
            mediaPlayer.seekTo((int) currentPosition);
        }
    }


    /**
     * Does nothing until an ad has loaded, and again after the callbacks clear the field on
     * dismissal or failure.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(Play.this);
        }
    }

    /**
     * Audio focus loss codes are negative and gain codes are positive, so any loss, including a
     * transient or duck-able one, pauses, and any regain resumes.
     */
    @Override
    public void onAudioFocusChange(int Focus) {
        try {
            if (Focus <= 0) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            // Focus can change while the player is not yet prepared or already released; the state
            // error is logged and ignored.
            e.printStackTrace();
        }
    }

    /**
     * Runs for the system back key and the close button. It deletes the shared download, stops the
     * player and then either leaves or shows the interstitial.
     */
    @Override
    public void onBackPressed() {
        // The cached audio is dropped on exit, so a later share starts from a fresh download.
        cachedFile = new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
        if (cachedFile.exists())
            cachedFile.delete();
        try {
            if (mediaPlayer != null) {
                // Pausing a player that has not finished preparing throws, which lands in the
                // catch, shows the wait message and releases the player there.
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.release();
            } else Toast.makeText(Play.this, "Aguarde a Mensagem carregar para sair", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(Play.this, "Aguarde a Mensagem carregar para sair", Toast.LENGTH_SHORT).show();
            mediaPlayer.release();
        }
        // The ad is used only after a share download succeeded and an ad is ready; otherwise the
        // screen closes at once.
        if (!fileDownloaded || interstitialAd == null) {
            super.onBackPressed();
        } else {
            showInterstitialAd();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Focus is taken for the music stream before anything plays, and onDestroy gives it back.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(Play.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // This first player streams the URL; setupPlayer can later swap in one that plays the
        // cached file.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        loadingProgress = findViewById(R.id.prog);
        loadInterstitialAd(Play.this);
        closeButton = findViewById(R.id.fbclose);
        closeButton.setOnClickListener(view -> onBackPressed());
        // The link entry must be present: songUrl is used on the next lines without a null check.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("msgs", Context.MODE_PRIVATE);
        imageUrl = settings.getString("imagem", null);
        songUrl = settings.getString("link", null);
        songTitle = settings.getString("titulo", null);
        // Every occurrence of the first host text is rewritten to the second before the URL is
        // used for the name, favorite, share or stream.
        if (songUrl.contains("mobile.tk")) {
            songUrl = songUrl.replaceAll("mobile\\.tk", "mobile.xyz");
        }
        favoriteButton = findViewById(R.id.btfav);
        SharedPreferences settings2 = getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
        genre = settings2.getString("genero", null);
        // Removes any download left from an earlier visit, so the share step never sends a stale
        // file.
        cachedFile = new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
        if (cachedFile.exists())
            cachedFile.delete();
        try {
            // Same name pipeline as in showLoadingText; displayName keeps the result for the
            // favorite file name and its messages.
            cleanName = URLDecoder.decode(songUrl.substring(songUrl.lastIndexOf('/') + 1), "UTF-8").replaceAll("-", "- ").toLowerCase().replaceFirst("-", "");


            cleanName = normalizeName(cleanName);
            displayName = cleanName;
            if (cleanName.endsWith("-")) {
                cleanName = cleanName.substring(0, cleanName.length() - 1);
                displayName = cleanName;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException a) {
            a.printStackTrace();
        }


        // The favorite's file name is the capitalized title plus " - " and the genre; whether that
        // file exists decides the heart icon.
        favoriteFile = new File(getCacheDir().getPath(), "/Emocao/Fav/" + WordUtils.capitalize(displayName) + " - " + genre);
        if (favoriteFile.exists()) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }

        // Toggles the favorite: deleting the file removes it, writing it through saveFavorite adds
        // it, and the icon follows.
        favoriteButton.setOnClickListener(view -> {


            if (favoriteFile.exists()) {
                favoriteFile.delete();
                favoriteButton.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                Toast.makeText(Play.this, WordUtils.capitalize(displayName) + " removido dos favoritos", Toast.LENGTH_SHORT).show();
            } else {
                // The title and the file name get the same text, and the song URL is passed in
                // both URL slots, so the file holds the link twice.
                saveFavorite(WordUtils.capitalize(displayName) + " - " + genre, WordUtils.capitalize(displayName) + " - " + genre, songUrl, songUrl);
                favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
            }


        });
        shareButton = findViewById(R.id.fabshare);


        // The button is hidden while its download runs; onPostExecute and onStop show it again.
        shareButton.setOnClickListener(view -> {
            shareButton.setVisibility(View.INVISIBLE);
            new ShareDownloadTask().execute(songUrl);
        });

        LinearLayout adContainer = findViewById(R.id.ads);
        TemplateView templateView = findViewById(R.id.my_template);

        // Fills the native ad template into the ad container; the second unit name is handed to
        // AdLoader as well.
        AdLoader.loadNativeAd(Play.this, "YOUR_NATIVE_AD_UNIT_ID", templateView, adContainer, "YOUR_SECOND_NATIVE_AD_UNIT_ID");


        Toast.makeText(Play.this, "Preparando reprodução, por favor aguarde", Toast.LENGTH_SHORT).show();
        // Clears the lowercase file that PlayDownloadTask writes.
        File downloadedCopy = new File(getCacheDir().getPath() + "/Emocao/telemensagem.mp3");
        if (downloadedCopy.exists()) {
            downloadedCopy.delete();
        }

        seekBar = findViewById(R.id.seekBar);


        // duration is still 0 here, so the bar has no range until the player is prepared.
        seekBar.setMax((int) duration);
        seekBar.setClickable(false);

        downloadProgress = findViewById(R.id.pb1);


        showLoadingText();

        try {
            // A network URL makes the player stream the audio instead of reading a local file.
            mediaPlayer.setDataSource(songUrl);
        } catch (IllegalArgumentException e) {
            Toast.makeText(Play.this, "Não foi possível se conectar com o Servidor!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Prepares in the background. If setDataSource failed, the player is still idle and
            // this call throws IllegalStateException, which shows the server message.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Toast.makeText(Play.this, "Não foi possível se conectar com o Servidor!", Toast.LENGTH_LONG).show();

        }

        // Player events come through the main thread's message queue, so they are handled only
        // after onCreate returns and these listeners are set.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                Log.e("TAG", "percent is :" + percent);
                try {
                    bufferProgress = findViewById(R.id.pb2);
                    // Buffered percent from 0 to 100 is shown as the secondary progress of the
                    // second bar.
                    bufferProgress.setSecondaryProgress(percent);
                } catch (ArithmeticException ae) {
                    ae.printStackTrace();
                }
            }
        });

        // Runs once streaming is ready: starts playback, shows the controls and title, sets the
        // bar to the real length and starts the progress loop.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            loadingProgress.setVisibility(View.GONE);
            duration = mediaPlayer.getDuration();
            songDuration = findViewById(R.id.songDuration);
            songDuration.setVisibility(View.VISIBLE);
            seekBar = findViewById(R.id.seekBar);
            songName = findViewById(R.id.songName);
            seekBar.setVisibility(View.VISIBLE);

            try {
                // This local name hides the field; the assignments below write the field through
                // this.
                String cleanName = URLDecoder.decode(songUrl.substring(songUrl.lastIndexOf('/') + 1), "UTF-8").replaceAll("-", "- ");
                this.cleanName = cleanName.toLowerCase().replaceFirst("-", "");
                this.cleanName = normalizeName(this.cleanName);

                if (this.cleanName.endsWith("-")) {
                    this.cleanName = this.cleanName.substring(0, this.cleanName.length() - 1);
                    // Unlike the earlier labels, the prepared title ends with " - " and the genre.
                    songName.setText(WordUtils.capitalize(this.cleanName).replaceAll(" s ", "") + " - " + genre);
                } else
                    songName.setText(WordUtils.capitalize(this.cleanName).replaceAll(" s ", "") + " - " + genre);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException a) {
                a.printStackTrace();
            }

            // The bar now spans the real length in milliseconds and accepts touches.
            seekBar.setMax((int) duration);
            seekBar.setClickable(true);

            try {
                currentPosition = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            seekBar.setProgress((int) currentPosition);
            // First run of the loop; progressUpdater then reposts itself every 100 ms.
            handler.postDelayed(progressUpdater, 100);
        });


        // At the end the player is paused, so the play button can start it again.
        mediaPlayer.setOnCompletionListener(mp -> mp.pause());


    }

    @Override
    public void onDestroy() {
        // Pairs with the focus request made in onCreate. A screen destroyed without back, as on
        // rotation, also stops the progress loop and releases its player here.
        audioManager.abandonAudioFocus(Play.this);
        // Stops the loop before the player is released, so no pending update touches a freed
        // player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The share chooser sends this screen to the background; the share button is shown again
        // here.
        shareButton.setVisibility(View.VISIBLE);

    }

    /**
     * Saves a favorite as a text file named by filename in the Fav cache folder, creating the
     * folder first if needed.
     */
    public void saveFavorite(String title, String filename, String url, String imageUrl) {
        File directory;
        String toast = getResources().getString(R.string.adfavo);

        directory = new File(getCacheDir().getPath() + "/Emocao/Fav");
        if (!directory.exists())
            directory.mkdirs();
        File file = new File(getCacheDir().getPath() + "/Emocao/Fav/", filename);

        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            // The file holds four lines: title, file name, URL and image URL, in that order.
            fw.append(title).append("\n").append(filename).append("\n").append(url).append("\n").append(imageUrl);

            fw.flush();
            fw.close();
            Toast.makeText(Play.this, filename + toast, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // The writer is closed on failure too, and the error text is shown to the user.
            try { if (fw != null) fw.close(); } catch (IOException ignored) {}
            Toast.makeText(Play.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the player position, moves the seek bar, writes the remaining time and schedules
     * itself again after 100 ms.
     */
    private Runnable progressUpdater = new Runnable() {


        public void run() {
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                // Remaining time feeds the label; with a length of 185000 and a position of 60000,
                // 125000 ms gives 2 minutes and 125 minus 120 = 5 seconds, shown as "2 min, 5
                // sec".
                double timeRemaining = duration - currentPosition;
                songDuration.setText(String.format(Locale.getDefault(), "%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                        TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))
                ));
                // The repost is skipped when an exception is caught above, which ends the loop
                // until play or a prepared callback posts it again.
                handler.postDelayed(this, 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();

            } catch (NullPointerException n) {
                n.printStackTrace();
            }
        }
    };


    /**
     * Pausing leaves the progress loop running, so the bar and remaining time stay current and
     * stop changing.
     */
    public void pause(View view) {
        mediaPlayer.pause();
    }

    /**
     * Resumes playback and restarts the progress updates from the current position.
     */
    public void play(View view) {

        mediaPlayer.start();
        try {
            currentPosition = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A player in a bad state closes the screen instead of leaving dead controls.
            finish();
        }
        seekBar.setProgress((int) currentPosition);
        handler.postDelayed(progressUpdater, 100);


    }

    /**
     * Steps back by rewindStep only while the result stays above zero; at 1500 ms, 1500 - 2000 =
     * -500, so no seek is made.
     */
    public void rewind(View view) {
        if ((currentPosition - rewindStep) > 0) {
            currentPosition = currentPosition - rewindStep;
            mediaPlayer.seekTo((int) currentPosition);
        }

    }

    /**
     * Downloads a URL into the cache with progress on the first bar and, half a second after
     * finishing, switches playback to the cached file if Telemensagem.mp3 exists.
     */
    class PlayDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("SdCardPath")
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream());
                // Output stream to write file
                OutputStream output = new FileOutputStream(getCacheDir().getPath() + "/Emocao/telemensagem.mp3");
                // Each read fills up to 1024 bytes, and each chunk publishes a percent based on
                // the reported content length.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
            }
            // The result is not used; onPostExecute decides by checking the file on disk.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            Log.d("ANDRO_ASYNC", progress[0]);
            // The bar is made visible on the first progress update.
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {

            // Both branches wait 500 ms on a handler bound to the main thread and then start the
            // cached file; only the older-version branch sets fileDownloaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Playback switches only if the expected file is on disk; otherwise
                            // nothing changes on screen.
                            if (new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3").exists()) {
                                RelativeLayout rlayout;
                                RelativeLayout imglayout;
                                rlayout = Play.this.findViewById(R.id.rlmp3);
                                imglayout = Play.this.findViewById(R.id.mp3Image);
                                rlayout.setVisibility(View.VISIBLE);
                                imglayout.setVisibility(View.VISIBLE);
                                // setupPlayer replaces the streaming player with one that plays
                                // the cached file.
                                setupPlayer();
                                mediaPlayer.start();
                                try {
                                    currentPosition = mediaPlayer.getCurrentPosition();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                seekBar.setProgress((int) currentPosition);
                                // The activity's handler is used so onDestroy can remove this
                                // loop.
                                Play.this.handler.postDelayed(progressUpdater, 100);

                            }
                        }
                    }, 500);
                } catch (FileUriExposedException f) {
                    f.printStackTrace();
                    Toast.makeText(Play.this, "Tente novamente", Toast.LENGTH_SHORT).show();
                }

            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3").exists()) {
                            // Marks a finished download, so back can show the interstitial.
                            fileDownloaded = true;
                            RelativeLayout rlayout;
                            RelativeLayout imglayout;
                            rlayout = Play.this.findViewById(R.id.rlmp3);
                            imglayout = Play.this.findViewById(R.id.mp3Image);
                            rlayout.setVisibility(View.VISIBLE);
                            imglayout.setVisibility(View.VISIBLE);
                            setupPlayer();
                            mediaPlayer.start();
                            try {
                                currentPosition = mediaPlayer.getCurrentPosition();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            seekBar.setProgress((int) currentPosition);
                            Play.this.handler.postDelayed(progressUpdater, 100);


                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Downloads the message for sharing into Emocao/Telemensagem.mp3, the same file setupPlayer
     * plays and onBackPressed deletes, then offers it through the share chooser.
     */
    private class ShareDownloadTask extends AsyncTask<String, String, String> {
        ProgressBar downloadBar;

        @Override
        @SuppressLint("SdCardPath")
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());
                // Output stream to write file; its folder may be gone if the system cleared the cache
                new File(getCacheDir(), "Emocao").mkdirs();
                // The name matches the file that onPostExecute and onBackPressed look for.
                output = new FileOutputStream(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
                byte data[] = new byte[1024];
                // total is a long, so total * 100 cannot overflow int on large files; e.g. 512,000
                // of 2,048,000 bytes gives 25. A length of -1 gives negative values. A length of 0
                // throws ArithmeticException, which like any other error ends the download in the
                // catch below.
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // A download that breaks off leaves no partial copy to be shared as the message.
                new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3").delete();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            Log.d("Progress", progress[0]);
            // Shows progress on the first bar, which onPreExecute looks up.
            downloadBar.setVisibility(View.VISIBLE);
            downloadBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the bar and spinner exist
            // before the first progress update.
            downloadBar = findViewById(R.id.pb1);
            shareProgress = findViewById(R.id.prog);
            shareProgress.setVisibility(View.VISIBLE);
            Toast.makeText(Play.this, "Preparando para compartilhar", Toast.LENGTH_SHORT).show();
        }


        @Override
        protected void onPostExecute(String file_url) {
            shareProgress.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            File msg = new File(getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
            if (msg.exists()) {
                // A file on disk means the download finished; failures delete it in the catch.
                // This arms the interstitial for the back press.
                fileDownloaded = true;
                if (msg.exists()) {
                    // The FileProvider authority is the package name, so a provider with that
                    // authority must be declared for this call to succeed.
                    Uri mp3FileUri = FileProvider.getUriForFile(Play.this, getPackageName(), msg);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, mp3FileUri);
                    // Grants the receiving app read access to the content URI, since it cannot
                    // open the cache file directly.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Enviar Telemensagem..."));
                }

            } else {
                // Reached when the download failed and left no file.
                Toast.makeText(Play.this, "Seu aparelho ainda não é compatível, por favor nos desculpe.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
