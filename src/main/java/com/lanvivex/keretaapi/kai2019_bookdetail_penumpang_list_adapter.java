/*
 * Binds passenger rows to list item views and reuses inflated views through a holder kept in each
 * view's tag. Each item shows a number, name and seat text. The seat-change hint appears only for
 * rows whose type is not "I" and whose booking status is BOOK.
 */
package com.lanvivex.keretaapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class kai2019_bookdetail_penumpang_list_adapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is held by reference, and the fragment replaces the whole adapter when the rows
     * change.
     */
    private ArrayList<kai2019_bookdetail_penumpang_list_row> mDataSource;
    private LayoutInflater mInflater;

    public kai2019_bookdetail_penumpang_list_adapter (Context context, ArrayList<kai2019_bookdetail_penumpang_list_row> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public long getItemId (int position) {
        // The position doubles as the id because the rows carry no stable key.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new view is inflated only when none is offered for reuse. Otherwise the cached holder
        // saves repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kai2019_bookdetail_penumpang_listview_item, parent, false);
            holder = new ViewHolder();
            holder.number_penumpang = convertView.findViewById(R.id.list_numbering);
            holder.nama_penumpang = convertView.findViewById(R.id.list_nama_penumpang);
            holder.gerbong_seat = convertView.findViewById(R.id.list_seat);
            holder.tap_pindah_kursi = convertView.findViewById(R.id.tap_pindah_kursi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        kai2019_bookdetail_penumpang_list_row list_data = (kai2019_bookdetail_penumpang_list_row) getItem(position);

        customFunctions mCustomFunctions = new customFunctions();

        // For example, pnp_number 1 gives "1. ".
        holder.number_penumpang.setText(String.valueOf(list_data.pnp_number) + ". ");
        holder.nama_penumpang.setText(list_data.nama_penumpang);
        holder.gerbong_seat.setText(list_data.gerbong_seat);
        // Visibility is set on every branch because a recycled view keeps its previous state. Both
        // checks ignore case.
        if(list_data.passengertype.toUpperCase().equals("I")) {
            holder.tap_pindah_kursi.setVisibility(View.GONE);
        } else {
            if(list_data.bookstatus.toUpperCase().equals("BOOK")) {
                holder.tap_pindah_kursi.setVisibility(View.VISIBLE);
            } else {
                holder.tap_pindah_kursi.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the four text views of one inflated item.
     */
    private static class ViewHolder {
        public TextView number_penumpang;
        public TextView nama_penumpang;
        public TextView gerbong_seat;
        public TextView tap_pindah_kursi;
    }

}
