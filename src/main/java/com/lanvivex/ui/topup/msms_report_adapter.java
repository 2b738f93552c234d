/*
 * Shows a list of msms_report_rows as one card per row in topup_deposit_msms_report_item, with
 * time, phone number, formatted amount, status, invoice and reference. getView inflates only when
 * no recycled view arrives and caches the six TextViews in a ViewHolder tag. It then fills every
 * field and the status color on each call, so a reused card keeps nothing from the row it showed
 * before.
 */
package com.lanvivex.ui.topup;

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

public class msms_report_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<msms_report_rows> mDataSource;
    private Context        mContext;

    public msms_report_adapter(Context context, ArrayList<msms_report_rows> mcontent_msms) {
        mContext = context;
        mDataSource = mcontent_msms;
        // The inflater is taken once from the given context and reused for each new card.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topup_deposit_msms_report_item, parent, false);
            viewHolder = new ViewHolder();
	        
            viewHolder.timeStamp = convertView.findViewById(R.id.mSMS_item_tanggal);
            viewHolder.msisdn = convertView.findViewById(R.id.mSMS_item_nohape);
            viewHolder.amount = convertView.findViewById(R.id.mSMS_item_nominal);
            viewHolder.status = convertView.findViewById(R.id.msms_item_status);
            viewHolder.invoiceNum = convertView.findViewById(R.id.msms_item_invoice);
            viewHolder.refID = convertView.findViewById(R.id.msms_item_ref);
	
	        // The tag carries the holder to later reuses; the background below is set only at
	        // inflation, and reused cards keep it.
	        convertView.setTag(viewHolder);
	
	         //set background layout dynamic
	        convertView.setBackgroundResource(R.drawable.box_layout_rek_inflate);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
	
	    customFunctions confStrHarga = new customFunctions();
        msms_report_rows msmsrow = (msms_report_rows) getItem(position);
	
	    viewHolder.timeStamp.setText(msmsrow.timeStamp);
        viewHolder.msisdn.setText(msmsrow.msisdn);
        // The raw amount string goes through formatharga only for display; the row keeps the
        // unformatted value.
        viewHolder.amount.setText(confStrHarga.formatharga(msmsrow.amount));
	    // The color check below needs an exact, case-sensitive "SUCCESS", so "success" falls to
	    // red; both branches set a color, so a reused view never keeps its old one.
	    viewHolder.status.setText(msmsrow.status);
	    viewHolder.invoiceNum.setText(msmsrow.invoiceNum);
	    viewHolder.refID.setText(msmsrow.refID);
	
	     //SUCCESS: hijau, selain itu: merah
        if (("SUCCESS").equals(msmsrow.status)){
            viewHolder.status.setTextColor(Color.parseColor("#3aaf31"));
        }else{
	        viewHolder.status.setTextColor(Color.parseColor("#AF3131"));
        }
	
        return convertView;
    }

    private static class ViewHolder {
        public TextView timeStamp;
        public TextView msisdn;
        public TextView amount;
		public TextView status;
	    public TextView invoiceNum;
	    public TextView refID;
    }
}
