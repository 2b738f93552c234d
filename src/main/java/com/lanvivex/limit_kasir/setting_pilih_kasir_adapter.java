/*
 * Feeds the cashier spinner with one row per setting_pilih_kasir_row, each showing only the
 * counter name nmLoket. The list given to the constructor is used as is, so a position here
 * matches the activity's own list index, and the item ID is simply the position.
 */
package com.lanvivex.limit_kasir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class setting_pilih_kasir_adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<setting_pilih_kasir_row> mDataSource;
    private LayoutInflater mInflater;

    public setting_pilih_kasir_adapter(Context activity, ArrayList<setting_pilih_kasir_row> item) {
        mContext = activity;
        mDataSource = item;
        mInflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the spinner has none to reuse. The ViewHolder in the tag
        // spares recycled rows the view lookup.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            holder = new ViewHolder();

            holder.description = convertView.findViewById(R.id.default_spinner_row_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        TextView description = holder.description;

        customFunctions customfunc = new customFunctions();
        setting_pilih_kasir_row data = (setting_pilih_kasir_row) getItem(position);
        description.setText(data.nmLoket);
        return convertView;
    }

    /**
     * Keeps the row's text view between recycles.
     */
    private static class ViewHolder {
        public TextView description;
    }

}
