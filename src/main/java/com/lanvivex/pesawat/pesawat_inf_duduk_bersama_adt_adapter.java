/*
 * Feeds a Spinner with pesawat_inf_duduk_bersama_adt_row entries and renders each one as a single
 * line of text in the default spinner row layout. The list is held by reference and getItem
 * returns its element at the given position, so a caller can map a selected position straight back
 * to the row and its sValue. getDropDownView is not overridden, so BaseAdapter uses this same
 * getView for the open drop-down.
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

public class pesawat_inf_duduk_bersama_adt_adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<pesawat_inf_duduk_bersama_adt_row> mDataSource;


    public pesawat_inf_duduk_bersama_adt_adapter(Context context, ArrayList<pesawat_inf_duduk_bersama_adt_row> items) {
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
      * Holds the row's only TextView so that recycled views skip findViewById.
      */
     private static class ViewHolder {
        public TextView sText;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        final pesawat_inf_duduk_bersama_adt_adapter.ViewHolder holder;
        if( convertView == null ) {

            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            holder = new pesawat_inf_duduk_bersama_adt_adapter.ViewHolder();

            holder.sText = convertView.findViewById(R.id.default_spinner_row_item);

            convertView.setTag(holder);
        } else {
            holder = (pesawat_inf_duduk_bersama_adt_adapter.ViewHolder) convertView.getTag();
        }

        // Only sText is shown; sValue stays on the row object for code that reads the selection.
        pesawat_inf_duduk_bersama_adt_row infantRow = (pesawat_inf_duduk_bersama_adt_row) getItem(position);

        holder.sText.setText(infantRow.sText);


        return convertView;

    }

}
