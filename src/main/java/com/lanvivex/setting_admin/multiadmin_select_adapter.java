package com.lanvivex.setting_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

/**
 * Spinner adapter over the parsed admin entries of one product. Each row shows the admin fee,
 * formatted as a price; the position is the index into the same list the caller keeps.
 */
public class multiadmin_select_adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<multiadmin_select_row> mDataSource;
    private LayoutInflater mInflater;

    public multiadmin_select_adapter(Context activity, ArrayList<multiadmin_select_row> item) {
        mContext = activity;
        mDataSource = item;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID, since rows are looked up by index in the caller's list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            holder = new ViewHolder();

            holder.description = convertView.findViewById(R.id.default_spinner_row_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        multiadmin_select_row data = (multiadmin_select_row) getItem(position);
        holder.description.setText(adminText(data.admin));
        return convertView;
    }

    /**
     * A numeric fee is shown as a price ("Rp. 2.500"); anything else is shown as it came.
     */
    private static String adminText(String admin) {
        try {
            return new customFunctions().formatharga(admin);
        } catch (NumberFormatException e) {
            return admin == null ? "" : admin;
        }
    }

    private static class ViewHolder {
        public TextView description;
    }

}
