/*
 * Backs a list view of favorite names held in a string array, drawing a round letter badge and a
 * cleaned-up title for each row. getView builds the badge from the name with all spaces and
 * hyphens removed. It then trims one leading space and then one leading hyphen from the array
 * entry itself, and shows the entry after sanitizeTitle's replacements. The array is shared with
 * the caller, so those trims persist in it and are seen on later binds.
 */
package com.dortator.techsage.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dortator.techsage.R;

import java.util.HashMap;
import java.util.Map;

public class FavoriteListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference; getView writes trimmed names back into it.
     */
    private String[] items;
    private LayoutInflater inflater = null;

    public FavoriteListAdapter(Activity a, String[] fileNames) {

        activity = a;
        items = fileNames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the name, so callers that need the text
        // have to read it from the array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // A recycled row keeps its holder in its tag, so the two views are looked up once per
        // inflated row.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_row_favs, null);

            viewHolder = new ViewHolder();

            viewHolder.title = convertView.findViewById(R.id.title);

            viewHolder.thumb = convertView.findViewById(R.id.thumb);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A fresh random color is drawn on every bind, so a row's badge color can change each time
        // it is redrawn or scrolled back into view.
        final int color = ColorGenerator.MATERIAL.getRandomColor();

        // Spaces and hyphens are dropped before taking up to two characters, so "- Ana" gives
        // "An" and "- A" gives "A".
        String thumbnail = items[position].replaceAll(" ", "").replaceAll("-", "");
        // Math.min keeps substring in range for short names; a name made only of spaces and
        // hyphens gives an empty badge text.
        thumbnail = thumbnail.substring(0, Math.min(2, thumbnail.length()));

        TextDrawable thumbDrawable = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .bold()
                .endConfig()
                .buildRound(thumbnail, color);

        // setBackground is used from API 17 on; older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewHolder.thumb.setBackground(thumbDrawable);
        } else {
            viewHolder.thumb.setBackgroundDrawable(thumbDrawable);
        }

        // The space check runs before the hyphen check, so " -Ana" becomes "Ana", but "- Ana" only
        // loses the hyphen and keeps " Ana".
        if (items[position].startsWith(" ")) {
            items[position] = items[position].replaceFirst(" ", "");
        }

        if (items[position].startsWith("-")) {
            items[position] = items[position].replaceFirst("-", "");
        }

        viewHolder.title.setText(sanitizeTitle(items[position]));

        return convertView;

    }

    /**
     * Holds the badge and title views of one row, stored in the row's tag.
     */
    public static class ViewHolder {

        public ImageView thumb;
        public TextView title;

    }

    // Strips file-name leftovers (extensions, digits, separators) from a stored title
    private static String sanitizeTitle(String originalTitle) {

        // Keys are regular expressions passed to replaceAll, so the dot and parentheses are
        // escaped; in the values a backslash before a space yields a plain space, so "(" becomes "
        // ( ". A key put twice, as "feminino" is, keeps a single entry.
        Map<String, String> replaceTitle = new HashMap<String, String>();

        replaceTitle.put("mp3", "");
        replaceTitle.put("ff", "");
        replaceTitle.put("mm", "");
        replaceTitle.put("wmv", "");
        replaceTitle.put("\\.", " ");
        replaceTitle.put("1", "");
        replaceTitle.put("2", "");
        replaceTitle.put("3", "");
        replaceTitle.put("4", "");
        replaceTitle.put("5", "");
        replaceTitle.put("6", "");
        replaceTitle.put("7", "");
        replaceTitle.put("8", "");
        replaceTitle.put("9", "");
        replaceTitle.put("0", "");
        replaceTitle.put("Mp", " ");
        replaceTitle.put("&", "");
        replaceTitle.put("_", " ");
        replaceTitle.put("%", " ");
        replaceTitle.put("Wmv", " ");
        replaceTitle.put("\\(", "\\ ( ");
        replaceTitle.put("\\)", "\\ ) ");
        replaceTitle.put("-f ", "- F ");
        replaceTitle.put("-m ", "- M ");
        replaceTitle.put("-fem", "");
        replaceTitle.put("- -", "-");
        replaceTitle.put("  ", " ");
        replaceTitle.put("-", " - ");
        replaceTitle.put("anos", "");
        replaceTitle.put("femin", "");
        replaceTitle.put("ina ", " ");
        replaceTitle.put("feminino", " ");
        replaceTitle.put("masc", "");
        replaceTitle.put("ulino", "");
        replaceTitle.put("feminino", " ");
        replaceTitle.put(" S ", "");
        replaceTitle.put("mae", "mãe");
        replaceTitle.put("--", "-");

        replaceTitle.put("maes", "mães");

        replaceTitle.put("aniv", "aniv ");

        replaceTitle.put("artista", "");

        replaceTitle.put("trilha", "");

        replaceTitle.put("aniv ersario", "aniversário ");

        replaceTitle.put("aniv ersário", "aniversário ");

        // HashMap iterates in an order set by the keys' hashes, not by the put calls, and each
        // rule sees the output of the ones before it. So "aniversario" becomes "aniversário " only
        // if the "aniv" rule runs before the "aniv ersario" rule, and otherwise stays "aniv
        // ersario".
        for (Map.Entry<String, String> m : replaceTitle.entrySet()) {

            originalTitle = originalTitle.replaceAll(m.getKey(), m.getValue());

        }

        return originalTitle;

    }

}
