/*
 * Backs the result ListView with a list of TestResult entries supplied by its creator, turning
 * each into a row with the sub-item name, its extra text and a pass or fail marker. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag, so each later call only
 * rebinds text and background. TestResult is a plain holder of name, extra text and result flag.
 */
package com.torvonex.paddoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ResultAdapter extends BaseAdapter{
	String[] testItemNameArray;
	ResultIntent mIntent;
	LayoutInflater  inflater;
    /**
     * Held by reference from the constructor; getCount, getItem and getView read it directly.
     */
    private List<TestResult> resultsList;
	
	public ResultAdapter(Context c,List<TestResult> list) {
		this.resultsList = list;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return resultsList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an entry's id changes if entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available; the new row's child views are
		// looked up once and cached in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.result_list_line,
					null);
			viewHolder.testItem = (TextView) convertView
					.findViewById(R.id.result_test_item);
			viewHolder.extraInfo = (TextView) convertView
					.findViewById(R.id.extra_result_text);
			viewHolder.statusView = (ImageView) convertView
					.findViewById(R.id.result_item_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.testItem.setText(resultsList.get(position).getName());
		// A null extra text clears the field, as does any exception while setting it, so a reused
		// row never keeps a previous row's text.
		if (resultsList.get(position).getExtraInfo() != null) {
			try {
				viewHolder.extraInfo.setText(resultsList
							.get(position).getExtraInfo());
			} catch (Exception e) {
				viewHolder.extraInfo.setText("");
			}
		} else {
			viewHolder.extraInfo.setText("");
		}
		// The background is reset on each bind: pass or fail drawable by the flag, and
		// content_item_unpass if setting it throws.
		try {
			if (resultsList.get(position).getItemResult()) {
				viewHolder.statusView
						.setBackgroundResource(R.drawable.content_item_pass);
			} else {
				viewHolder.statusView
						.setBackgroundResource(R.drawable.content_item_fail);
			}
		} catch (Exception e) {
			viewHolder.statusView
					.setBackgroundResource(R.drawable.content_item_unpass);
		}
		return convertView;
	}
	
	 /**
	  * Caches a row's three child views so reused rows skip findViewById.
	  */
	 class ViewHolder {
			TextView testItem;
			TextView extraInfo;
			ImageView statusView;
	}
	 

    public static class TestResult {
        private String itemName;
        private String extraInfo;
        private boolean itemResult;
         
        public TestResult(String itemName, String extraInfo, boolean itemResult) {
                this.itemName = itemName;
                this.extraInfo = extraInfo;
                this.itemResult = itemResult;
        }
         
        public String getName() {
                return itemName;
        }
         
        public void setName(String itemName) {
                this.itemName = itemName;
        }
         
        public String getExtraInfo() {
                return extraInfo;
        }
         
        public void setExtraInfo(String extraInfo) {
                this.extraInfo = extraInfo;
        }
         
        public boolean getItemResult() {
                return itemResult;
        }
         
        public void setTtemResult(boolean itemResult) {
                this.itemResult = itemResult;
        }
         
	}

}
