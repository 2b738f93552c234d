/*
 * List adapter for the favourite picker: each row shows nama with idpel beneath, myFilter narrows
 * the rows by name, and getView colours every match of the search key. The constructor keeps a
 * full copy of the given rows, and myFilter refills the given list from it in place. The caller's
 * list therefore always matches what is displayed, and getItem indexes the filtered rows. The list
 * field is static, so the adapter built last decides the list that all instances read.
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

public class select_filter_favorit_idpels_adapter extends BaseAdapter {

    // Declare Variables

    LayoutInflater layinf;
    static List<select_filter_favorit_idpels> product_list;
    Context cont;
    /**
     * Full set of rows copied at construction; filtering reads from it and never changes it.
     */
    ArrayList<select_filter_favorit_idpels> product_array;
    /**
     * Search key last given to myFilter; while it is empty, names are shown without colouring.
     */
    String keysch ="";


    public select_filter_favorit_idpels_adapter(Context context,
                                         List<select_filter_favorit_idpels> product_list) {
        cont = context;
        this.product_list = product_list;
        layinf = LayoutInflater.from(context);
        product_array = new ArrayList<select_filter_favorit_idpels>();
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
    public select_filter_favorit_idpels getItem(int position) {
        return product_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Row views are inflated once, and their TextViews are kept in the tag for reuse when the
        // list recycles them.
        if (view == null) {
            holder = new ViewHolder();
            view = layinf.inflate(R.layout.select_filter_favorit_item, null);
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
            highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(cont.getResources().getString(R.string.act_bar_color))), matchIndex, matchIndex + keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each search restarts after the previous match, so overlapping matches are skipped;
            // e.g. "ana banana" with key "an" colours 0 to 2, 5 to 7 and 7 to 9, and the search
            // from 9 returns -1.
            while (matchIndex>=0){
                matchIndex = lowerNama.indexOf(lowerKey,matchIndex + lowerKey.length());
                if(matchIndex>0) {
                    highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(cont.getResources().getString(R.string.act_bar_color))), matchIndex, matchIndex + lowerKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.textView.setText(highlighted);
        } else {
            holder.textView.setText(product_list.get(position).getNama());
        }

        // The idpel line appears only for rows with a non-empty nama and is hidden otherwise.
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
        this.keysch = keysch;
        keysch = keysch.toLowerCase(Locale.getDefault());
        // An empty key refills every row; otherwise only rows whose lower-case nama contains the
        // key are kept, and notifyDataSetChanged redraws the list.
        product_list.clear();
        if (keysch.length() == 0) {
            product_list.addAll(product_array);
        } else {
            for (select_filter_favorit_idpels row : product_array) {
                if (row.getNama().toLowerCase(Locale.getDefault())
                        .contains(keysch)) {
                    product_list.add(row);
                }
            }
        }
        notifyDataSetChanged();
    }
}
