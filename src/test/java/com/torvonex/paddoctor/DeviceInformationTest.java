/*
 * Checks the device information screen after its GL renderer has reported the GPU. The test calls
 * the renderer's onSurfaceCreated on the test thread and runs the main looper so the rows it posts
 * arrive. It then checks that every section of the expandable list is open and that the GPU
 * section holds the strings the proxy GL returned. Last, it swaps the system's activity client for
 * one that answers yes to recreating the task on Up, clicks the action bar's Up arrow, and expects
 * MainActivity to be started.
 */
package com.torvonex.paddoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** A screen nothing opens: the device information list, filled once the GL renderer has run. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {

	@Test
	public void gpuStringsThenEverySectionListedAndUpGoesToMain() {
		// setup() takes the activity through create, start and resume, so the list and the GL view
		// already exist when it is read.
		DeviceInformation activity = Robolectric.buildActivity(DeviceInformation.class).setup().get();
		// the GL thread's call, with a stand-in GL that names its renderer and vendor
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> (int) args[0] == GL10.GL_RENDERER ? "Stand-in GPU" : "Stand-in Vendor");
		// The renderer is read from GLSurfaceView's private field, so the test can drive the
		// callback that normally runs on the GL thread.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
		renderer.onSurfaceCreated(gl, null);
		// Runs what the renderer posted to the main thread; without this the GPU rows would still
		// hold their earlier text.
		Journey.idle();

		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.device_information_listView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// All eight sections must be present.
		assertEquals(8, adapter.getGroupCount());
		int rows = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			assertTrue(list.isGroupExpanded(i));
			assertEquals(activity.itemTitles[i].length, adapter.getChildrenCount(i));
			// An expanded group shows one header row plus its children, so the list's total must
			// equal this sum; for example, groups of 3 and 5 children give 4 + 6 = 10 rows.
			rows += 1 + adapter.getChildrenCount(i);
		}
		assertEquals(rows, list.getCount());
		// Section 3 lists the renderer first and the vendor second, matching the two glGetString
		// answers.
		assertEquals("Stand-in GPU", adapter.getChild(3, 0));
		assertEquals("Stand-in Vendor", adapter.getChild(3, 1));

		// the system's answer: this screen runs in a task of its own, so Up rebuilds the parent's stack
		IActivityClientController system = ReflectionHelpers.callStaticMethod(ActivityClient.class, "getActivityClientController");
		ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
				IActivityClientController.class.getClassLoader(), new Class<?>[] { IActivityClientController.class },
				(proxy, method, args) -> method.getName().equals("shouldUpRecreateTask") ? true : method.invoke(system, args)));
		// The finally block removes the proxy even when an assertion inside fails.
		try {
			// the Up arrow the action bar shows
			ViewGroup bar = activity.getWindow().getDecorView()
					.findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));
			for (int i = 0; i < bar.getChildCount(); i++) {
				// Every ImageButton child of the bar is clicked, and each must be visible; the Up
				// arrow is one of them.
				if (bar.getChildAt(i) instanceof ImageButton) {
					assertTrue(bar.getChildAt(i).isShown());
					bar.getChildAt(i).performClick();
				}
			}
		} finally {
			ActivityClient.setActivityClientController(null);
		}
		// Up with task recreation starts the parent activity, and that intent is the one captured
		// here.
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
	}
}
