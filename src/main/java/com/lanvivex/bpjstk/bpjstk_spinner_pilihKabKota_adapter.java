/*
 * Feeds bpjstk_spinner_pilihKabKota_row items to a spinner, showing each row's sText in
 * default_spinner_row_layout. The count and items come straight from the list passed to the
 * constructor, and an item's id is its position. A view is inflated only when none is passed in
 * for reuse, and a ViewHolder tag caches its TextView so that reused rows skip findViewById.
 */
package com.lanvivex.bpjstk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class bpjstk_spinner_pilihKabKota_adapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; later changes to the list show only once the spinner asks for items
     * again.
     */
    private ArrayList<bpjstk_spinner_pilihKabKota_row> mDataSource;
    private LayoutInflater mInflater;

    public bpjstk_spinner_pilihKabKota_adapter(Context context, ArrayList<bpjstk_spinner_pilihKabKota_row> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Position doubles as the id, so ids follow the list order.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.default_spinner_row_layout, viewGroup, false);

            holder = new ViewHolder();
            holder.sText = view.findViewById(R.id.default_spinner_row_item);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Bind data to the views
        bpjstk_spinner_pilihKabKota_row item = (bpjstk_spinner_pilihKabKota_row) getItem(position);

        holder.sText.setText(item.sText);

        return view;
    }

    private static class ViewHolder {
        public TextView sText;
    }
}
