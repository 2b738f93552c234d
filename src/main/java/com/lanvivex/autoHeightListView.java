package com.lanvivex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Static helpers that size a ListView to the full height of its rows, so a list placed inside a
 * ScrollView shows every row instead of scrolling on its own. Call them right after setAdapter
 * (and again after every adapter swap): the height is computed from the adapter at call time.
 */
public class autoHeightListView {

    private autoHeightListView() {
        // static helpers only
    }

    /**
     * Sets the list's layout height to the sum of its measured rows, the dividers between them,
     * the list's vertical padding and extraHeight pixels on top. Returns false when the list has
     * no adapter (nothing is changed then).
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView, int extraHeight) {
        return resize(listView, extraHeight);
    }

    /**
     * Same as setListViewHeightBasedOnItems without extra space.
     */
    public static boolean setListViewHeightBasedOnItems_2(ListView listView) {
        return resize(listView, 0);
    }

    private static boolean resize(ListView listView, int extraHeight) {
        if (listView == null) {
            return false;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return false;
        }

        // Rows are measured at the width they will get, so wrapped text is counted. Before the
        // first layout the list has no width yet; the screen width stands in for it then.
        int listWidth = listView.getWidth();
        if (listWidth <= 0) {
            listWidth = listView.getResources().getDisplayMetrics().widthPixels;
        }
        int rowWidth = Math.max(0, listWidth - listView.getPaddingLeft() - listView.getPaddingRight());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(rowWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int numberOfItems = listAdapter.getCount();
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);
            if (item == null) {
                continue;
            }
            item.measure(widthSpec, heightSpec);
            totalItemsHeight += item.getMeasuredHeight();
        }

        int totalDividersHeight = numberOfItems > 1 ? listView.getDividerHeight() * (numberOfItems - 1) : 0;
        int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int newHeight = totalItemsHeight + totalDividersHeight + totalPadding + extraHeight;
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
        } else {
            params.height = newHeight;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }
}
