/*
 * Backs a searchable list whose rows show a description, an optional sub-description, and the
 * current search text highlighted. The full set of entries is copied once into product_array at
 * construction. myFilter rebuilds the visible product_list from that copy, stores the search text
 * in keysch, and calls notifyDataSetChanged so getView redraws using both. product_list is static
 * and is the same list object the caller passed in, so filtering also changes the caller's list,
 * and other classes can read the visible rows by position through the class name.
 */
package com.lanvivex.select_filter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public class select_filter_listview_adapter extends BaseAdapter {
    Context cont;
    LayoutInflater layinf;
    ArrayList<select_filter_names> product_array;
    /**
     * Static, so it always refers to the list given to the most recently constructed adapter, and
     * each read by class name goes there.
     */
    static List<select_filter_names> product_list;
    String keysch = "";

    public select_filter_listview_adapter(Context context, List<select_filter_names> product_list) {
        this.cont = context;
        this.product_list = product_list;
        layinf = LayoutInflater.from(context);
        this.product_array = new ArrayList();
        // Full snapshot of the entries, kept apart from product_list because myFilter clears that
        // list before refilling it from here.
        this.product_array.addAll(product_list);
    }

    @Override
    public int getCount() {
        // Count, item and id all follow the filtered list, so positions match what is on screen
        // and not the full snapshot.
        return product_list.size();
    }

    @Override
    public select_filter_names getItem(int i) {
        return product_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView textView;
        TextView subTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Row views are reused: a new view is inflated once, and its TextViews are cached in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layinf.inflate(R.layout.select_filter_item, null);
            holder.textView = convertView.findViewById(R.id.name);
            holder.subTextView = convertView.findViewById(R.id.sub_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(product_list.get(position).getDescription());
        if (keysch.length() > 0) {
            // Both strings are lowercased so the match positions are case-insensitive, but the
            // spans are placed on the original-case text so the row shows the description
            // unchanged.
            String description = product_list.get(position).getDescription().toLowerCase(Locale.getDefault());
            String key = keysch.toLowerCase(Locale.getDefault());
            SpannableString wordtoSpan = new SpannableString(product_list.get(position).getDescription());
            int firstIndex = description.indexOf(key);

            //Now set color and style
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor(cont.getResources().getString(R.string.act_bar_color))), firstIndex , firstIndex + keysch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each search starts past the end of the previous match, so matches never overlap; for
            // "Pulsa Pul" with key "pul", the line above colours 0–3, this loop finds 6 and
            // colours 6–9, then indexOf returns -1 and the loop ends.
            while(firstIndex >= 0) {
                int nextIndex = description.indexOf(key, firstIndex + key.length());
                if (nextIndex > 0) {
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor(cont.getResources().getString(R.string.act_bar_color))), nextIndex, nextIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                firstIndex = nextIndex;
            }

            holder.textView.setText(wordtoSpan);
        } else {
            holder.textView.setText(product_list.get(position).getDescription());
        }

        // An empty sub-description hides the second line with GONE, which also removes its space;
        // a reused view is made visible again when the next row has one.
        if (!"".equals(product_list.get(position).getSubDescription())) {
            holder.subTextView.setText(product_list.get(position).getSubDescription());
            holder.subTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void myFilter(String sch) {
        keysch = sch;
        // keysch keeps the text as given, while the lowercased copy is used for matching, so the
        // search is a case-insensitive substring test on the description only.
        sch = sch.toLowerCase(Locale.getDefault());
        product_list.clear();
        // An empty search puts back every entry in its original order.
        if (sch.length() == 0) {
            product_list.addAll(product_array);
        } else {
            for (select_filter_names name : product_array) {
                if (name.getDescription().toLowerCase(Locale.getDefault()).contains(sch)) {
                    product_list.add(name);
                }
            }
        }
        notifyDataSetChanged();
    }
}
