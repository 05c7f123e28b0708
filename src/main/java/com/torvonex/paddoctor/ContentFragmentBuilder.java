/*
 * Builds a Fragment that shows a scrolling grid of square item tiles from parallel arrays given to
 * a chained builder. The setters copy each array into the builder, and create() makes the inner
 * fragment. That fragment picks two columns, or three on a large screen, counts the items, and in
 * onCreateView inflates one tile per visible item into rows of a vertical LinearLayout inside a
 * ScrollView. Each tile reads the outer arrays by its position, touch events swap its pressed
 * background and report a release to the OnItemClickListener, and each onResume reloads its state
 * icon by tag.
 */
package com.torvonex.paddoctor;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvonex.paddoctor.utils.DeviceInfo;
import com.torvonex.paddoctor.utils.log.PrintLog;

public class ContentFragmentBuilder {

	private PrintLog log = new PrintLog("ContentFragmentBuilder", true);
	private int[] icons;
	private String[] texts;
	private int[] textIds;
	private int[] stateIds;
	private int[] ids;
	/**
	 * Per-position View visibility values: an entry equal to View.GONE drops that item from the
	 * grid, and positions past the end of the array are shown.
	 */
	private int[] visibles;
	/**
	 * Per-position tags, stored on the tiles and used to look up their state. The fragment's
	 * onCreate, onStop and onResume log tags[0], so this must hold at least one entry by then.
	 */
	private String[] tags;
	private DeviceInfo device;

	private Fragment mFragment;

	private Activity mActivity;

	private OnItemClickListener mOnItemClickListener;

	public static final String KEY_NAME = "fragment_name";

	public ContentFragmentBuilder(Activity activity) {
		this.mActivity = activity;
		this.init();
	}

	/**
	 * Leaves mActivity null, while the fragment from create() passes mActivity to DeviceInfo and
	 * to every view it builds.
	 */
	public ContentFragmentBuilder() {
		this.init();
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view);
	}

	/**
	 * Each setter copies its array, so later changes to the caller's array don't reach the grid; a
	 * null argument throws NullPointerException when its length is read.
	 */
	public ContentFragmentBuilder setIcons(int[] icons) {
		this.icons = new int[icons.length];
		System.arraycopy(icons, 0, this.icons, 0, icons.length);
		return this;
	}

	public ContentFragmentBuilder setTexts(String[] texts) {
		this.texts = new String[texts.length];
		System.arraycopy(texts, 0, this.texts, 0, texts.length);
		return this;
	}

	public ContentFragmentBuilder setTextIds(int[] textIds) {
		this.textIds = new int[textIds.length];
		System.arraycopy(textIds, 0, this.textIds, 0, textIds.length);
		return this;
	}


	public ContentFragmentBuilder setStateIds(int[] stateIds) {
		this.stateIds = new int[stateIds.length];
		System.arraycopy(stateIds, 0, this.stateIds, 0, stateIds.length);
		return this;
	}

	public ContentFragmentBuilder setIds(int[] ids) {
		this.ids = new int[ids.length];
		System.arraycopy(ids, 0, this.ids, 0, ids.length);
		return this;
	}

	public ContentFragmentBuilder setVisibles(int[] visibles) {
		this.visibles = new int[visibles.length];
		System.arraycopy(visibles, 0, this.visibles, 0, visibles.length);
		return this;
	}

	public ContentFragmentBuilder setTags(String[] tags) {
		this.tags = new String[tags.length];
		System.arraycopy(tags, 0, this.tags, 0, tags.length);
		return this;
	}

	public ContentFragmentBuilder setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
		return this;
	}

	private void init() {
	}

	/**
	 * The item count is taken here, from icons, texts, textIds and stateIds, so those must be set
	 * before this call; ids, visibles, tags and the listener are read later, when the view is
	 * built or touched.
	 */
	public Fragment create() {
		FragmentBuilder fragment = new FragmentBuilder();
		fragment.init();
		return fragment;
	}

	private class FragmentBuilder extends Fragment implements View.OnTouchListener {
		/**
		 * Field initializers run before the constructor body, so DP and MARGIN_ITEM are fixed
		 * first and COLUME_NUM holds 3 until initSize sets it.
		 */
		private float DP = DeviceInfo.getDip(mActivity);
		private int COLUME_NUM = 3;
		private int MARGIN_ITEM = (int) ((4) * DP);

		private int itemWidth;

		private ScrollView mScrollView;

		private LinearLayout mRootLayout;
		private LinearLayout.LayoutParams mRootParams;
		private LinearLayout.LayoutParams mRowParams;
		private ViewGroup.LayoutParams mScrollParams;

		private int itemNum;

		public FragmentBuilder() {
			// initSize must come first because initResources divides the screen width by
			// COLUME_NUM: for example, 720 px over 2 columns gives an itemWidth of 360.
			this.initSize();
			this.initResources();
		}

		private void initResources() {
			this.mRootParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			this.mRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.mScrollParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			device = new DeviceInfo(mActivity);
			this.itemWidth = device.getScreenWidth() / COLUME_NUM;
		}

		private void initSize() {
			if (!DeviceInfo.isLargeScreen(mActivity)) {
				COLUME_NUM = 2;
			} else {
				COLUME_NUM = 3;
			}
		}

		private void createLayout() {
			this.mRootLayout = new LinearLayout(mActivity);
			this.mScrollView = new ScrollView(mActivity);

			this.mRootLayout.setLayoutParams(this.mRootParams);
			this.mRootLayout.setOrientation(LinearLayout.VERTICAL);
			this.mScrollView.setLayoutParams(this.mScrollParams);
		}

		protected void init() {
			this.getItemNum();

		}

		/**
		 * The count is the longest of these four arrays, with null arrays counting as zero; ids,
		 * visibles and tags never extend it, so 4 icons and 6 texts give 6 items.
		 */
		private int getItemNum() {
			int num = 0;
			if (icons != null)
				num = icons.length;
			if (texts != null) {
				if (texts.length > num)
					num = texts.length;
			}
			if (textIds != null) {
				if (textIds.length > num)
					num = textIds.length;
			}
			if (stateIds != null) {
				if (stateIds.length > num)
					num = stateIds.length;
			}
			this.itemNum = num;
			return num;
		}

		private View buildView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.createLayout();

			// Each tile is a square of itemWidth minus both margins, so a tile plus its margins
			// fills one column: with itemWidth 360 and MARGIN_ITEM 8, the tile is 344 by 344.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					this.itemWidth - MARGIN_ITEM * 2, this.itemWidth
							- MARGIN_ITEM * 2);
			ll.setMargins(MARGIN_ITEM, MARGIN_ITEM, MARGIN_ITEM, MARGIN_ITEM);
			// Counts the GONE items passed so far across all rows, so the data index i *
			// COLUME_NUM + j + skipNum runs ahead of the grid slot.
			int skipNum = 0;
			// Makes itemNum / COLUME_NUM + 1 rows; when itemNum divides evenly, the last row gets
			// no tiles but is still added.
			for (int i = 0; i <= this.itemNum / COLUME_NUM; i++) {
				LinearLayout row = new LinearLayout(mActivity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(this.mRowParams);
				// Fewer than a full row of items remain (counted without skipNum), so this row
				// stops at itemNum % COLUME_NUM slots.
				if (this.itemNum - COLUME_NUM * i < COLUME_NUM) {
					for (int j = 0; j < this.itemNum % COLUME_NUM
							&& i * COLUME_NUM + j + skipNum != this.itemNum; j++) {
						boolean show = true;
						try {
							if (visibles[i * COLUME_NUM + j + skipNum] == View.GONE)
								show = false;
							else
								show = true;
						} catch (ArrayIndexOutOfBoundsException e) {
						}

						// Undoing the loop increment keeps the slot free for the next item. With 5
						// items, two columns and visibles[1] GONE, row 0 gets items 0 and 2, row 1
						// gets items 3 and 4, and in row 2 the index 4+0+1 equals itemNum, so that
						// row stays empty.
						if (!show) {
							// for keeping the j number
							j -= 1;
							// for next skkiping the j number
							skipNum += 1;
						} else {
							View v = inflater.inflate(
									R.layout.content_fragment_item, null,
									false);
							LinearLayout itemImageBackground = (LinearLayout) v
									.findViewById(R.id.id_item_image_bg);
							// Colors cycle through Constant.COLOR_ID_SET by data index, so an item
							// keeps its color whatever is hidden before it.
							itemImageBackground
									.setBackgroundResource(Constant.COLOR_ID_SET[(i
											* COLUME_NUM + j + skipNum)
											% Constant.COLOR_ID_SET.length]);
							this.fillView(v, i * COLUME_NUM + j + skipNum);
							// Touch, not click, drives the tile: onTouch both repaints it and
							// fires the listener.
							v.setOnTouchListener(this);
							v.setLongClickable(true);
							row.addView(v, ll);
						}
					}
				} else {
					// Full-row branch with the same per-slot steps, up to COLUME_NUM tiles; the
					// index check ends the row early once skipped items push the index to itemNum.
					for (int j = 0; j < COLUME_NUM
							&& i * COLUME_NUM + j + skipNum != this.itemNum; j++) {
						boolean show = true;
						try {
							if (visibles[i * COLUME_NUM + j + skipNum] == View.GONE)
								show = false;
							else
								show = true;
						} catch (ArrayIndexOutOfBoundsException e) {
						}

						if (!show) {
							// for keeping the j number
							j -= 1;
							// for next skkiping the j number
							skipNum += 1;
						} else {
							View v = inflater.inflate(
									R.layout.content_fragment_item, null,
									false);
							LinearLayout itemImageBackground = (LinearLayout) v
									.findViewById(R.id.id_item_image_bg);
							itemImageBackground
									.setBackgroundResource(Constant.COLOR_ID_SET[(i
											* COLUME_NUM + j + skipNum)
											% Constant.COLOR_ID_SET.length]);
							this.fillView(v, i * COLUME_NUM + j + skipNum);
							v.setOnTouchListener(this);
							v.setLongClickable(true);
							row.addView(v, ll);
						}
					}
				}
				this.mRootLayout.addView(row);
			}

			this.mScrollView.addView(this.mRootLayout);

			return this.mScrollView;
		}

		private void setItemBackground(View v, int resourceId) {
			ImageView bg = (ImageView) v.findViewById(R.id.item_bg);
			bg.setBackgroundResource(resourceId);
		}

		private void fillView(View view, final int position) {
			ImageView icon = (ImageView) view.findViewById(R.id.item_image);
			TextView text = (TextView) view.findViewById(R.id.item_text);
			ImageView state = (ImageView) view.findViewById(R.id.item_state);
			try {
				// A position past the ids array keeps the inflated view's own id; tags behave the
				// same way below.
				view.setId(ids[position]);
			} catch (ArrayIndexOutOfBoundsException e) {
			}

			try {
				view.setTag(tags[position]);
			} catch (ArrayIndexOutOfBoundsException e) {
			}

			try {
				icon.setImageResource(icons[position]);
			} catch (ArrayIndexOutOfBoundsException e) {
				icon.setImageResource(R.drawable.ic_content_default);
			}

			// texts wins over textIds when both are set; with neither, the method returns here and
			// the state icon keeps the layout's own image.
			if (texts == null) {
				if (textIds == null) {
					return;
				}
				try {
					
					text.setText(textIds[position]);
				} catch (ArrayIndexOutOfBoundsException e) {
					text.setText("");
				}
			} else {
				try {
					text.setText(texts[position]);
				} catch (ArrayIndexOutOfBoundsException e) {
					text.setText("");
				}
			}

			try {
				state.setImageResource(stateIds[position]);
			} catch (ArrayIndexOutOfBoundsException e) {
				state.setImageResource(R.drawable.content_item_default);
			}
		}

		private void updateStateIcon() {
			// Null until onCreateView has produced the ScrollView, so nothing is refreshed before
			// a view exists.
			ScrollView rootv = (ScrollView) this.getView();
			View v = null;
			if (rootv != null) {
				MySharedPreferences shared = new MySharedPreferences(mActivity);
				LinearLayout rootLayout = (LinearLayout) rootv.getChildAt(0);
				for (int i = 0; i < rootLayout.getChildCount(); i++) {
					LinearLayout row = (LinearLayout) rootLayout.getChildAt(i);
					// The last row may hold fewer than COLUME_NUM tiles; getChildAt returns null
					// for the missing slots, and those are skipped.
					for (int j = 0; j < COLUME_NUM; j++) {
						v = null;
						try {
							v = row.getChildAt(j);
						} catch (Exception e) {
						}
						if (v != null) {
							ImageView state = (ImageView) v
									.findViewById(R.id.item_state);

							// The state image comes from MySharedPreferences.getTestState for the
							// tile's tag and replaces the stateIds image set in fillView.
							state.setImageResource(shared
									.getTestState((String) v.getTag()));
						}
					}
				}
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			log.d("%s onCreate", tags[0]);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			log.d("onAttach");
		}

		@Override
		public void onStop() {
			log.d("%s onStop", tags[0]);
			super.onStop();
		}

		@Override
		public void onDestroy() {
			log.d("onDestroy");
			super.onDestroy();
		}

		@Override
		public void onStart() {
			super.onStart();
			log.d("onStart");
		}

		@Override
		public void onResume() {
			super.onResume();
			log.d("%s onResume", tags[0]);
			// Refreshing here makes the state icons match the stored results each time the
			// fragment returns to the foreground, not only when its view is first built.
			this.updateStateIcon();
		}

		@Override
		public void onDetach() {
			log.d("onDetach");
			super.onDetach();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			log.d("onCreateView");
			return buildView(inflater, container, savedInstanceState);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			log.d("event action = %d", event.getAction());
			// ACTION_DOWN shows the pressed background, and any move, release or cancel restores
			// the normal one, so a finger that moves loses the pressed look but still clicks on
			// release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setItemBackground(v, R.drawable.content_item_pressed);
				break;
			case MotionEvent.ACTION_MOVE:
				this.setItemBackground(v, R.drawable.content_item_unpress);
				break;
			case MotionEvent.ACTION_UP:
				this.setItemBackground(v, R.drawable.content_item_unpress);
				// Only a release reports a click, passing the tile view whose id and tag came from
				// fillView.
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(v);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.setItemBackground(v, R.drawable.content_item_unpress);
				break;
			}
			// Consuming every event, ACTION_DOWN included, keeps the later MOVE, UP and CANCEL
			// events of the gesture coming to this listener.
			return true;
		}

	}

}
