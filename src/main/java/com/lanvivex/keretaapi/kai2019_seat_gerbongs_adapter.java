/*
 * Feeds a spinner with wagon names, one text row per entry, reusing row views through a ViewHolder
 * kept in each view's tag.
 */
package com.lanvivex.keretaapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class kai2019_seat_gerbongs_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<kai2019_seat_gerbongs_row> mDataSource;
    private Context mContext;

    public kai2019_seat_gerbongs_adapter(Context context, ArrayList<kai2019_seat_gerbongs_row> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //cek kalo ada isinya kosong atau not
        ViewHolder holder;

        if (convertView == null) {
            // Uses the shared default spinner row layout, whose single text view is the only one
            // filled.
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            holder = new ViewHolder();

            holder.sText = convertView.findViewById(R.id.default_spinner_row_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        kai2019_seat_gerbongs_row items = (kai2019_seat_gerbongs_row) getItem(position);
        // The wagon name is the only value a row holds, so it is all that is shown.
        holder.sText.setText(items.gerbong_name);

        return convertView;
    }


    private static class ViewHolder {
        public TextView sText;

    }
}
