package com.dortator.techsage;

import android.widget.AdapterView;
import android.widget.GridView;

import com.dortator.techsage.adapter.MessageAdapter;

import host.StartApp;
import org.robolectric.Robolectric;

/** Opens MainActivity's screens the way a user gets there, with the file host serving the feeds. */
public final class Screens {

    /** MainActivity with the themes listed. */
    public static MainActivity themes() throws Exception {
        StartApp.startHost();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.lv);
        StartApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the theme at row, then the voice button (R.id.btvf or R.id.btvm); waits for the messages. */
    public static MainActivity messages(int row, int voiceButton) throws Exception {
        MainActivity main = themes();
        GridView grid = main.findViewById(R.id.lv);
        tap(grid, row);
        main.findViewById(voiceButton).performClick();
        StartApp.waitFor(() -> grid.getAdapter() instanceof MessageAdapter && grid.getAdapter().getCount() > 0);
        return main;
    }

    /** A tap on a list row, as the list reports it to its click listener. */
    public static void tap(AdapterView<?> list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
