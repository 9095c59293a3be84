/*
 * Backs a list of audio messages in which each Option's label is the message's download link.
 * getView turns the link's last path segment into a readable title and wires each row. A tap
 * stores the link and image in the "msgs" preferences and opens Play. A long press offers saving a
 * favourite file or sharing a text invitation. The share button records a sent entry and runs
 * ShareAudioTask to download and share the MP3, whose progress travels through the "progress"
 * preferences that getView reads back after each update.
 */
package com.dortator.techsage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortator.techsage.Play;
import com.dortator.techsage.R;
import com.dortator.techsage.model.Option;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MessageAdapter extends BaseAdapter {

    /**
     * Image value read from the "genero" preferences when a row view is first inflated; every
     * row's play action passes this same value on.
     */
    String image;
    private Activity context;
    private LayoutInflater inflater = null;
    /**
     * The list being shown. It is the caller's list object, so filter clears and refills that list
     * in place.
     */
    private List<Option> items = null;
    /**
     * Snapshot of every item taken in the constructor. filter always rebuilds items from this, so
     * after filtering only items present at construction can appear.
     */
    private ArrayList<Option> allItems;
    private ArrayList<String> tags;
    private static final int requestCode = 112;
    private String name;
    /**
     * Last value read from the "progress" preferences in getView, as a percent string; it is set
     * to "0" when nothing has been stored.
     */
    String progress;

    /**
     * Written only when getView catches an ArrayIndexOutOfBoundsException, which sets it to 0.
     */
    int position = 0;

    /**
     * Genre label from the "genero" preferences, refreshed only when a new row view is inflated.
     * It is shown in every row and appended to favourite and sent names.
     */
    String genre;

    ProgressBar progressBar;
    AlertDialog.Builder dialogBuilder;

    private c.h.a.c.c_2 cache;

    /**
     * Copies items into allItems once, so later filter calls can restore the full list.
     */
    public MessageAdapter(Activity context, List<Option> items) {

        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<Option>();
        allItems.addAll(items);
    }

    /**
     * Each key is applied as a regular expression through replaceAll, so "\\." turns literal dots
     * into spaces while digits are removed. The map is a HashMap, so its entries run in its
     * iteration order rather than the order of the put calls, and each rule sees the output of the
     * ones before it. For example, "parabens.mp3" ends as "parabens " whichever of the dot rule
     * and the "mp3" rule runs first.
     */
    private static String cleanTitle(String title){
        Map<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("mp3", "");
        keyMap.put("ff", "");
        keyMap.put("mm", "");
        keyMap.put("wmv", "");
        keyMap.put("\\.", " ");
        keyMap.put("1", "");
        keyMap.put("2", "");
        keyMap.put("3", "");
        keyMap.put("4", "");
        keyMap.put("5", "");
        keyMap.put("6", "");
        keyMap.put("7", "");
        keyMap.put("8", "");
        keyMap.put("9", "");
        keyMap.put("0", "");
        keyMap.put("Mp", " ");
        keyMap.put("&", "");
        keyMap.put("_", " ");
        keyMap.put("%", " ");
        keyMap.put("Wmv", " ");
        keyMap.put("\\(", "");
        keyMap.put("\\)", "");
        keyMap.put("-f ", "- F ");
        keyMap.put("-m ", "- M ");
        keyMap.put("-fem", "");
        keyMap.put("- -", "-");
        keyMap.put("  ", " ");
        keyMap.put("-", " - ");
        keyMap.put("anos", "");
        keyMap.put("femin", "");
        keyMap.put("ina ", " ");
        keyMap.put("feminino", " ");
        keyMap.put("masc", "");
        keyMap.put("ulino", "");
        keyMap.put("feminino", " ");
        keyMap.put(" S ", "");
        keyMap.put("mae", "mãe");
        keyMap.put("--", "-");
        keyMap.put("maes", "mães");
        keyMap.put("aniv", "aniv ");
        keyMap.put("artista", "");
        keyMap.put("trilha", "");
        keyMap.put("aniv ersario", "aniversário ");
        keyMap.put("aniv ersário", "aniversário ");

        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            title = title.replaceAll(entry.getKey().toString(), entry.getValue().toString());
        }
        return title;
    }

    /**
     * Matching is a case-insensitive substring test on each label under the default locale. For
     * example, "aniv" keeps any label containing "Aniv" or "aniv", and an empty query restores
     * every item. notifyDataSetChanged makes the list redraw with the new count.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            if (charText.equals("")) {
                for (Option wp : allItems) {
                    items.add(wp);
                }
            }
        } else {
            for (Option wp : allItems) {
                if (wp.getLabel().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public Option getItem(int position) {
        return items.get(position);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The cache path is fixed, so every share reuses one file.
     */
    private class ShareAudioTask extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, "Preparando para compartilhar", Toast.LENGTH_SHORT).show();
            // A copy left by an earlier share must not stand in for a download that fails.
            File leftover = new File(context.getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
            if (leftover.exists())
                leftover.delete();
        }

        @SuppressLint("SdCardPath")
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                // f_url[0] is the message link that the share button passes to execute.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // Used only to scale progress; the bytes themselves come from a second stream
                // opened on the same URL.
                int lenghtOfFile = conection.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                input = new BufferedInputStream(url.openStream());
                // The Emocao folder must already exist for this to open. saveToSend, called just
                // before execute in the share handler, creates Emocao/Send and with it Emocao.
                output = new FileOutputStream(context.getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the reported length copied so far, computed as a long before
                    // narrowing. For example, 512 of 2048 bytes gives 51200/2048 = "25".
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A download that breaks off leaves no partial copy to be shared as the message.
                new File(context.getCacheDir().getPath() + "/Emocao/Telemensagem.mp3").delete();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            // Always returns null; onPostExecute judges success only by whether the file exists.
            return null;
        }
        /**
         * Stores the latest percent under one shared key and redraws the list, so every visible
         * row's bar shows this download's progress.
         */
        protected void onProgressUpdate(String... progress) {
            Log.d("Progress",progress[0]);
            String update = "";

            for (int i = 0; i < progress.length; i++){
                update = update + progress[i];
            }

            SharedPreferences.Editor downloadEditor = context.getApplicationContext().getSharedPreferences("progress", Context.MODE_PRIVATE).edit();
            downloadEditor.putString("progress", update);
            downloadEditor.apply();

            notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String v) {
            // onPreExecute removed any earlier copy and a broken download removes its own, so this
            // one is this task's whole download.
            File mp3fileShared = new File(context.getCacheDir().getPath() + "/Emocao/Telemensagem.mp3");

            if (mp3fileShared.exists()) {
                if (mp3fileShared.exists()) {
                    String authority = context.getPackageName();
                    // Turns the private cache file into a content URI. The authority passed is the
                    // package name, which must match the FileProvider authority the app declares.
                    Uri uri = FileProvider.getUriForFile(context, authority, mp3fileShared);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the receiving app chosen by the user read the URI without holding any
                    // storage permission of its own.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, "Enviar Telemensagem..."));
                }
            } else {
                Toast.makeText(context, "Seu aparelho ainda não é compatível, por favor nos desculpe.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes a four-line text file named fileName into the cache's Emocao/Fav folder, creating the
     * folder first, with adfavo, fileName, link and titulo in that order. A second favourite with
     * the same name overwrites the first, since FileWriter truncates. On IOException the error
     * message is shown instead of the confirmation toast.
     */
    public void saveFavorite(String adfavo, String fileName, String link, String titulo) {

        File sdCard = new File(context.getCacheDir().getPath() + "/Emocao/Fav");

        String addedMessage = context.getResources().getString(R.string.adfavo);

        if (!sdCard.exists()) {

            sdCard.mkdirs();
        }

        File file = new File(context.getCacheDir().getPath() + "/Emocao/Fav/", fileName);

        try {
            FileWriter writer = new FileWriter(file);
            writer.append(adfavo);
            writer.append("\n");
            writer.append(fileName);
            writer.append("\n");
            writer.append(link);
            writer.append("\n");
            writer.append(titulo);

            writer.flush();
            writer.close();

            Toast.makeText(context, fileName + addedMessage, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();

            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same format as saveFavorite but in Emocao/Send, with fileName on the first line and adfavo
     * second, and no toast on success. The share handler passes the same string for both, so the
     * first two lines match.
     */
    public void saveToSend(String fileName, String adfavo, String link, String titulo) {
        File sdCard = new File(context.getCacheDir().getPath() + "/Emocao/Send");
        String addedMessage = context.getResources().getString(R.string.adfavo);

        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }

        File file = new File(context.getCacheDir().getPath() + "/Emocao/Send/", fileName);

        try {
            FileWriter writer = new FileWriter(file);
            writer.append(fileName);
            writer.append("\n");
            writer.append(adfavo);
            writer.append("\n");
            writer.append(link);
            writer.append("\n");
            writer.append(titulo);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through its ViewHolder tag and derives the title from the item's link. It
     * rebinds every click handler on each call, so a recycled row acts on its current item, and it
     * sets the progress bar from the stored progress.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ViewHolder holder;

        final TextView title;
        final TextView genero;
        final RelativeLayout row;
        final ImageButton btplay;
        final FloatingActionButton btshare;
        final ProgressBar pb1;

        if (vi == null) {

            vi = inflater.inflate(R.layout.row_msg, null);

            holder = new ViewHolder();

            holder.title = vi.findViewById(R.id.title);
            holder.btplay = vi.findViewById(R.id.btplay);
            holder.pb1 = vi.findViewById(R.id.pb1);
            holder.row = vi.findViewById(R.id.relrow);
            holder.btshare = vi.findViewById(R.id.btshare);
            holder.genero = vi.findViewById(R.id.genre);
            holder.row = vi.findViewById(R.id.relrow);

            // Genre and image are read only when a new view is inflated and are kept in adapter
            // fields, so all rows use the values stored at the most recent inflation.
            SharedPreferences genreOutputSettings = context.getApplicationContext().getSharedPreferences("genero", Context.MODE_PRIVATE);
            genre = "Indefinido";
            genre = genreOutputSettings.getString("genero", null);
            image = genreOutputSettings.getString("imagem", null);

            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();
        }

        title = holder.title;
        genero = holder.genero;
        row = holder.row;
        btplay = holder.btplay;
        btshare = holder.btshare;
        pb1 = holder.pb1;

        ColorGenerator.DEFAULT.getRandomColor();

        TextDrawable.builder().beginConfig().withBorder(4).bold().endConfig();

        // The label holds the message's URL; the title is built from its last path segment.
        String link = items.get(position).getLabel();

        try {
            try {
                // Decoding turns escapes such as "%20" into spaces. A malformed escape throws
                // IllegalArgumentException, which is caught below, so the row keeps its previous
                // title and genre text.
                String name = URLDecoder.decode(link.substring(link.lastIndexOf('/') + 1), "UTF-8").toLowerCase();

                name = cleanTitle(name);

                // cleanTitle can leave leading spaces; up to two are stripped, then one leading
                // dash.
                if (name.startsWith(" "))
                    name = name.replaceFirst(" ", "");
                if (name.startsWith(" "))
                    name = name.replaceFirst(" ", "");
                if (name.startsWith("-"))
                    name = name.replaceFirst("-", "");

                    // A trailing dash is dropped before capitalising, so "parabens -" becomes
                    // "Parabens ".
                    if (name.endsWith("-")) {
                        String nameLastMinus = name.substring(0, name.length() - 1);

                        if (nameLastMinus.startsWith("-"))
                            nameLastMinus = nameLastMinus.replaceFirst("-", "");

                        String capitalize = WordUtils.capitalize(nameLastMinus);

                        title.setText(capitalize);

                        String fc = nameLastMinus.replaceAll(" ", "").substring(0, 1);
                    } else {
                        if (name.startsWith("-"))
                            name = name.replaceFirst("-", "");

                        String capitalize = WordUtils.capitalize(name);

                        title.setText(capitalize);
                    }

                // Genres containing "Masculina" get the btmasc colour; every other genre gets
                // btfemn.
                if (genre.contains("Masculina")) {
                    holder.genero.setTextColor(context.getResources().getColor(R.color.btmasc));
                } else {
                    holder.genero.setTextColor(context.getResources().getColor(R.color.btfemn));
                }

                genero.setText(genre);

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
            this.position = 0;
        }

        // Stores the link (also under "imagem2" and "titulo") and the image in the "msgs"
        // preferences, then opens Play 100 ms later through a handler on the UI thread.
        btplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                SharedPreferences.Editor editor = context.getSharedPreferences("msgs", Context.MODE_PRIVATE).edit();

                Handler handler = new Handler();
                Intent viewIntent = new Intent(context, Play.class);

                editor.putString("link", link);
                editor.putString("imagem", image);
                editor.putString("imagem2", link);
                editor.putString("titulo", link);
                editor.apply();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(viewIntent);
                    }
                }, 100);
            }
        });

        // Tapping anywhere on the row does the same as the play button.
        row.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                SharedPreferences.Editor editor = context.getSharedPreferences("msgs", Context.MODE_PRIVATE).edit();

                Handler handler = new Handler();
                Intent viewIntent = new Intent(context, Play.class);

                editor.putString("link", link);
                editor.putString("imagem", image);
                editor.putString("imagem2", link);
                editor.putString("titulo", link);
                editor.apply();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(viewIntent);
                    }
                }, 100);
            }
        });

        // Returning true consumes the long press, so the row's tap handler does not also fire.
        row.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View view) {

                String addfav = context.getResources().getString(R.string.adfav);
                String opcoes = context.getResources().getString(R.string.opcoes);
                String compartilha = context.getResources().getString(R.string.compartap);
                String ola = context.getResources().getString(R.string.ola);
                String baixe = context.getResources().getString(R.string.baixe);
                String app_name = context.getResources().getString(R.string.app_name);
                String ouca = context.getResources().getString(R.string.ouca);
                String compu = context.getResources().getString(R.string.compu);
                String permissionsMsg = context.getResources().getString(R.string.permi);
                String nao = context.getResources().getString(R.string.nao);
                String preciso = context.getResources().getString(R.string.preciso);
                String vprec = context.getResources().getString(R.string.vprec);

                // The order of these labels fixes the switch cases below: 0 saves a favourite and
                // 1 shares a text invitation. This local array hides the adapter's items field.
                final CharSequence[] items = {
                        addfav,
                        compartilha
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(opcoes);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        switch (item) {
                            case 0:
                                try {
                                    // Cleaned differently from the displayed title: "15" is spelled
                                    // out before the first "1" and the first "5" are removed.
                                    String name = URLDecoder.decode(link.substring(link.lastIndexOf('/') + 1), "UTF-8")
                                            .replaceAll("15", "quinze")
                                            .replaceFirst("1", "")
                                            .replaceFirst("5", "")
                                            .replaceAll("-", "- ")
                                            .toLowerCase();

                                    name = cleanTitle(name);

                                    if (name.endsWith("-")){
                                        String nameLastMinus = name.substring(0, name.length() - 1);

                                        // The same "Name - genre" string is both the file's first
                                        // line and its file name, and the link fills both the link
                                        // and titulo lines.
                                        saveFavorite(WordUtils.capitalize(nameLastMinus) + " - " + genre, WordUtils.capitalize(nameLastMinus) + " - " + genre, link, link);
                                    }else {
                                        saveFavorite(WordUtils.capitalize(name) + " - " + genre, WordUtils.capitalize(name) + " - " + genre, link, link);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                String pname = context.getApplicationContext().getPackageName();
                                // The message is named as its row shows it. The Play Store link is
                                // built from the package name.
                                String body = ola + "''" + title.getText() + "''" + baixe + " \uD83D\uDC47 \uD83D\uDC47 \uD83D\uDC47" + "\n\n " + app_name + "\n" + "https://play.google.com/store/apps/details?id=" + pname;

                                // Shares plain text only; the audio file itself is sent by the
                                // share button.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ouca);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                                context.startActivity(Intent.createChooser(sharingIntent, compu));
                                break;

                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });

        // Records the message in the sent list, named and laid out as the favourite of case 0,
        // then downloads and shares it.
        btshare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    String name = cleanTitle(URLDecoder.decode(link.substring(link.lastIndexOf('/') + 1), "UTF-8")
                            .replaceAll("15", "quinze").replaceFirst("1", "").replaceFirst("5", "")
                            .replaceAll("-", "- ").toLowerCase());
                    // Only a trailing dash is dropped here; unlike the row title, no leading
                    // spaces or dashes are stripped.
                    if (name.endsWith("-"))
                        name = name.substring(0, name.length() - 1);
                    saveToSend(WordUtils.capitalize(name) + " - " + genre, WordUtils.capitalize(name) + " - " + genre, link, link);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the sent entry could be built.
                new ShareAudioTask().execute(link);
            }
        });

        // Reads the value ShareAudioTask stores, so each notifyDataSetChanged from
        // onProgressUpdate moves the bars; with nothing stored the bar starts at 0.
        SharedPreferences progressSettings = context.getApplicationContext().getSharedPreferences("progress", Context.MODE_PRIVATE);
        progress = progressSettings.getString("progress", null);

        if (progress != null){
            // parseInt expects a plain integer string, which onProgressUpdate supplies.
            pb1.setProgress(Integer.parseInt(progress));
        } else {
            progress = "0";
            pb1.setProgress(0);
        }
        // A finished download, stored as 100, hides the bar.
        if (Integer.parseInt(progress) == 100){
            pb1.setVisibility(View.INVISIBLE);
        }
        return vi;

    }

    /**
     * Keeps the row's child views in the view's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        public FloatingActionButton btshare;
        public TextView title;
        public RelativeLayout row;
        ImageView thumbnail;
        public ProgressBar pb1;
        public ImageButton btplay;
        public TextView genero;
    }
}
