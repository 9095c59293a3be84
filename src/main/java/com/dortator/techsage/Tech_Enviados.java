/*
 * Lists the files saved under the app cache folder Emocao/Send by file name, and lets the user
 * open, delete one, or delete all of them. Tapping an entry reads that file's lines into the
 * "msgs" preferences and then starts Play. A long press asks for confirmation before removing one
 * file. The menu action removes every file. Each handler lists the folder again and uses the list
 * position as an index into that listing, so the folder's contents on disk are the only shared
 * state. Whenever the folder is found empty, the screen shows the R.string.voceapag message and
 * closes.
 */
package com.dortator.techsage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.dortator.techsage.adapter.FavoriteListAdapter;
import com.dortator.techsage.ads.AdLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class Tech_Enviados extends AppCompatActivity implements Runnable {
    ListView listView;
    public String BACKGROUND_URL =
      "https://storage.googleapis.com/YOUR_BUCKET.appspot.com/Emocao%202017/imagens%20das%20categorias/paisagem2.jpg";
    AdView adView;
    String[] adIds = {
      "ads/AD_SLOT_1",
      "ads/AD_SLOT_2",
      "ads/AD_SLOT_3",
      "ads/AD_SLOT_4",
      "ads/AD_SLOT_5"
    };
    RelativeLayout contentLayout;
    FavoriteListAdapter adapter;
    String subtitle;
    String label;
    private ProgressDialog progressDialog;
    private Thread progressThread;
    private Handler progressHandler;
    int progress = 0;
    /**
     * Returns false only when the package manager throws NameNotFoundException for pkgName; any
     * successful lookup counts as installed.
     */
    private boolean isPackageInstalled(String pkgName) {
        PackageManager pm = getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    /**
     * The toolbar's up arrow goes through onBackPressed, which here just finishes the activity.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    /**
     * Blurs with the RenderScript intrinsic blur into a new bitmap of the same width and height.
     * If any step throws, it falls back to returning the input bitmap unchanged.
     */
    @SuppressLint("NewApi")
    Bitmap blurBitmap(Bitmap bitmap){
        try {
            // Cria o RenderScript e os alocadores
            RenderScript rs = RenderScript.create(getApplicationContext());
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii from just above 0 up to 25, so 21 is close to the
            // strongest blur it allows.
            blur.setRadius(21f);
            blur.setInput(input);
            // The output uses ARGB_8888, which matches the four-byte U8_4 element the script was
            // created with.
            Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurred);
            // The blur runs over the whole output allocation, and copyTo then moves the pixels
            // from the allocation back into the blurred bitmap.
            blur.forEach(tmpOut);
            tmpOut.copyTo(blurred);
            rs.destroy();
            return blurred;
        }catch(Exception e){
            // Callers cannot tell a failed blur from a successful one, because both cases return a
            // bitmap.
            return bitmap;
        }

    }
    public void showBackgroundError() {
        // Mostrar mensagem de erro para o usuário
        Toast.makeText(this,"Erro ao carregar a imagem de fundo", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed(){
        // The activity is closed directly rather than by calling the superclass, so this is also
        // what the toolbar up arrow does.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same activity_favoritos layout is used by the favorites screen; only the folder and
        // the menu differ.
        setContentView(R.layout.activity_favoritos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home-as-up calls run only when the layout has a toolbar; without one,
        // setSupportActionBar received null.
        if (toolbar != null) { // Verifica se a Toolbar não é nula
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        contentLayout = findViewById(R.id.content_favoritos);
        YoYo.with(Techniques.FadeIn).duration(700).playOn(contentLayout);

        listView = findViewById(R.id.listfav);

        adView = new AdView(this);

        AdLoader.loadStandardBanner(this, "YOUR_SENT_BANNER_AD_UNIT_ID",
          findViewById(R.id.lretangle));

        // listFiles returns null for a missing folder, so one that the system cleared away is made
        // again; onResume then closes the screen as for an empty one.
        String path = getCacheDir().toString()+"/Emocao/Send";
        File directory = new File(path);
        if (!directory.exists()) directory.mkdirs();
        File[] files = directory.listFiles();
        // Adapter position i corresponds to this array's index i, and both come from the order
        // that listFiles returned.
        String[] fileNames = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            fileNames[i] = files[i].getName();
        }
        adapter = new FavoriteListAdapter(this, fileNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<String> tempList = Arrays.asList(adIds);
                    Collections.shuffle(tempList);
                    String randomAdId = adIds[1];
                    // The folder is listed again at tap time, and position is used as an index
                    // into this new listing. This only selects the tapped row if the folder has
                    // not changed since the adapter was built.
                    String path = getCacheDir().toString()+"/Emocao/Send/";
                    File directory = new File(path);
                    File[] files = directory.listFiles();
                    String[] fileNames = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        fileNames[i] = files[i].getName();
                    }
                    String fileName = fileNames[position];
                    String filePath = path + fileName;

                    try {
                        // The file is read whole, one entry per line, using the platform default
                        // charset.
                        BufferedReader reader = new BufferedReader(new FileReader(filePath));
                        String line;
                        List<String> lines = new ArrayList<>();
                        while ((line = reader.readLine()) != null) {
                            lines.add(line);
                        }
                        reader.close();

                        String[] linesArray = lines.toArray(new String[0]);

                        // Each file must have at least four lines: title, a second line that is
                        // read but not stored, image, and link. A file with fewer lines throws
                        // ArrayIndexOutOfBoundsException, which neither catch below handles.
                        String data = linesArray[0];
                        String data2 = linesArray[1];
                        String img = linesArray[2];
                        String link = linesArray[3];

                        // The same image value goes into both "imagem" and "imagem2". Because
                        // apply updates the in-memory preferences at once, the values are readable
                        // before the delayed start below.
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("msgs" ,
                          Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // This handler is created inside the click callback on the main thread, so
                        // the posted start also runs on the main thread.
                        Handler handler = new Handler();
                        Intent intent = new Intent(Tech_Enviados.this, Play.class);
                        editor.putString("link" , link);
                        editor.putString("imagem" , img);
                        editor.putString("imagem2" , img);
                        editor.putString("titulo" , data);
                        editor.apply();

                        // Play starts 300 ms after the tap rather than immediately.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startActivity(intent);
                            }
                        }, 300);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // When the file is missing, the toast shows the exception message, which
                        // includes the path.
                        Toast.makeText(Tech_Enviados.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        String errorMessage = e.getMessage();
                        Toast.makeText(Tech_Enviados.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
            }
        });
        listView.setOnItemLongClickListener(
          new AdapterView.OnItemLongClickListener() {
              @Override
              public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                  // The file to delete is chosen the same way as in the tap handler, by indexing a
                  // fresh listing with the pressed position.
                  String path = getCacheDir().toString() + "/Emocao/Send/";
                  File directory = new File(path);
                  File[] files = directory.listFiles();
                  String[] titles = new String[files.length];
                  for (int i = 0; i < files.length; i++) {
                      titles[i] = files[i].getName();
                  }
                  String title = titles[position];
                  String filePath = path + title;
                  final File file = new File(filePath);
                  String apagarf = getResources().getString(R.string.apagarf);
                  String apagarr = getResources().getString(R.string.apagarr);
                  String dosf = getResources().getString(R.string.dosf);
                  String sim = getResources().getString(R.string.sim);
                  String nao = getResources().getString(R.string.nao);
                  final String voceapag = getResources().getString(R.string.voceapag);
                  new AlertDialog.Builder(Tech_Enviados.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(apagarf)
                    .setMessage(apagarr + " " + title + " " + dosf)
                    .setPositiveButton(sim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (file.exists() || file.delete()) {
                                Toast.makeText(Tech_Enviados.this, "Sucesso/Successful", Toast.LENGTH_SHORT).show();
                                file.delete();
                            }
                            // Atualize o Adapter para remover o item excluído
                            listView.setAdapter(null);
                            String path = getCacheDir().getPath();
                            File directory = new File(path + "/Emocao/Send");
                            File[] files = directory.listFiles();
                            // A null listing, meaning the folder itself is missing, leaves the
                            // list detached and the screen open.
                            if (files != null) {
                                if (files.length == 0) {
                                    Toast.makeText(Tech_Enviados.this, voceapag, Toast.LENGTH_SHORT).show();
                                    // Closing here means the user is never left on an empty list
                                    // after deleting the last file.
                                    finish();
                                } else {
                                    File currentDirectory = new File(path + "/Emocao/Send");
                                    File[] currentFiles = currentDirectory.listFiles();
                                    String[] titles = new String[currentFiles.length];
                                    for (int i = 0; i < currentFiles.length; i++) {
                                        titles[i] = currentFiles[i].getName();
                                    }
                                    // A new adapter is built from the current listing, so
                                    // positions once again match the disk order for the next tap
                                    // or long press.
                                    adapter = new FavoriteListAdapter(Tech_Enviados.this, titles);
                                    listView.invalidateViews();
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .setNegativeButton(nao, null)
                    .show();
                  // Returning true consumes the long press, so the item click handler does not
                  // also open the entry.
                  return true;
              }
          }
        );
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Link", Context.MODE_PRIVATE);
        String contato = prefs.getString("contato", null);
        String categoria = prefs.getString("categ", null);
        String site = prefs.getString("site", null);
        String imagem = prefs.getString("imagem", null);
        String titulo = prefs.getString("titulo", null);
        String link = prefs.getString("link", null);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // This screen inflates its own R.menu.enviados, whose action_delete item is handled below.
        inflater.inflate(R.menu.enviados, menu);
        return true;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The adapter is detached after the superclass teardown, and the last adapter is notified.
        listView.setAdapter(null);
        adapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Deletes every file in the folder. The emptiness check after each deletion closes the
        // screen once the last file is gone; for example, with 3 files the checks see 2, then 1,
        // then 0, and only the last one finishes.
        if (id == R.id.action_delete) {
            String path = getCacheDir().getPath();
            File dir = new File(path + "/Emocao/Send");
            if (dir.isDirectory()) {
                // dir.list gives bare names, which new File(dir, name) resolves against the
                // folder.
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                    String path2 = getCacheDir().getPath();
                    File directory = new File(path2 + "/Emocao/Send");
                    File[] files = directory.listFiles();
                    if (files != null) {
                        // If a delete fails, the folder never reaches zero and the screen stays
                        // open with the old list still shown.
                        if (files.length == 0) {
                            String voceapag = getResources().getString(R.string.voceapag);
                            Toast.makeText(Tech_Enviados.this, voceapag, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
            // The item is reported as handled even when the folder is not a directory and nothing
            // was deleted.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();
        String voceapag = getResources().getString(R.string.voceapag);
        String path = getCacheDir().getPath();
        File directory = new File(path + "/Emocao/Send");
        File[] files = directory.listFiles();
        if (files != null) {
            if (files.length == 0) {
                Toast.makeText(Tech_Enviados.this, voceapag, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                File currentDirectory = new File(path + "/Emocao/Send");
                File[] currentFiles = currentDirectory.listFiles();
                String[] titles = new String[currentFiles.length];
                for (int i = 0; i < currentFiles.length; i++) {
                    titles[i] = currentFiles[i].getName();
                }
                adapter = new FavoriteListAdapter(Tech_Enviados.this, titles);
                listView.invalidateViews();
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void run() {
        try {
            synchronized (progressThread) {
                // progress starts at 0, so the loop runs five times and ends at 5, with dialog
                // values of 50, 100, 150, 200 and 250.
                while (progress <= 4) {
                    // wait releases the progressThread monitor for up to 850 ms on each step.
                    progressThread.wait(850);
                    progress++; // incrementa o progresso
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // progress is read when the posted task runs, not when it was posted,
                            // so the dialog may show a later step's value.
                            progressDialog.setProgress(progress * 50); // define o progresso como progress * 50
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (progressThread) {
            // Runs after the loop or after an interrupt, interrupting the thread whose monitor it
            // holds.
            progressThread.interrupt();
        }
    }
}
