/*
 * Binds a list of info_list_row to rows of info_row_layout, each showing a title, a date and an
 * HTML-rendered preview. It uses the view-holder pattern: a newly inflated row stores its three
 * TextViews in its tag, so a recycled row skips findViewById and only gets new text. Positions map
 * straight to list indexes, and the list is the caller's own instance, not a copy.
 */
package com.lanvivex.info;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class info_list_adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<info_list_row> mDataSource;

    public info_list_adapter(Context context, ArrayList<info_list_row> items) {
        this.mContext = context;
        this.mDataSource = items;
        // The inflater comes from the context's system service, so rows are inflated with that
        // context's theme.
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row; only then is the layout inflated and
        // the holder built.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.info_row_layout, parent, false);

            // Configure the view holder
            holder = new ViewHolder();
            holder.infoTitle = convertView.findViewById(R.id.info_row_judul);
            holder.infoDate = convertView.findViewById(R.id.info_row_date);
            holder.info_row_konten_preview = convertView.findViewById(R.id.info_row_konten_preview);

            convertView.setTag(holder);
            // The background is set once at inflation, and recycled rows keep it.
            convertView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        info_list_row row = (info_list_row) getItem(position);

        // Update the TextViews
        holder.infoTitle.setText(row.infoTitle);
        holder.infoDate.setText(row.infoDate);
        // Same API 24 split as the detail fragment, so the preview renders the same way on all
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            holder.info_row_konten_preview.setText(Html.fromHtml(row.info_row_konten_preview, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.info_row_konten_preview.setText(Html.fromHtml(row.info_row_konten_preview));
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        public TextView infoTitle;
        public TextView infoDate;
        public TextView info_row_konten_preview;
    }
}
