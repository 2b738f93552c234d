package com.lanvivex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter that renders each row's description. Callers read the chosen row from their own
 * list by position, so the position doubles as the id. The list is held by reference, so later
 * edits need notifyDataSetChanged to show.
 */
public class produkselect_adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<produkselect_row> mDataSource;

    public produkselect_adapter(Context context, ArrayList<produkselect_row> dataSource) {
        this.mContext = context;
        this.mDataSource = dataSource;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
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

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);

            holder = new ViewHolder();
            holder.sText = convertView.findViewById(R.id.default_spinner_row_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        produkselect_row row = (produkselect_row) getItem(position);

        holder.sText.setText(row.description);

        return convertView;
    }

    private static class ViewHolder {
        public TextView sText;
    }
}
