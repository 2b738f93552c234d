/*
 * Shows the flight segments of one selected fare as a display-only list, one row per leg. Rows are
 * inflated once, and their child views are cached in a ViewHolder tag. On every getView call each
 * row is refilled with the airline logo, the airline name plus flight number, departure and
 * arrival times, cities, spelled-out dates, and a duration turned from "hours:minutes" into words.
 * A transit note naming the arrival city appears under each segment except the last. That choice
 * compares the position with the count recorded in getCount, so getCount must run before rows are
 * bound, as a ListView does once its adapter is set.
 */
package com.lanvivex.pesawat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class pesawat_search_item_detail_adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<pesawat_search_item_detail_row> mDataSource;
    // item count as of the last getCount() call, used to decide where a transit note is shown
    int adapterSize;

    public pesawat_search_item_detail_adapter(Activity context, ArrayList<pesawat_search_item_detail_row> dataSource){
        mContext = context;
        mDataSource = dataSource;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Recording the size here keeps the transit check in getView in step with the count the
        // ListView last asked for.
        adapterSize = mDataSource.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        customFunctions cf = new customFunctions();

        // Get view for row item
        View rowView = convertView;

        // Only new rows are inflated and wired; recycled ones reuse the holder already stored as
        // their tag.
        if (convertView == null) {

            rowView = mInflater.inflate(R.layout.pesawat_flight_detail_listview_item_layout, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.maskapaiIco = rowView.findViewById(R.id.pesawat_flight_detail_item_airline_icon);
            viewHolder.namaMaskapai = rowView.findViewById(R.id.pesawat_flight_detail_item_nama_maskapai);
            viewHolder.departTime = rowView.findViewById(R.id.pesawat_detail_depart_time);
            viewHolder.arrive_time = rowView.findViewById(R.id.pesawat_detail_arrive_time);
            viewHolder.departcity = rowView.findViewById(R.id.pesawat_detail_depart_city);
            viewHolder.arrivecity = rowView.findViewById(R.id.pesawat_detail_arrive_city);
            viewHolder.departdate = rowView.findViewById(R.id.pesawat_detail_depart_date);
            viewHolder.arrivedate = rowView.findViewById(R.id.pesawat_detail_arrive_date);
            viewHolder.pesawat_detail_flight_duration = rowView.findViewById(R.id.pesawat_detail_flight_duration);
            viewHolder.transitNote = rowView.findViewById(R.id.pesawat_detail_transit_note);
            viewHolder.transitLayout = rowView.findViewById(R.id.pesawat_detail_transit_note_layout);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        pesawat_search_item_detail_row detailTemp = (pesawat_search_item_detail_row) getItem(position); //gets the data model for each item on the list

        // Same code-to-airline mapping as the search list, with ", " and the flight number
        // appended; unknown codes get the generic icon and "AIRLINE, " plus the number. flightIcon
        // must be non-null for the switch.
        switch (detailTemp.flightIcon){
            case "LIO":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_lionair_ico);
                holder.namaMaskapai.setText("LION AIR, "+detailTemp.flightNumber);
                break;
            case "WIN":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_wings_ico);
                holder.namaMaskapai.setText("WINGS AIR, "+detailTemp.flightNumber);
                break;
            case "BAT":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_batikair_ico);
                holder.namaMaskapai.setText("BATIK AIR, "+detailTemp.flightNumber);
                break;
            case "GAR":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_garuda_ico);
                holder.namaMaskapai.setText("GARUDA INDONESIA, "+detailTemp.flightNumber);
                break;
            case "AIR":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_airasia_ico);
                holder.namaMaskapai.setText("AIR ASIA, "+detailTemp.flightNumber);
                break;
            case "SRI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_sriwijaya_ico);
                holder.namaMaskapai.setText("SRIWIJAYA AIR, "+detailTemp.flightNumber);
                break;
            case "CIT":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_citilink_ico);
                holder.namaMaskapai.setText("CITILINK, "+detailTemp.flightNumber);
                break;
            case "TRI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_trigana_ico);
                holder.namaMaskapai.setText("TRIGANA AIR, "+detailTemp.flightNumber);
                break;
            case "KAL":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_kalstar_ico);
                holder.namaMaskapai.setText("KALSTAR, "+detailTemp.flightNumber);
                break;
            case "TRA":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_transnusa_ico);
                holder.namaMaskapai.setText("TRANS NUSA, "+detailTemp.flightNumber);
                break;
            case "EXP":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_exp_ico);
                holder.namaMaskapai.setText("EXPRESS AIR, "+detailTemp.flightNumber);
                break;
            case "AVI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_aviastar_ico);
                holder.namaMaskapai.setText("AVIASTAR, "+detailTemp.flightNumber);
                break;
            default:
                holder.maskapaiIco.setImageResource(R.drawable.product_pesawat_icon);
                holder.namaMaskapai.setText("AIRLINE, "+detailTemp.flightNumber);
                break;
        }

        holder.departTime.setText(detailTemp.departTime);
        holder.arrive_time.setText(detailTemp.arriveTime);
        holder.departcity.setText(detailTemp.departCity);
        holder.arrivecity.setText(detailTemp.arriveCity);
        holder.departdate.setText(cf.spellTanggal(detailTemp.departDate));
        holder.arrivedate.setText(cf.spellTanggal(detailTemp.arriveDate));
        String segmentDuration = detailTemp.flightSegmentDuration;
        // The duration must have the form hours:minutes. Parsing each part as an int drops leading
        // zeros, so "02:05" becomes "2 jam 5 menit". A value without a colon or with non-numeric
        // parts throws here, and the row is not bound.
        String[] durationArray = segmentDuration.split(":");
        int durationHour = Integer.parseInt(durationArray[0]);
        int durationMinute = Integer.parseInt(durationArray[1]);
        String durationText = String.valueOf(durationHour) + " jam "
                +String.valueOf(durationMinute)+" menit";
        holder.pesawat_detail_flight_duration.setText(durationText);

        // A segment followed by another one is a connection. With three segments, positions 0 and
        // 1 give 1<3 and 2<3 and show "Transit di" plus their arrival city. Position 2 gives 3<3,
        // which is false, so its note is hidden.
        if(position+1<adapterSize) {
            holder.transitLayout.setVisibility(View.VISIBLE);
            holder.transitNote.setText("Transit di " + detailTemp.arriveCity);
        } else {
            // GONE removes the note's space entirely. Clearing the text matters because a recycled
            // row may still hold the note from a middle segment.
            holder.transitLayout.setVisibility(View.GONE);
            holder.transitNote.setText("");
        }
        return rowView;
    }

    /**
     * Returning false for every position makes the rows neither clickable nor selectable, so the
     * list is display only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Caches the child views found at inflation, including the transit note's container whose
     * visibility is toggled per row.
     */
    private static class ViewHolder {
        public ImageView maskapaiIco;
        public TextView namaMaskapai;
        public TextView departTime;
        public TextView arrive_time;
        public TextView departcity;
        public TextView arrivecity;
        public TextView departdate;
        public TextView arrivedate;
        public TextView pesawat_detail_flight_duration;
        public TextView transitNote;
        public LinearLayout transitLayout;
    }
}
