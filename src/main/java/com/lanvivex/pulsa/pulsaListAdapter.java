/*
 * Fills the product list returned by a phone-credit inquiry, inflating one row layout per item
 * with name, nominal, price and a forward icon. Each recycled view keeps its child views in a
 * ViewHolder stored as its tag. The price decides how a row looks: a non-empty harga is shown with
 * an "Rp. " prefix and the icon visible, and an empty one clears the price text and hides the
 * icon.
 */
package com.lanvivex.pulsa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

class pulsaListAdapter extends BaseAdapter {

    /**
     * Used only to obtain the LayoutInflater.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<pulsaInquiryRow> mDataSource;

    public pulsaListAdapter(Activity context, ArrayList<pulsaInquiryRow> inquiryRows) {

        this.mContext = context;
        this.mDataSource = inquiryRows;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() { return this.mDataSource.size(); }

    @Override
    public Object getItem(int position) { return mDataSource.get(position);  }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = this.mInflater.inflate(R.layout.pulsa_row, parent, false);

            holder = new ViewHolder();

            holder.namaPulsa  =  convertView.findViewById(R.id.idpel_favorit);
            holder.nominal    =  convertView.findViewById(R.id.nominal);
            holder.harga      =  convertView.findViewById(R.id.harga);
            holder.nextIcon   =  convertView.findViewById(R.id.next_icon_pulsa_inq);

            convertView.setTag(holder);
            // The background is set only on inflation, since a recycled view keeps the one it
            // already has.
            convertView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);

        } else { holder = (ViewHolder) convertView.getTag(); }

        pulsaInquiryRow row = (pulsaInquiryRow) getItem(position);

        holder.namaPulsa.setText(row.namaPulsa);
        holder.nominal.setText(row.nominal);

        // Both branches set the text and the icon visibility, because a recycled view may still
        // show the previous row's price and icon.
        if (!row.harga.equals("")) {

            holder.harga.setText("Rp. "+row.harga);
            holder.nextIcon.setVisibility(View.VISIBLE);

        } else {

            holder.harga.setText("");
            holder.nextIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {

        public TextView namaPulsa;
        public TextView nominal;
        public TextView harga;
        public FrameLayout nextIcon;

    }
}
