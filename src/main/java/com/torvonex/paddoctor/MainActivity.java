/*
 * Builds the launcher pager and routes tile clicks. onCreate makes the home fragment plus one
 * ContentFragmentBuilder fragment per entry of TABLES. It hands them to FragmentAdapter, which
 * adds each fragment once to the fragment manager, inside the pager. onItemClick looks up the
 * clicked tile's tag in TAGS, takes the title and icon from the same column of TABLES, and starts
 * TestReadyActivity with the test class name in a bundle. Static helpers tint the status bar and
 * open the store page.
 */
package com.torvonex.paddoctor;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torvonex.paddoctor.test.AccelerometerTestActivity;
import com.torvonex.paddoctor.test.BluetoothTestActivity;
import com.torvonex.paddoctor.test.CameraTestActivity;
import com.torvonex.paddoctor.test.DDRTestActivity;
import com.torvonex.paddoctor.test.DeviceInfoTestActivity;
import com.torvonex.paddoctor.test.GpsTestActivity;
import com.torvonex.paddoctor.test.GyroscopeTestActivity;
import com.torvonex.paddoctor.test.HeadsetTestActivity;
import com.torvonex.paddoctor.test.KeyTestActivity;
import com.torvonex.paddoctor.test.LightTestActivity;
import com.torvonex.paddoctor.test.MicTestActivity;
import com.torvonex.paddoctor.test.MultiTouchTestActivity;
import com.torvonex.paddoctor.test.NandTestActivity;
import com.torvonex.paddoctor.test.OrientationTestActivity;
import com.torvonex.paddoctor.test.ProximityTestActivity;
import com.torvonex.paddoctor.test.ScreenTestActivity;
import com.torvonex.paddoctor.test.SocTestActivity;
import com.torvonex.paddoctor.test.SpeakerMicTestActivity;
import com.torvonex.paddoctor.test.SpeakerTestActivity;
import com.torvonex.paddoctor.test.WifiTestActivity;
import com.torvonex.paddoctor.utils.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher: a pager with the home page, then one page of tiles per Constant table. A tile opens
 * TestReadyActivity for the test activity of its tag.
 */
public class MainActivity extends Activity implements ContentFragmentBuilder.OnItemClickListener {
	public ViewPager mViewPager;

	/**
	 * Rows 0 to 4 of each table feed setIds, setIcons, setTextIds, setStateIds and setVisibles in
	 * that order. TABLES[i] and TAGS[i] must describe the same page, column j of a table matching
	 * TAGS[i][j].
	 */
	private static final int[][][] TABLES = { Constant.item_peripheral, Constant.item_sensor,
			Constant.item_internal, Constant.item_wireless };
	private static final String[][] TAGS = { Constant.item_peripheral_tag,
			Constant.item_sensor_tag, Constant.item_internal_tag, Constant.item_wireless_tag };
	/**
	 * Keys must equal the tag strings exactly as written. A tag with no entry here makes its tile
	 * do nothing when clicked.
	 */
	private static final Map<String, Class<?>> TEST_CLASSES = new HashMap<String, Class<?>>();
	static {
		TEST_CLASSES.put("nulti_touch", MultiTouchTestActivity.class);
		TEST_CLASSES.put("speaker", SpeakerTestActivity.class);
		TEST_CLASSES.put("mic", MicTestActivity.class);
		TEST_CLASSES.put("speakermic", SpeakerMicTestActivity.class);
		TEST_CLASSES.put("headset", HeadsetTestActivity.class);
		TEST_CLASSES.put("camera", CameraTestActivity.class);
		TEST_CLASSES.put("key", KeyTestActivity.class);
		TEST_CLASSES.put("screen", ScreenTestActivity.class);
		TEST_CLASSES.put("accele", AccelerometerTestActivity.class);
		TEST_CLASSES.put("gyro", GyroscopeTestActivity.class);
		TEST_CLASSES.put("light", LightTestActivity.class);
		TEST_CLASSES.put("compass", OrientationTestActivity.class);
		TEST_CLASSES.put("proximity", ProximityTestActivity.class);
		TEST_CLASSES.put("internal_storage", NandTestActivity.class);
		TEST_CLASSES.put("ram", DDRTestActivity.class);
		TEST_CLASSES.put("device_info", DeviceInfoTestActivity.class);
		TEST_CLASSES.put("soc", SocTestActivity.class);
		TEST_CLASSES.put("gps", GpsTestActivity.class);
		TEST_CLASSES.put("wifi", WifiTestActivity.class);
		TEST_CLASSES.put("bluetooth", BluetoothTestActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built again below, and the tile pages' fragments cannot be instantiated by
		// the system, so saved fragments are not restored.
		super.onCreate(null);
		translateStatusBar4KitKat(this);
		// One slot more than TABLES, for the home page at index 0; four tables give five pages.
		final Fragment[] pages = new Fragment[TABLES.length + 1];
		pages[0] = new HomePageFragment();
		for (int i = 0; i < TABLES.length; i++) {
			pages[i + 1] = new ContentFragmentBuilder(this).setIds(TABLES[i][0])
					.setIcons(TABLES[i][1]).setTextIds(TABLES[i][2]).setStateIds(TABLES[i][3])
					.setVisibles(TABLES[i][4]).setTags(TAGS[i]).setOnItemClickListener(this)
					.create();
		}
		mViewPager = new ViewPager(this);
		// The pager needs an id of its own, because instantiateItem adds each fragment to the
		// container with that id.
		mViewPager.setId(View.generateViewId());
		// With the limit equal to the page count, no page is scrolled out of the window;
		// destroyItem does nothing anyway.
		mViewPager.setOffscreenPageLimit(pages.length);
		mViewPager.setAdapter(new FragmentAdapter(pages));
		setContentView(mViewPager);
	}

	@Override
	public void onItemClick(View view) {
		String tag = (String) view.getTag();
		for (int i = 0; i < TAGS.length; i++) {
			for (int j = 0; j < TAGS[i].length; j++) {
				// The first match wins. For example, a tag at TAGS[1][2] sends title
				// TABLES[1][2][2] and icon TABLES[1][1][2].
				if (TAGS[i][j].equals(tag) && TEST_CLASSES.containsKey(tag)) {
					Bundle bundle = new Bundle();
					bundle.putInt(Constant.KEY_TEST_READY_TITLEID, TABLES[i][2][j]);
					bundle.putInt(Constant.KEY_TEST_READY_ICONID, TABLES[i][1][j]);
					// The test activity is passed as a class name string inside the bundle, not as
					// a Class.
					bundle.putString(Constant.KEY_TEST_READY_CLASS, TEST_CLASSES.get(tag).getName());
					startActivity(new Intent(this, TestReadyActivity.class)
							.putExtra(Constant.KEY_TEST_READY_BUNDLE, bundle));
					return;
				}
			}
		}
	}

	/** Tints the status bar with the primary colour where the platform allows it. */
	public static void translateStatusBar4KitKat(Activity activity) {
		translateStatusBar4Api19andUp(activity);
	}

	/** Returns the tint manager of the activity's status bar. */
	public static SystemBarTintManager translateStatusBar4Api19andUp(Activity activity) {
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.primary));
		return tintManager;
	}

	public static void setupActivity(Activity activity) {
		translateStatusBar4KitKat(activity);
	}

	/** Opens the store page of the paid version; nothing is bought or unlocked here. */
	public static void getProVersion(Context context) {
		// The paid version's id is this package name with ".pro" appended.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName() + ".pro"));
		// Needed when the context is not an Activity, since starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Keeps every page added once; support-v13, whose adapter takes framework fragments, is not a dependency. */
	private class FragmentAdapter extends PagerAdapter {
		private final Fragment[] pages;

		FragmentAdapter(Fragment[] pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fragment that is already added is returned as it is. Fragments are never removed,
			// so adding again would fail.
			if (!pages[position].isAdded()) {
				// Allowing state loss avoids an exception if the pager creates a page after the
				// activity state is saved.
				getFragmentManager().beginTransaction().add(container.getId(), pages[position])
						.commitAllowingStateLoss();
			}
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Runs the add transactions at once, so each fragment has its view before the pager
			// calls isViewFromObject.
			getFragmentManager().executePendingTransactions();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches a page by identity with the fragment's view; it is false before the fragment
			// has created its view.
			return ((Fragment) object).getView() == view;
		}
	}
}
