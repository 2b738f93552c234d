/*
 * Adapter that turns a list of booking history rows into list items, one per row. Each item shows
 * the time stamp, booking code, route and status, plus the fee and grand total formatted through
 * customFunctions.formatharga. It keeps the caller's list as given and reads it by position, so
 * getCount and getItem follow whatever that list holds.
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

public class kereta_api_booking_rekap_adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<kereta_api_booking_rekap_row> mDataSource;
    private LayoutInflater mInflater;

    public kereta_api_booking_rekap_adapter(Context context, ArrayList<kereta_api_booking_rekap_row> items) {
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
        // Item ids are just positions, so an id does not stay with a booking when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        View rowView = convertView;
        kereta_api_booking_rekap_adapter.ViewHolder holder;
        // Rows are inflated only when no recycled view is offered. The holder keeps the looked-up
        // TextViews in the view's tag so recycled rows skip findViewById, and the rounded
        // background is set once at inflation and carried along on reuse.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.booking_rekap_row_item, parent, false);

            holder = new kereta_api_booking_rekap_adapter.ViewHolder();

            holder.TimeStamp = rowView.findViewById(R.id.booking_rekap_row_layout_trx_timestamp_item);
            holder.bookingCode = rowView.findViewById(R.id.booking_rekap_booking_code_item);
            holder.route = rowView.findViewById(R.id.booking_rekap_route_item);
            holder.status = rowView.findViewById(R.id.booking_rekap_status_item);
            holder.fee = rowView.findViewById(R.id.booking_rekap_fee_item);
            holder.total = rowView.findViewById(R.id.booking_rekap_total_item);
            rowView.setTag(holder);
            rowView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);
        } else {
            holder = (kereta_api_booking_rekap_adapter.ViewHolder)rowView.getTag();
        }

        // Every field is rewritten on each call, because a recycled view still shows the texts of
        // the row it last displayed.
        kereta_api_booking_rekap_row reks = (kereta_api_booking_rekap_row) getItem(position);

        customFunctions cf = new customFunctions();
        holder.TimeStamp.setText(reks.TimeStamp);
        holder.bookingCode.setText(reks.bookingCode);
        holder.route.setText(reks.route);
        holder.fee.setText(cf.formatharga(reks.fee));
        holder.total.setText(cf.formatharga(reks.grandTotal));
        holder.status.setText(reks.status);

        return rowView;
    }

    private static class ViewHolder {
        public TextView dataPosition;
        public TextView TimeStamp,bookingCode,tglBooking,timeLimit,timeIssued,route,status;
        public TextView total,fee;

    }
}
