/*
 * Starts MainActivity with battery, storage and memory values set through Robolectric shadows, and
 * checks what the home page and tile pages show. start() is shared with Journey, and click() sends
 * a touch to a tile. Because the home page's reading loop runs on a real thread, the tests sleep
 * in wall-clock time before idling the main looper. Each test ends with Journey.hide before
 * destroy, so no loop thread outlives its test. The tests cover pause and resume, restore from a
 * saved Bundle, the intent a tile builds, and the stars and circle label that follow the saved
 * test states.
 */
package com.torvonex.paddoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvonex.paddoctor.test.SpeakerTestActivity;
import com.torvonex.paddoctor.views.CircleView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** The start: MainActivity opens on the home page, with the four tile pages built from Constant. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Plays the device's battery, storage and memory through their shadows, then starts the app. */
	static ActivityController<MainActivity> start() {
		Context context = RuntimeEnvironment.getApplication();
		// The 80 set here reappears as the "80%" battery text asserted on the home page.
		shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
		// Registers the data directory with four times as many total blocks as free and available
		// ones.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 262144, 262144, 262144);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 4L << 30 is 4 GiB total, shown as "Total 4.0 GB", and 1L << 30 is 1 GiB available.
		memory.totalMem = 4L << 30;
		memory.availMem = 1L << 30;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what setup posted, so the pages and tiles exist before a test looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Reads the text of the TextView with this id under root; the cast fails if the id names
	 * another kind of view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View tile) {
		// The down and up share downTime t and the point (5,5), with the up 50 ms later, so the
		// tile receives one complete tap through its touch handling.
		long t = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Also the README's start command: prints what the home page and the first tile page show. */
	@Test
	public void startsOnHomePageAndTilePages() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		// Five pages: the home page plus the four tile pages.
		assertEquals(5, activity.mViewPager.getAdapter().getCount());
		assertEquals(0, activity.mViewPager.getCurrentItem());
		// the reading loop posts its first texts after one CPU sample
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// The model text is lowercased before it is searched for Build.MODEL.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.phoneModle).toLowerCase().contains(Build.MODEL));
		assertTrue(text(activity.getWindow().getDecorView(), R.id.batteryStatus).equals("80%"));
		assertEquals("Total 4.0 GB", text(activity.getWindow().getDecorView(), R.id.fullRAM));
		System.out.println("Home page:");
		for (int id : new int[] { R.id.phoneModle, R.id.batteryStatus, R.id.storageStatus,
				R.id.fullStorage, R.id.CPUStatus, R.id.RAMStatus, R.id.fullRAM, R.id.wifiStatus,
				R.id.mobileStatus }) {
			System.out.println("  " + text(activity.getWindow().getDecorView(), id));
		}
		System.out.println("First tile page:");
		// Row 0 of item_peripheral holds the tile view ids and row 4 their visibility; a tile
		// marked View.GONE has no view, so findViewById returns null for it.
		for (int i = 0; i < Constant.item_peripheral[0].length; i++) {
			View tile = activity.findViewById(Constant.item_peripheral[0][i]);
			if (Constant.item_peripheral[4][i] == View.GONE) {
				assertNull(tile);
				continue;
			}
			// Column i of the tag array belongs to the tile in column i of the id table.
			assertEquals(Constant.item_peripheral_tag[i], tile.getTag());
			System.out.println("  [" + tile.getTag() + "] " + text(tile, R.id.item_text));
		}
		// The other three tables are checked only for presence, so every id in their row 0 must
		// have a view.
		for (int[][] table : new int[][][] { Constant.item_sensor, Constant.item_internal, Constant.item_wireless }) {
			for (int id : table[0]) {
				assertNotNull(activity.findViewById(id));
			}
		}
		// the home page's reading loop ends when it leaves the foreground
		Journey.hide(controller.pause().stop()).destroy();
	}

	/** A pause without a stop, such as a dialog on top, ends the reading loop; resuming runs one again. */
	@Test
	public void pauseAndResumeKeepOneReadingLoop() throws Exception {
		ActivityController<MainActivity> controller = start();
		// pause() without stop() ends the reading loop, and resume() must start exactly one new
		// one.
		controller.pause().resume();
		// The battery changes only after resume, so "55%" can only come from the new loop.
		shadowOf((BatteryManager) controller.get().getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
		// A real sleep is used because the loop is a real thread that the looper's idle cannot
		// advance.
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("55%", text(controller.get().getWindow().getDecorView(), R.id.batteryStatus));
		// Counts loop threads still alive; a loop left over from before the pause would make this
		// 2.
		int loops = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			loops += t instanceof HomePageFragment.UpdateThread && t.isAlive() ? 1 : 0;
		}
		assertEquals(1, loops);
		Journey.hide(controller.pause().stop()).destroy();
	}

	/** After the process is killed in the background, the app comes back from its saved state. */
	@Test
	public void restoresFromSavedState() throws Exception {
		ActivityController<MainActivity> controller = start();
		android.os.Bundle saved = new android.os.Bundle();
		// State is saved after stop, where the framework saves it before the process is killed.
		controller.pause().stop().saveInstanceState(saved);
		Journey.hide(controller).destroy();
		// The new activity is built from the saved Bundle, and a peripheral tile must exist again.
		ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(saved);
		assertNotNull(restored.get().findViewById(Constant.item_peripheral[0][1]));
		Journey.hide(restored.pause().stop()).destroy();
	}

	@Test
	public void tileClickOpensReadyScreenForItsTest() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		// Column 1 of the peripheral table is the speaker tile, as the class name checked below
		// shows.
		click(activity.findViewById(Constant.item_peripheral[0][1]));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestReadyActivity.class.getName(), next.getComponent().getClassName());
		// The ready screen's class name, title id and icon id travel together in one Bundle.
		android.os.Bundle bundle = next.getBundleExtra(Constant.KEY_TEST_READY_BUNDLE);
		assertEquals(SpeakerTestActivity.class.getName(), bundle.getString(Constant.KEY_TEST_READY_CLASS));
		assertEquals(R.string.title_content_speaker, bundle.getInt(Constant.KEY_TEST_READY_TITLEID));
		assertEquals(R.drawable.ic_content_speaker, bundle.getInt(Constant.KEY_TEST_READY_ICONID));
		Journey.hide(controller.pause().stop()).destroy();
	}

	/** Pass and unsupported earn stars, a failure does not; the circle counts every tested item. */
	@Test
	public void homeStarsAndProgressCircleFollowSavedStates() throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = start();
		CircleView circle = (CircleView) controller.get().findViewById(R.id.circleView);
		assertEquals(circle.getResources().getString(R.string.start_test), circle.getStatus());
		// The states are written straight to the preferences, and pause/resume makes the home page
		// read them again.
		prefs.setTestState("speaker", MySharedPreferences.STATE_PASS);
		prefs.setTestState("gps", MySharedPreferences.STATE_UNSUPPORT);
		prefs.setTestState("wifi", MySharedPreferences.STATE_FAIL);
		controller.pause().resume();
		RatingBar stars = (RatingBar) controller.get().findViewById(R.id.home_rateingbar);
		// Of the 20 items counted, pass and unsupported earn stars and the failure does not, so
		// the rating is 2/20 of the stars; with 5 stars that is 0.5.
		assertEquals(2f / 20 * stars.getNumStars(), stars.getRating(), 0.01f);
		assertEquals(circle.getResources().getString(R.string.continue_test), circle.getStatus());
		String[][] all = { Constant.item_peripheral_tag, Constant.item_sensor_tag, Constant.item_internal_tag,
				Constant.item_wireless_tag };
		for (String[] tags : all) {
			for (String tag : tags) {
				// Every tag except headsetmic is set to pass, which also overwrites wifi's
				// failure; full stars and the restart label follow even so.
				if (!tag.equals("headsetmic")) {
					prefs.setTestState(tag, MySharedPreferences.STATE_PASS);
				}
			}
		}
		controller.pause().resume();
		assertEquals(stars.getNumStars(), stars.getRating(), 0.01f);
		assertEquals(circle.getResources().getString(R.string.restart_test), circle.getStatus());
		Journey.hide(controller.pause().stop()).destroy();
	}
}
