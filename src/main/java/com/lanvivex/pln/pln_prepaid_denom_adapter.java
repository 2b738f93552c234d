/*
 * Shows a list of prepaid denomination rows, one TextView per row filled from the row's sText. Row
 * views are inflated only when no recycled view is offered, and their TextView is cached in a
 * ViewHolder stored as the view's tag. The adapter keeps the caller's list itself rather than a
 * copy, so later changes to that list show up once the adapter is told to refresh.
 */
package com.lanvivex.pln;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class pln_prepaid_denom_adapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<pln_prepaid_denom_row> mDataSource;

    public pln_prepaid_denom_adapter(Context context, ArrayList<pln_prepaid_denom_row> items) {

        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() { return mDataSource.size(); }

    @Override
    public Object getItem(int position) { return mDataSource.get(position);  }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // Passing false for attachToRoot lets the parent adapter view attach the row itself
            // while the parent's layout params still apply.
            convertView = mInflater.inflate(R.layout.spiner_inner_item_plnprepaid, parent, false);

            holder = new ViewHolder();
            holder.sText      = convertView.findViewById(R.id.default_spinner_row_item);
            convertView.setTag(holder);

        } else {
            // A recycled view already carries the holder set when it was first inflated, so no
            // lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        pln_prepaid_denom_row row = (pln_prepaid_denom_row) getItem(position);

        holder.sText.setText(row.sText);

        return convertView;
    }


    private static class ViewHolder {

        public TextView sText;
    }
}
