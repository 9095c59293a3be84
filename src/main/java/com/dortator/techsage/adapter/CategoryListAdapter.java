/*
 * Backs a list view of AppInfo rows, each showing an image fetched from the getTitle value, the
 * getPackageName text in a font from the assets, and the getCategory text. The list given to the
 * constructor is the one displayed, held by reference rather than copied, so filter clears and
 * refills the caller's own list. It refills it from a separate snapshot in allItems, which is
 * taken at construction and taken again on the first getView call. filter then calls
 * notifyDataSetChanged so the view rebinds its rows.
 */
package com.dortator.techsage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dortator.techsage.R;
import com.dortator.techsage.image.ImageLoader;
import com.dortator.techsage.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryListAdapter extends BaseAdapter {

    Context context;
    private List<AppInfo> items;
    LayoutInflater inflater;
    /**
     * Snapshot that filter rebuilds items from; filter never narrows it, so clearing the query
     * brings every row back.
     */
    private ArrayList<AppInfo> allItems;
    /**
     * 0 until the first row is bound, then 1 for the adapter's lifetime, so the snapshot refresh
     * in getView runs once.
     */
    int loaded = 0;

    public CategoryListAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);

        this.allItems = new ArrayList<>();
        this.allItems.addAll(items);

    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {

        public ImageView thumb;
        public TextView title;
        public TextView genre;
        public TextView adText;
        public RelativeLayout rowLayout;

    }

    public void filter(String charText) {

        // The match is a case-insensitive substring test on the name shown, using the default locale.
        // An empty query restores every item, and a null query throws NullPointerException.
        charText = charText.toLowerCase(Locale.getDefault());

        // Clearing first leaves items holding only the matches, in snapshot order; for example,
        // the query "mail" over "Gmail", "Maps" and "Email" keeps "Gmail" and "Email".
        items.clear();

        if (charText.length() == 0) {

            if (charText.equals("")) {

                for (AppInfo appInfo : allItems) {
                    items.add(appInfo);
                }

            }

        } else {

            for (AppInfo wp : allItems) {
                if (wp.getPackageName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    items.add(wp);
                }
            }

        }

        // Without this call the list keeps drawing the old count and rows.
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position past the current, possibly filtered,
        // size.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current list, so the same app gets a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the list hands over no recycled view; otherwise the
        // holder stored in its tag is reused.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_categ, null);
            ViewHolder holder = new ViewHolder();

            holder.thumb = convertView.findViewById(R.id.thumb);
            holder.title = convertView.findViewById(R.id.title);
            holder.genre = convertView.findViewById(R.id.genre);
            holder.adText = convertView.findViewById(R.id.tvad);
            holder.rowLayout = convertView.findViewById(R.id.relrow);
            convertView.setTag(holder);

        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        TextView txtTitle = holder.title;
        TextView txtGenre = holder.genre;

        // Anything added to the shared list between construction and the first bind becomes part
        // of the filter base.
        if (loaded == 0) {
            // The first bind's items replace the constructor's copy rather than adding to it.
            this.allItems.clear();
            this.allItems.addAll(items);
            loaded = 1;
        }

        // An IndexOutOfBoundsException anywhere below, such as a position beyond a list shrunk by
        // filter, is printed, and a recycled row is returned still showing its previous contents.
        try {

            final AppInfo m = items.get(position);

            ColorGenerator.DEFAULT.getRandomColor();

            TextDrawable.builder()
                    .beginConfig()
                    .withBorder(4)
                    .bold()
                    .endConfig();

            // A title shorter than two characters leaves the row unfilled
            m.getPackageName().substring(0, 2);

            // Starts empty so the host check below has a string to test if getTitle throws.
            String imageUrl = "";

            try {

                imageUrl = m.getTitle();

            } catch (Exception e) {

                e.printStackTrace();

            }

            try {
                // contains is a literal test while replaceAll takes a regex, hence the escaped
                // dot; every occurrence of the fragment is rewritten before the image is
                // requested.
                if (imageUrl.contains("mobile.tk")) {
                    imageUrl = imageUrl.replaceAll("mobile\\.tk", "mobile.xyz");
                }
            } catch (Exception e) {
                // imageUrl may be null; it is passed on unchanged
            }

            try {

                // The thumb is requested with the rewritten address, and the typeface is created
                // from the asset on each bind before the name and category are set.
                ImageLoader.loadImage(context, imageUrl, "", holder.thumb);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/msg.otf");
                txtTitle.setTypeface(typeface);

                txtTitle.setText(m.getPackageName());

                txtGenre.setText(m.getCategory());

            } catch (IndexOutOfBoundsException e) {

                e.printStackTrace();

            }

        } catch (IndexOutOfBoundsException e) {

            e.printStackTrace();

        }

        return convertView;

    }

}
