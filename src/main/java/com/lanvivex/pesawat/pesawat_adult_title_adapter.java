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
 * Spinner adapter that shows only each row's sText. The list is held by reference, not copied.
 */
public class pesawat_adult_title_adapter extends BaseAdapter {

	private ArrayList<pesawat_adult_title_row> mDataSource;
	private Context mContext;
	private LayoutInflater mInflater;

	private static class ViewHolder {
		public TextView sText;;
	}

	public pesawat_adult_title_adapter(Context mContext, ArrayList<pesawat_adult_title_row> mDataSource){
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
		// Position doubles as the ID, so IDs are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		// Check if the existing view is being reused, otherwise inflate the view
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.default_spinner_row_layout, parent, false);

			// Create a view holder instance, to reduce the need to do findViewById()
			// whenever we require a view during scrolling
			viewHolder = new ViewHolder();

			// Save the view references in the view holder for later use
			viewHolder.sText = convertView.findViewById(R.id.default_spinner_row_item);

			// Associate the view holder with the row view to acquire its references, saves time!
			convertView.setTag(viewHolder);
		} else {
			// Populate the cached view holder for the present position, using the cached row view
			viewHolder = (ViewHolder) convertView.getTag();  // Get the saved references for the given view
		}

		// Customize the UI elements with appropriate data
		pesawat_adult_title_row item = (pesawat_adult_title_row) getItem(position);
		// A null sText shows an empty row.
		viewHolder.sText.setText(item.sText);

		return convertView;
	}
}
