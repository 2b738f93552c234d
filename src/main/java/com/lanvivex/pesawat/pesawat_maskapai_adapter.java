/*
 * Feeds the airline Spinner with pesawat_maskapai_row entries, each shown as its sText in the
 * default spinner row layout. The list is held by reference, so a spinner position is also an
 * index into the caller's list, which is how the activity reads the chosen row's sValue. No
 * drop-down view is defined here, so BaseAdapter sends drop-down rendering to this same getView.
 */
package com.lanvivex.pesawat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class pesawat_maskapai_adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<pesawat_maskapai_row> mDataSource;


    public pesawat_maskapai_adapter(Context context, ArrayList<pesawat_maskapai_row> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return mDataSource.size();
    }

    @Override public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's TextView as the view's tag so recycled rows skip the lookup.
     */
    private static class ViewHolder {
        public TextView sText;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        final pesawat_maskapai_adapter.ViewHolder holder;
        if( convertView == null ) {
            // attachToRoot is false because the spinner attaches the returned view itself.
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            holder = new pesawat_maskapai_adapter.ViewHolder();
            holder.sText = convertView.findViewById(R.id.default_spinner_row_item);
            convertView.setTag(holder);
        } else {
            holder = (pesawat_maskapai_adapter.ViewHolder) convertView.getTag();
        }

        // Only sText is displayed; sValue is read from the list by the activity when a row is
        // selected.
        pesawat_maskapai_row maskapaiRow = (pesawat_maskapai_row) getItem(position);
        holder.sText.setText(maskapaiRow.sText);

        return convertView;
    }

}
