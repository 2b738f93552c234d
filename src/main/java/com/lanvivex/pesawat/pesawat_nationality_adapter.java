/*
 * Adapts a list of country rows to spinner views. The shared default row layout is inflated only
 * for a fresh view, and its label is cached in a ViewHolder kept as the view's tag.
 */
package com.lanvivex.pesawat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivex.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the nationality and passport-country rows, shown by sText. The form reads
 * sValue from the same list by position.
 */
public class pesawat_nationality_adapter extends BaseAdapter {

	private ArrayList<pesawat_nationality_row> mDataSource;
	private Context mContext;
	private LayoutInflater mInflater;

	private static class ViewHolder {
		public TextView sText;
	}

	/**
	 * The list is kept by reference, not copied, so later edits to it show only after
	 * notifyDataSetChanged; the context must be non-null to get the inflater.
	 */
	public pesawat_nationality_adapter(Context mContext, ArrayList<pesawat_nationality_row> mDataSource){
		this.mContext = mContext;
		this.mDataSource = mDataSource;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position is the id, matching how the form looks rows up in its own list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		// A recycled view already carries the holder tagged when it was inflated, so the cast
		// below relies on this adapter having built it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.sText = convertView.findViewById(R.id.default_spinner_row_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		pesawat_nationality_row item = (pesawat_nationality_row) getItem(position);
		viewHolder.sText.setText(item.sText);

		return convertView;
	}
}
