/*
 * Feeds a list of bpjstk_spinner_pilihProvinsi_row objects to a spinner. Every position is drawn
 * with one shared row layout that shows only sText, while sValue stays in the data for callers
 * reading getItem. Inflated views are recycled through a ViewHolder kept in the view's tag.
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

public class bpjstk_spinner_pilihProvinsi_adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<bpjstk_spinner_pilihProvinsi_row> mDataSource;

    /**
     * The caller's list is stored by reference, not copied, so the adapter reflects that list's
     * contents whenever views are drawn.
     */
    public bpjstk_spinner_pilihProvinsi_adapter(Context context, ArrayList<bpjstk_spinner_pilihProvinsi_row> dataSource){
        this.mContext = context;
        this.mDataSource = dataSource;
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
        // The id is the position itself, so position 4 gives id 4.
        return  i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means nothing can be recycled. A row view is inflated, its TextView
        // is looked up once, and the holder is stored in the tag. A recycled view reads the holder
        // back from its tag instead.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);

            holder = new ViewHolder();
            holder.sText = convertView.findViewById(R.id.default_spinner_row_item);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The cast holds because getItem only returns elements of the list given to the
        // constructor.
        bpjstk_spinner_pilihProvinsi_row row = (bpjstk_spinner_pilihProvinsi_row) getItem(position);

        holder.sText.setText(row.sText);

        return convertView;
    }

    /**
     * Caches the row's TextView so that findViewById runs once per inflated view, not on every
     * draw.
     */
    private static class ViewHolder{
        public TextView sText;
    }
}
