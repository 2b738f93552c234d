/*
 * List adapter for the favourite setup screen that shows each row's nama with its idpel below and
 * filters by name. The constructor keeps a full copy of the rows. myFilter refills the caller's
 * list from that copy and stores the search key, and getView then colours every occurrence of the
 * key in each shown name. The list field is static, so the adapter built last decides the list
 * that all instances read.
 */
package com.lanvivex.idpel_favorit;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class idpel_favorit_list_setup_adapter extends BaseAdapter {

    // Declare Variables

    private Context mContext;
    private LayoutInflater mInflater;
    static List<idpel_favorit_list_row> product_list;
    /**
     * Unfiltered copy taken at construction, which filtering reads from and never changes.
     */
    private ArrayList<idpel_favorit_list_row> product_array;
    /**
     * Search key as passed to myFilter; while it is empty, names are shown without colouring.
     */
    String keysch ="";

    public idpel_favorit_list_setup_adapter(Context context, ArrayList<idpel_favorit_list_row> product_list) {
        mContext = context;
        this.product_list = product_list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        product_array = new ArrayList<>();
        product_array.addAll(product_list);
    }

    public class ViewHolder {
        TextView textView;
        TextView subTextView;
    }

    @Override
    public int getCount() {
        return product_list.size();
    }

    @Override
    public Object getItem(int position) {
        return product_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row keeps its TextViews in its tag, so they are looked up only when a row is
        // first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.select_filter_favorit_setup_item, null);
            // Locate the TextViews in the item layout
            holder.textView = view.findViewById(R.id.name);
            holder.subTextView = view.findViewById(R.id.sub_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.textView.setText(product_list.get(position).getNama());
        if(keysch.length() > 0) {
            final String lowerNama = product_list.get(position).getNama().toLowerCase(Locale.getDefault());
            String lowerKey = keysch.toLowerCase(Locale.getDefault());
            Spannable highlighted = new SpannableString(product_list.get(position).getNama());
            int matchIndex = lowerNama.indexOf(lowerKey);
            int keyLength = keysch.length();
            highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(mContext.getResources().getString(R.string.act_bar_color))), matchIndex, matchIndex + keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each search starts after the previous match; e.g. "budi budiman" with key "bud"
            // colours 0 to 3, then 5 to 8, and the search from 8 returns -1 and ends the loop.
            while (matchIndex>=0){
                matchIndex = lowerNama.indexOf(lowerKey,matchIndex + lowerKey.length());
                if(matchIndex>0) {
                    highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(mContext.getResources().getString(R.string.act_bar_color))), matchIndex, matchIndex + lowerKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.textView.setText(highlighted);
        } else {
            holder.textView.setText(product_list.get(position).getNama());
        }

        // The idpel line is shown only for rows whose nama is not empty, and is hidden otherwise.
        if(!"".equals(product_list.get(position).getNama())) {
            holder.subTextView.setText(product_list.get(position).getIdpel());
            holder.subTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subTextView.setVisibility(View.GONE);
        }

        return view;
    }

    // Filter the list by name
    public void myFilter(String keysch) {
        this.keysch =keysch;
        keysch = keysch.toLowerCase(Locale.getDefault());
        // The caller's list is emptied and refilled from the copy: an empty key restores every
        // row, and any other key keeps rows whose lower-case nama contains it.
        product_list.clear();
        if (keysch.length() == 0) {
            product_list.addAll(product_array);
        } else {
            for (idpel_favorit_list_row row : product_array) {
                if (row.getNama().toLowerCase(Locale.getDefault())
                        .contains(keysch)) {
                    product_list.add(row);
                }
            }
        }
        notifyDataSetChanged();
    }
}
