/*
 * Renders deposit-ticket report entries in a list, one row per deptiket_report_row, using six text
 * views held in a ViewHolder. The amount goes through customFunctions.formatharga before display.
 * The status text turns green only for "APPROVED" and red for anything else. Rows are recycled,
 * and the rounded background is applied only when a row is first inflated.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class deptiket_report_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<deptiket_report_row> mDataSource;

    public deptiket_report_adapter(Context context, ArrayList<deptiket_report_row> items) {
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
        return position;
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get view for row item
        View rowView = convertView;

        ViewHolder viewHolder; // view lookup cache stored in tag

        // Tests convertView instead of rowView; the two are the same here because rowView starts
        // as convertView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.topup_deposit_deptiket_report_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.timeStamp = rowView.findViewById(R.id.deptiket_item_tanggal);
            viewHolder.bank = rowView.findViewById(R.id.deptiket_item_bank);
            viewHolder.norek = rowView.findViewById(R.id.deptiket_item_norek);
            viewHolder.amount = rowView.findViewById(R.id.deptiket_item_nominal);
            viewHolder.tiket = rowView.findViewById(R.id.deptiket_item_no_tiket);
            viewHolder.status = rowView.findViewById(R.id.deptiket_item_status);
            rowView.setTag(viewHolder);

            // Recycled rows already carry this background, so it is set only in the inflation
            // branch.
            rowView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // A new customFunctions instance is created each time a row is bound; it is used only to
        // format the amount.
        customFunctions cFunc = new customFunctions();
        deptiket_report_row report = (deptiket_report_row) getItem(position);

        viewHolder.timeStamp.setText(report.timeStamp);
        viewHolder.bank.setText(report.bank);
        viewHolder.norek.setText(report.norek);
        // The amount is the raw string from the JSON reply and is formatted here; the stored row
        // keeps the unformatted value.
        viewHolder.amount.setText(cFunc.formatharga(report.amount));
        viewHolder.tiket.setText(report.tiket);
        viewHolder.status.setText(report.status);

        // The match is exact and case-sensitive, so "approved" or "PENDING" turn red. Both
        // branches set a colour because a recycled view keeps its last colour; a reused green row
        // shown for a rejected ticket must turn red again.
        if ("APPROVED".equals(report.status)){
            viewHolder.status.setTextColor(Color.parseColor("#3aaf31"));
        } else {
            viewHolder.status.setTextColor(Color.parseColor("#AF3131"));
        }



        return rowView;
    }

    private static class ViewHolder {

        public TextView timeStamp;
        public TextView bank;
        public TextView norek;
        public TextView amount;
        public TextView tiket;
        public TextView status;
    }
}
