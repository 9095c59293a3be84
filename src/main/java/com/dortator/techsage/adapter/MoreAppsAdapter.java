/*
 * Shows a list of AppSummary entries, each row holding an icon loaded from the network and a
 * title, through the Volley ImageLoader held by AppController.
 */
package com.dortator.techsage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dortator.techsage.R;
import com.dortator.techsage.app.AppController;
import com.dortator.techsage.model.AppSummary;

import java.util.List;

public class MoreAppsAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private List<AppSummary> items;

    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public MoreAppsAdapter(Activity context, List<AppSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is obtained on the first getView call rather than in the constructor.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are; since no holder is kept, their child views are
        // looked up again on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_mais_apps, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView thumbnail = convertView
                .findViewById(R.id.thumbnail);

        TextView title = convertView.findViewById(R.id.title);


        AppSummary m = items.get(position);

        // NetworkImageView requests the icon URL through the ImageLoader, which can serve it from
        // the loader's cache.
        thumbnail.setImageUrl(m.getIconUrl(), imageLoader);

        title.setText(m.getTitle());

        return convertView;
    }

}
