/*
 * Feeds the payment-method spinner from a list of konfirmasi_deposit_pilih_cbayar_row, showing
 * each row's sText in default_spinner_row_layout. getView inflates a row only when no recycled
 * view is passed in and stores its TextView in a ViewHolder set as the tag. On reuse it reads that
 * holder back, so each row's view is looked up only once.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class konfirmasi_deposit_pilih_cbayar_adapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Kept by reference; getCount and getItem read it on every call.
     */
    private ArrayList<konfirmasi_deposit_pilih_cbayar_row> mDataSource;
    private Context        mContext;

    public konfirmasi_deposit_pilih_cbayar_adapter(Context context, ArrayList<konfirmasi_deposit_pilih_cbayar_row> spDtList) {
        mContext = context;
        mDataSource = spDtList;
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
        // The position doubles as the id, since rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        ViewHolder spinnerHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
            spinnerHolder = new ViewHolder();
            spinnerHolder.sText = convertView.findViewById(R.id.default_spinner_row_item);
            convertView.setTag(spinnerHolder);
        }else{
            spinnerHolder= (ViewHolder) convertView.getTag();
        }
	
	    // The text is set on every call because a reused view still shows the text of the row it
	    // held before.
	    spinnerHolder.sText.setText(((konfirmasi_deposit_pilih_cbayar_row)getItem(position)).sText);

        return convertView;
    }

    private static class ViewHolder {
        public TextView sText;
    }
}
