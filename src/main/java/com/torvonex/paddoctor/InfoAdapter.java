/*
 * Backs an expandable list with three parallel arrays of the activity, which it reads on every
 * call instead of copying, so a redraw shows whatever the arrays hold at that moment. The items
 * list given to the constructor is not kept. Group and child views are built from two stock
 * platform row layouts, and rows can't be selected.
 */
package com.torvonex.paddoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Groups are the activity's sectionTitles; the children of group i pair itemTitles[i][j] with
 * itemValues[i][j], read from the activity when each row is drawn.
 */
class InfoAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final DeviceInformation activity;

	InfoAdapter(Context context, DeviceInformation activity, List items) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return activity.sectionTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from itemTitles, so itemValues[i] must be at least as long as
		// itemTitles[i], or getChild and getChildView throw ArrayIndexOutOfBoundsException.
		return activity.itemTitles[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.sectionTitles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the value of the row, not its title.
		return activity.itemValues[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids start again at 0 in each group, so they are unique only within a group;
		// hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(activity.sectionTitles[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(activity.itemTitles[groupPosition][childPosition]);
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(activity.itemValues[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
