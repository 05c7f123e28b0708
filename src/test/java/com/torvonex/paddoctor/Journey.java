package com.torvonex.paddoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * A user's way through one tile: the tile on MainActivity, the ready screen's start button, the
 * test activity, then the result screen and the tile's saved state.
 */
public class Journey {
	public final ActivityController<MainActivity> main;
	public final String tag;
	public TestReadyActivity ready;
	public ActivityController<? extends Activity> test;

	private Journey(String tag) {
		this.tag = tag;
		// the result screen's sounds: MediaPlayer.create needs its data source known
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		main = MainActivityTest.start();
	}

	/** Starts the app and clicks the tile of tag: the ready screen is open. */
	public static Journey tile(String tag) throws InterruptedException {
		Journey j = new Journey(tag);
		View tile = j.main.get().getWindow().getDecorView().findViewWithTag(tag);
		MainActivityTest.click(tile);
		// the ready screen covers the tile pages
		hide(j.main.pause().stop());
		Intent intent = shadowOf(j.main.get()).getNextStartedActivity();
		j.ready = Robolectric.buildActivity(TestReadyActivity.class, intent).setup().get();
		return j;
	}

	/** Presses start: onPrepareTest runs, and the test opens unless it refuses. */
	public Activity start() throws Exception {
		test = open(ready);
		return test == null ? null : test.get();
	}

	/** Presses the ready screen's start button: the started test, or null if it refused. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> open(TestReadyActivity ready) throws Exception {
		ready.findViewById(R.id.id_test_ready_start).performClick();
		idle();
		Intent intent = shadowOf(ready).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> test = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return test;
	}

	/** The result screen the finished test opened, checked for its overall text and rows. */
	public ResultActivity result(boolean passed, int rows) {
		return result(test, passed, rows);
	}

	public static ResultActivity result(ActivityController<? extends Activity> test, boolean passed, int rows) {
		idle();
		Intent intent = shadowOf(test.get()).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(test.get().isFinishing());
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals(result.getString(passed ? R.string.item_pass : R.string.item_fail),
				((TextView) result.findViewById(R.id.all_item_result)).getText().toString());
		assertEquals(rows, ((ListView) result.findViewById(R.id.result_listview)).getAdapter().getCount());
		test.pause().stop().destroy();
		return result;
	}

	/** The state icon the tile shows once the user is back on the tile pages. */
	public int tileState() throws InterruptedException {
		main.restart().resume();
		idle();
		ImageView state = (ImageView) main.get().getWindow().getDecorView().findViewWithTag(tag)
				.findViewById(R.id.item_state);
		int icon = shadowOf(state.getDrawable()).getCreatedFromResId();
		hide(main.pause().stop()).destroy();
		return icon;
	}

	/**
	 * Waits for the home page's reading loop, which ends within one sleep once the page is hidden:
	 * its sleeps move Robolectric's clock, which the timed tests read.
	 */
	public static ActivityController<MainActivity> hide(ActivityController<MainActivity> main)
			throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof HomePageFragment.UpdateThread) {
				t.join(10000);
			}
		}
		return main;
	}

	/** Once a sound or picture has had its moment, the question shows; the user answers with button. */
	public static void answer(int message, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	/** The second line of row position in the list listId of a test's screen. */
	public static String row(Activity test, int listId, int position) {
		ListView list = (ListView) test.findViewById(listId);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text2))
				.getText().toString();
	}

	/** The pass/fail of each row the result screen lists. */
	public static boolean[] items(ResultActivity result) {
		ListAdapter adapter = ((ListView) result.findViewById(R.id.result_listview)).getAdapter();
		boolean[] items = new boolean[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = ((ResultAdapter.TestResult) adapter.getItem(i)).getItemResult();
		}
		return items;
	}

	/** The saved state of tag, as the icon resource MySharedPreferences gives. */
	public static int savedState(String tag) {
		return new MySharedPreferences(RuntimeEnvironment.getApplication()).getTestState(tag);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
