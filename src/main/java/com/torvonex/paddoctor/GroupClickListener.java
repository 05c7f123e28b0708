package com.torvonex.paddoctor;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Consumes group clicks, so the sections that setupListView expands stay expanded.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	GroupClickListener(DeviceInformation activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
