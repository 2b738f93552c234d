/*
 * Feeds the month-count rows to a Spinner, showing each row's sText in a
 * default_spinner_row_layout. getView reuses convertView when one is passed: a row is inflated
 * only when none is given, and its TextView is found once and kept in a ViewHolder on the view's
 * tag so later calls skip findViewById. Item IDs are simply the positions.
 */
package com.lanvivex.bpjsks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

public class bpjskes_spinner_jumlahbulan_adapter extends BaseAdapter 
{

	private Context mContext;
	private ArrayList<bpjskes_spinner_jumlahbulan_row> mDataSource;
	private LayoutInflater mInflater;
	
	public bpjskes_spinner_jumlahbulan_adapter(Context context, ArrayList<bpjskes_spinner_jumlahbulan_row> items) 
	{
		mContext = context;
	    mDataSource = items;
	    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() 
	{
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
		    convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
		    holder = new ViewHolder();
		    holder.sText = convertView.findViewById(R.id.default_spinner_row_item);
		    convertView.setTag(holder);
		} 
		else 
		{
		    // A reused view already carries the ViewHolder set when it was first inflated above.
		    holder = (ViewHolder) convertView.getTag();
		}
		
		bpjskes_spinner_jumlahbulan_row item_row = (bpjskes_spinner_jumlahbulan_row) getItem(position);
		holder.sText.setText(item_row.sText);
		return convertView;
	}
	
	private static class ViewHolder
	{
	    public TextView sText;
	}

}
