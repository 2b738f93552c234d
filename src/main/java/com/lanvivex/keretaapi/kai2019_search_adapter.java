/*
 * Binds a list of parsed train schedule rows to list items, one item per row. Each item shows the
 * train name and number, stations, departure and arrival times, class with subclass, seat
 * availability, a formatted price and the trip length. Views are recycled through a ViewHolder
 * stored in the item's tag, so findViewById runs only when a new item is inflated.
 */
package com.lanvivex.keretaapi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class kai2019_search_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, so getCount and getItem read whatever that list contains at
     * the time.
     */
    private ArrayList<kai2019_search_row> mDataSource;
    private Context mContext;

    public kai2019_search_adapter(Activity context, ArrayList<kai2019_search_row> items) {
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
        // The position doubles as the item id, since rows carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //cek kalo ada isinya kosong atau not
        kai2019_search_adapter.ViewHolder holder;
        customFunctions customFunctions = new customFunctions();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kai2019_search_listview_item, parent, false);
            holder = new ViewHolder();
            holder.nama_nomor_kereta = convertView.findViewById(R.id.nama_nomor_kereta);
            holder.org_kereta = convertView.findViewById(R.id.org_kereta);
            holder.des_kereta = convertView.findViewById(R.id.des_kereta);
            holder.depart_dttime = convertView.findViewById(R.id.depart_dttime);
            holder.arrive_dttime = convertView.findViewById(R.id.arrive_dttime);
            holder.gerbong_klass = convertView.findViewById(R.id.gerbong_klass);
            holder.kursi_tersedia = convertView.findViewById(R.id.kursi_tersedia);
            holder.harga_tiket = convertView.findViewById(R.id.harga_tiket);
            holder.trip_duration = convertView.findViewById(R.id.trip_duration);
            convertView.setTag(holder);
            // The background is set only on inflation; recycled views keep the one they already
            // have.
            convertView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);
        } else {
            holder = (kai2019_search_adapter.ViewHolder) convertView.getTag();
        }

        kai2019_search_row items = (kai2019_search_row) getItem(position);
        // Shows the name followed by the train number in parentheses, e.g. number 10 appears as
        // "(10)" after the name.
        holder.nama_nomor_kereta.setText(items.trainName + " (" + items.noka + ")");

        holder.org_kereta.setText(items.org);
        holder.des_kereta.setText(items.dest);

        holder.depart_dttime.setText("Berangkat "+items.departTime);
        holder.arrive_dttime.setText("Tiba "+items.arriveTime);

        holder.gerbong_klass.setText(items.gerbong_class + " ("+ items.subclass+")");
        holder.kursi_tersedia.setText("Kursi "+items.availability);
        // amount stays a string in the row; formatharga turns it into the displayed price.
        holder.harga_tiket.setText(customFunctions.formatharga(items.amount));
        // The 00 literal is plain zero: minutes "00" or "0" parse to 0, so 3 hours and 0 minutes
        // show as "3jam ", while minutes "45" show "3jam 45 menit".
        if (Integer.parseInt(items.tripDuration_minutes) == 00){
            holder.trip_duration.setText(items.tripDuration_hours+"jam ");
        }else{
            holder.trip_duration.setText(items.tripDuration_hours+"jam "+items.tripDuration_minutes+" menit");
        }


        return convertView;
    }

    /**
     * Caches the nine text views of one item so recycled views skip the lookups.
     */
    private static class ViewHolder {
        public TextView
                nama_nomor_kereta,
                org_kereta,
                des_kereta,
                depart_dttime,
                arrive_dttime,
                gerbong_klass,
                kursi_tersedia,
                harga_tiket,
                trip_duration;

    }
}
