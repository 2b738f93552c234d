/*
 * Turns a list of flight search results into ListView rows, one row per fare. The adapter keeps a
 * reference to the caller's list, and getCount and getItem read that list directly. getView
 * inflates a row layout only when no recycled view is passed in and caches the row's child views
 * in a ViewHolder stored as the view's tag. It then fills every field on each call: a three-letter
 * airline code becomes a logo and display name, and the adult price goes through the price
 * formatter.
 */
package com.lanvivex.pesawat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class pesawat_search_adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<pesawat_search_row> mDataSource;

    public pesawat_search_adapter(Activity context, ArrayList<pesawat_search_row> dataSource){
        mContext = context;
        mDataSource = dataSource;
        // The inflater is fetched once from the context's LAYOUT_INFLATER_SERVICE and reused for
        // every row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Row ids are just positions, so an id follows the slot and not the fare; after re-sorting
        // the list, the same id points to a different fare.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        customFunctions cf = new customFunctions();

        // Get view for row item
        View rowView = convertView;

        // A non-null convertView is a recycled row that already carries a ViewHolder tag, so the
        // child-view lookups and the rounded background are done only for newly inflated rows.
        if (convertView == null) {

            rowView = mInflater.inflate(R.layout.pesawat_search_listview_item_layout, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.maskapaiIco = rowView.findViewById(R.id.pesawat_list_item_maskapai_icon);
            viewHolder.namaMaskapai = rowView.findViewById(R.id.pesawat_list_item_nama_maskapai);
            viewHolder.jamberangkat = rowView.findViewById(R.id.pesawat_list_item_jam_berangkat);
            viewHolder.flightDuration = rowView.findViewById(R.id.pesawat_list_item_flight_duration);
            viewHolder.itemclass = rowView.findViewById(R.id.pesawat_list_item_class);
            viewHolder.hargatiket = rowView.findViewById(R.id.pesawat_list_item_harga_tiket);

            // The tag lets the getTag cast below work for both new and recycled rows.
            rowView.setTag(viewHolder);

            rowView.setBackgroundResource(R.drawable.pulsa_listview_with_corner);

        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        pesawat_search_row pesawatTemp = (pesawat_search_row) getItem(position); //gets the data model for each item on the list

        // Each known code sets both the icon and the name, and any other code falls to the generic
        // icon and the "AIRLINE" label. Because every branch sets both views, a recycled row never
        // keeps the previous airline. airlineIco must be non-null, since a switch on a null String
        // throws NullPointerException.
        switch (pesawatTemp.airlineIco) {
            case "LIO":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_lionair_ico);
                holder.namaMaskapai.setText("LION AIR");
                break;
            case "WIN":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_wings_ico);
                holder.namaMaskapai.setText("WINGS AIR");
                break;
            case "BAT":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_batikair_ico);
                holder.namaMaskapai.setText("BATIK AIR");
                break;
            case "GAR":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_garuda_ico);
                holder.namaMaskapai.setText("GARUDA INDONESIA");
                break;
            case "AIR":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_airasia_ico);
                holder.namaMaskapai.setText("AIR ASIA");
                break;
            case "SRI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_sriwijaya_ico);
                holder.namaMaskapai.setText("SRIWIJAYA AIR");
                break;
            case "CIT":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_citilink_ico);
                holder.namaMaskapai.setText("CITILINK");
                break;
            case "TRI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_trigana_ico);
                holder.namaMaskapai.setText("TRIGANA AIR");
                break;
            case "KAL":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_kalstar_ico);
                holder.namaMaskapai.setText("KALSTAR");
                break;
            case "TRA":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_transnusa_ico);
                holder.namaMaskapai.setText("TRANS NUSA");
                break;
            case "EXP":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_exp_ico);
                holder.namaMaskapai.setText("EXPRESS AIR");
                break;
            case "AVI":
                holder.maskapaiIco.setImageResource(R.drawable.pesawat_aviastar_ico);
                holder.namaMaskapai.setText("AVIASTAR");
                break;
            default:
                holder.maskapaiIco.setImageResource(R.drawable.product_pesawat_icon);
                holder.namaMaskapai.setText("AIRLINE");
                break;
        }

        holder.jamberangkat.setText(pesawatTemp.timeSchedule);
        // Trip duration and stops share one line, joined by " - ".
        holder.flightDuration.setText(pesawatTemp.tripDuration+" - "+pesawatTemp.stops);
        holder.itemclass.setText(pesawatTemp.seatClass);
        // Only the adult fare is shown in the list; the child and infant fares in the row model
        // are not displayed here.
        holder.hargatiket.setText(cf.formatharga(pesawatTemp.hargaAdt));

        return rowView;
    }

    /**
     * Holds the child views found once at inflation, so binding a recycled row skips repeated
     * findViewById searches.
     */
    private static class ViewHolder {
        public ImageView maskapaiIco;
        public TextView namaMaskapai;
        public TextView jamberangkat;
        public TextView flightDuration;
        public TextView itemclass;
        public TextView hargatiket;
    }
}
