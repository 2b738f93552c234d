/*
 * Binds transaction rows to list items for the report list, showing each row's message, position,
 * time, id, the three money amounts and its status. Row views are reused through a holder kept in
 * the view's tag, so the lookups by id happen only when a new view is inflated. The status text is
 * green for "SUCCESS" and red for every other value.
 */
package com.lanvivex.ui.transaksi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class reporting_rekap_adapter extends BaseAdapter {

    private ArrayList<reporting_rekap_row> mDataSource;
    private LayoutInflater mInflater;
    private Context mContext;

    public reporting_rekap_adapter(Context context, ArrayList<reporting_rekap_row> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position is used as the id, so ids only tell rows apart within the current list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // Only new views are inflated and have their fields looked up; a recycled view brings its
        // holder back through the tag.
        if (view == null) {

            view = mInflater.inflate(R.layout.rekap_trx_row, parent, false);
            holder = new ViewHolder();

            holder.trxMsg         = view.findViewById(R.id.reporting_rekap_row_layout_trx_msg);
            holder.dataPosition   = view.findViewById(R.id.reporting_rekap_row_layout_trx_dataposition);
            holder.TimeStamp      = view.findViewById(R.id.reporting_rekap_row_layout_trx_timestamp);
            holder.trxID          = view.findViewById(R.id.reporting_rekap_row_layout_trx_trxid);
            holder.debet          = view.findViewById(R.id.reporting_rekap_row_layout_trx_debet);
            holder.fee            = view.findViewById(R.id.reporting_rekap_row_layout_trx_fee);
            holder.total          = view.findViewById(R.id.reporting_rekap_row_layout_trx_total);
            holder.status         = view.findViewById(R.id.reporting_rekap_row_layout_trx_status);


            view.setTag(holder);
            // The background is set only on inflation, because a recycled view still has it.
            view.setBackgroundResource(R.drawable.pulsa_listview_with_corner);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        TextView trxMsg        = holder.trxMsg;
        TextView dataPosition  = holder.dataPosition;
        TextView TimeStamp     = holder.TimeStamp;
        TextView trxID         = holder.trxID;
        TextView debet         = holder.debet;
        TextView fee           = holder.fee;
        TextView total         = holder.total;
        TextView status        = holder.status;

        reporting_rekap_row trx = (reporting_rekap_row) getItem(position);

        customFunctions fn = new customFunctions();

        trxMsg.setText(trx.trxMsg);
        // The position is shown with a "#" prefix, for example 5 appears as "#5".
        dataPosition.setText("#" + trx.dataPosition);
        TimeStamp.setText(trx.TimeStamp);
        trxID.setText(trx.trxID);
        // Debit, fee and total are each formatted by formatharga before display.
        debet.setText(fn.formatharga(trx.loketDebet));
        fee.setText(fn.formatharga(trx.resultloketFee));
        total.setText(fn.formatharga(trx.total));
        status.setText(trx.status);

        // Both branches set a color, so a recycled view never keeps the color from the row it
        // showed before.
        if ("SUCCESS".equals(trx.status)) {
            status.setTextColor(Color.parseColor("#3aaf31"));
        }
        else {
            status.setTextColor(Color.parseColor("#AF3131"));
        }


        return view;
    }

    private static class ViewHolder {
        public TextView trxMsg;
        public TextView dataPosition;
        public TextView TimeStamp;
        public TextView trxID;
        public TextView debet;
        public TextView fee;
        public TextView total;
        public TextView status;
    }
}
