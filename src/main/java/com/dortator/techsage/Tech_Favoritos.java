/*
 * Shows the files kept under the app cache folder Emocao/Fav as a list of file names, and lets the
 * user open one, delete one after confirming, or clear them all from the menu. Opening an entry
 * copies its title, image and link lines into the "msgs" preferences and starts Play. Every action
 * builds a fresh folder listing and uses the list position as an index into it, so rows stay
 * correct only while the disk order matches the order the adapter was built from. An empty folder,
 * found on resume or after a deletion, closes the screen with the R.string.voceapag message.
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
import android.widget.LinearLayout;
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

public class Tech_Favoritos extends AppCompatActivity implements Runnable {
    ListView listView;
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
     * Only a NameNotFoundException from getPackageInfo makes this return false.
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
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    @SuppressLint("NewApi")
    Bitmap blurBitmap(Bitmap bitmap){
        try {
            // Cria o RenderScript e os alocadores
            RenderScript rs = RenderScript.create(getApplicationContext());
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
              Element.U8_4(rs));
            // The radius must lie in (0, 25] for this intrinsic, and 21 is near the upper end.
            blur.setRadius(21f);
            blur.setInput(input);
            Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(),
              bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // The output allocation wraps the new ARGB_8888 bitmap, matching the U8_4 element
            // type.
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurred);
            blur.forEach(tmpOut);
            tmpOut.copyTo(blurred);
            // The RenderScript context is released only on success; an exception skips this and
            // returns the input.
            rs.destroy();
            return blurred;
        }catch(Exception e){
            return bitmap;
        }

    }
    public void showBackgroundError() {
        // Mostrar mensagem de erro para o usuário
        Toast.makeText(this,"Erro ao carregar a imagem de fundo",
          Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed(){
        // finish is called directly without the superclass, and the up arrow ends here as well.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the sent-items screen is used, with the list and ad container ids
        // shared.
        setContentView(R.layout.activity_favoritos);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Checking the action bar rather than the toolbar guards the case where
        // setSupportActionBar left no action bar.
        if (getSupportActionBar() != null) { // Verifica se a ActionBar é suportada pela Toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        contentLayout = findViewById(R.id.content_favoritos);
        YoYo.with(Techniques.FadeIn).duration(700).playOn(contentLayout);

               listView = findViewById(R.id.listfav);

               adView = new AdView(this);

               // Obtenha o LinearLayout onde o anúncio será exibido
               LinearLayout adContainer = findViewById(R.id.lretangle);

               AdLoader.loadStandardBanner(this,
                       "YOUR_FAVORITES_BANNER_AD_UNIT_ID",
                       adContainer);


        adContainer.addView(adView);
        // listFiles returns null for a missing folder, so one that the system cleared away is made
        // again; onResume then closes the screen as for an empty one.
        String path = getCacheDir().toString()+"/Emocao/Fav";
        File directory = new File(path);
        if (!directory.exists()) directory.mkdirs();
        File[] files = directory.listFiles();
        // Adapter rows follow this array's order, which is the listFiles order at creation time.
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
                    // The folder is listed again here, and position indexes this new listing. This
                    // matches the tapped row only if nothing was added or removed since the
                    // adapter was built.
                    String path = getCacheDir().toString()+"/Emocao/Fav/";
                    File directory = new File(path);
                    File[] files = directory.listFiles();
                    String[] fileNames = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        fileNames[i] = files[i].getName();
                    }
                    String fileName = fileNames[position];
                    String filePath = path + fileName;
                    try {
                        // The whole file is read line by line with the default charset before any
                        // field is picked out.
                        BufferedReader reader = new BufferedReader(new FileReader(filePath));
                        String line;
                        List<String> lines = new ArrayList<>();
                        while ((line = reader.readLine()) != null) {
                            lines.add(line);
                        }
                        reader.close();

                        String[] linesArray = lines.toArray(new String[0]);

                        String data = linesArray[0];
                        String data2 = linesArray[1];
                        String img = linesArray[2];
                        String link = linesArray[3];

                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("msgs" ,Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Created on the main thread inside the click callback, so startActivity
                        // runs on that thread 300 ms later.
                        Handler handler = new Handler();
                        Intent intent = new Intent(Tech_Favoritos.this, Play.class);
                        editor.putString("link" , link);
                        editor.putString("imagem" , img);
                        editor.putString("imagem2" , img);
                        editor.putString("titulo" , data);
                        editor.apply();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startActivity(intent);
                            }
                        }, 300);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A missing file shows its exception message as a toast.
                        Toast.makeText(Tech_Favoritos.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        String errorMessage = e.getMessage();
                        Toast.makeText(Tech_Favoritos.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

            }
        });
        listView.setOnItemLongClickListener(
          new AdapterView.OnItemLongClickListener() {
              @Override
              public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                  // The long-pressed file is found by indexing a fresh listing with the position,
                  // as the tap handler does.
                  String path = getCacheDir().toString() + "/Emocao/Fav/";
                  File directory = new File(path);
                  File[] files = directory.listFiles();
                  String[] fileNames = new String[files.length];
                  for (int i = 0; i < files.length; i++) {
                      fileNames[i] = files[i].getName();
                  }
                  String title = fileNames[position];
                  String filePath = path + title;
                  final File file = new File(filePath);
                  String apagarf = getResources().getString(R.string.apagarf);
                  String apagarr = getResources().getString(R.string.apagarr);
                  String dosf = getResources().getString(R.string.dosf);
                  String sim = getResources().getString(R.string.sim);
                  String nao = getResources().getString(R.string.nao);
                  final String voceapag = getResources().getString(R.string.voceapag);
                  new AlertDialog.Builder(Tech_Favoritos.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(apagarf)
                    .setMessage(apagarr + " " + title + " " + dosf)
                    .setPositiveButton(sim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (file.exists() || file.delete()) {
                                Toast.makeText(Tech_Favoritos.this, "Sucesso/Successful", Toast.LENGTH_SHORT).show();
                                file.delete();
                            }
                            // Atualiza o Adapter para remover o item excluído
                            listView.setAdapter(null);
                            String path = getCacheDir().getPath();
                            File directory = new File(path + "/Emocao/Fav");
                            File[] files = directory.listFiles();
                            // If the folder itself is missing, the list stays empty and the screen
                            // stays open.
                            if (files != null) {
                                if (files.length == 0) {
                                    Toast.makeText(Tech_Favoritos.this, voceapag, Toast.LENGTH_SHORT).show();
                                    // Deleting the last favorite closes the screen instead of
                                    // leaving an empty list.
                                    finish();
                                } else {
                                    File currentDirectory = new File(path + "/Emocao/Fav");
                                    File[] currentFiles = currentDirectory.listFiles();
                                    String[] titles = new String[currentFiles.length];
                                    for (int i = 0; i < currentFiles.length; i++) {
                                        titles[i] = currentFiles[i].getName();
                                    }
                                    // The rebuilt adapter re-aligns positions with the current
                                    // disk order for later taps and long presses.
                                    adapter = new FavoriteListAdapter(Tech_Favoritos.this, titles);
                                    listView.invalidateViews();
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .setNegativeButton(nao, null)
                    .show();
                  // Returning true stops the long press from also firing the tap handler.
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
        // Inflates R.menu.favoritos, whose action_delete item clears the folder below.
        inflater.inflate(R.menu.favoritos, menu);
        return true;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The list is detached from its adapter once the activity is destroyed.
        listView.setAdapter(null);
        adapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every favorite is deleted in turn, and after each deletion the folder is checked. For
        // example, with 2 files the first check sees 1 and the second sees 0, then the screen
        // toasts and finishes.
        if (id == R.id.action_delete) {
            String path = getCacheDir().getPath();
            File dir = new File(path + "/Emocao/Fav");
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // new File(dir, name) resolves each bare name from dir.list inside the folder.
                    new File(dir, children[i]).delete();
                    String path2 = getCacheDir().getPath();
                    File directory = new File(path2 + "/Emocao/Fav");
                    File[] files = directory.listFiles();
                    if (files != null) {
                        // A failed delete keeps the count above zero, so the screen remains open.
                        if (files.length == 0) {
                            String voceapag = getResources().getString(R.string.voceapag);
                            Toast.makeText(Tech_Favoritos.this, voceapag, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
            // The action reports handled even if the folder was not a directory.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();
        String voceapag = getResources().getString(R.string.voceapag);
        String path = getCacheDir().getPath();
        File directory = new File(path + "/Emocao/Fav");
        File[] files = directory.listFiles();
        if (files != null) {
            if (files.length == 0) {
                Toast.makeText(Tech_Favoritos.this, voceapag, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                File currentDirectory = new File(path + "/Emocao/Fav");
                File[] currentFiles = currentDirectory.listFiles();
                String[] titles = new String[currentFiles.length];
                for (int i = 0; i < currentFiles.length; i++) {
                    titles[i] = currentFiles[i].getName();
                }
                adapter = new FavoriteListAdapter(Tech_Favoritos.this, titles);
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
                // Starting from 0, the loop makes five passes, leaving progress at 5; the dialog
                // targets are 50 through 250 in steps of 50.
                while (progress <= 4) {
                    // Each pass waits up to 850 ms and gives up the monitor while waiting.
                    progressThread.wait(850);
                    progress++; // incrementa o progresso
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is read when the posted task executes, which can be after
                            // further increments.
                            progressDialog.setProgress(progress * 50); // define o progresso como progress * 50
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (progressThread) {
            // Reached after the loop ends or after an InterruptedException, and interrupts
            // progressThread while holding its lock.
            progressThread.interrupt();
        }
    }
}
