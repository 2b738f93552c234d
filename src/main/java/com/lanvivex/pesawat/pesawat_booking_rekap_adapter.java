/*
 * Binds a list of booking recap rows to list items, inflating one row layout per entry that shows
 * timestamp, booking code, route, status and two money fields. The list passed in is held by
 * reference, so getCount and getItem read it live, and getItemId reuses the position. getView
 * recycles rows through a ViewHolder stored as the view's tag, so the six findViewById lookups run
 * only when a row is first inflated. Money values go through customFunctions.formatharga, while
 * the other fields are shown as received.
 */
package com.lanvivex.pesawat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class pesawat_booking_rekap_adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<pesawat_booking_rekap_row> mDataSource;


    public pesawat_booking_rekap_adapter(Context context, ArrayList<pesawat_booking_rekap_row> items) {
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
      * Caches the six TextViews of one row; it is kept as the row view's tag, so a recycled view
      * skips the lookups.
      */
     private static class ViewHolder {
        public TextView TimeStamp;
        public TextView bookingCode;
        public TextView route;
        public TextView status;
        public TextView fee;
        public TextView total;

    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        final pesawat_booking_rekap_adapter.ViewHolder holder;
        if( convertView == null ) {

            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params and leaves attaching the view to the list.
            convertView = mInflater.inflate(R.layout.booking_rekap_row_item, parent, false);
            holder = new pesawat_booking_rekap_adapter.ViewHolder();

            holder.TimeStamp = convertView.findViewById(R.id.booking_rekap_row_layout_trx_timestamp_item);
            holder.bookingCode = convertView.findViewById(R.id.booking_rekap_booking_code_item);
            holder.route = convertView.findViewById(R.id.booking_rekap_route_item);
            holder.status = convertView.findViewById(R.id.booking_rekap_status_item);
            holder.fee = convertView.findViewById(R.id.booking_rekap_fee_item);
            holder.total = convertView.findViewById(R.id.booking_rekap_total_item);


            convertView.setTag(holder);
            // The rounded background is set only on a fresh inflation; a recycled view keeps the
            // one it got here.
            convertView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);
        } else {
            holder = (pesawat_booking_rekap_adapter.ViewHolder) convertView.getTag();
        }

        // The position indexes the same list that getCount sizes, so it is always inside the
        // list's bounds.
        pesawat_booking_rekap_row rekapRow = (pesawat_booking_rekap_row) getItem(position);
        customFunctions cf = new customFunctions();

        holder.TimeStamp.setText(rekapRow.TimeStamp );
        holder.bookingCode.setText(rekapRow.bookingCode);
        holder.route.setText(rekapRow.route);
        // Only fee and grandTotal go through formatharga; grandTotal fills the total field.
        holder.fee.setText(cf.formatharga(rekapRow.fee));
        holder.total.setText(cf.formatharga(rekapRow.grandTotal));
        holder.status.setText(rekapRow.status);

        return convertView;

    }

}
