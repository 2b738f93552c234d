/*
 * Adapts a list of dep_tiket_rek_rows for a list or spinner, showing only each row's sText in
 * default_spinner_row_layout. Rows are recycled through a ViewHolder kept in each view's tag. The
 * list is kept by reference, so it is the caller's list that is counted and indexed.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class dep_tiket_rek_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<dep_tiket_rek_rows> mDataSource;

    public dep_tiket_rek_adapter(Context context, ArrayList<dep_tiket_rek_rows> items) {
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
        // Positions double as item IDs, so an ID is stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        View rowView = convertView;

        ViewHolder viewHolder; // view lookup cache stored in tag

        // A view is inflated only when there is none to reuse; a reused view already carries its
        // ViewHolder in its tag, so findViewById runs once for each inflated row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.default_spinner_row_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.sText = rowView.findViewById(R.id.default_spinner_row_item);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // When the list comes from dep_tiket_rek_rows.listList, position 0 is the "Pilih Rekening"
        // placeholder.
        dep_tiket_rek_rows relation = (dep_tiket_rek_rows) getItem(position);

        viewHolder.sText.setText(relation.sText);

        return rowView;
    }

    private static class ViewHolder {

        public TextView sText;
    }
}
