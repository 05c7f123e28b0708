package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocTestActivityTest {

	/** The GL context's GL10, answering only glGetString (other names give ""). */
	private static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> (int) args[0] == GL10.GL_RENDERER ? "Mali-G57 MC2"
						: (int) args[0] == GL10.GL_VENDOR ? "ARM" : "");
	}

	@Test
	public void gpuAndSpeedRowsFillAndPassFromTileToTile() throws Exception {
		Journey j = Journey.tile("soc");
		Activity test = j.start();
		// back on the screen while the timed loop runs: that one run carries on
		j.test.pause().resume();
		int runs = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			runs += t instanceof SocTestActivity.CalculateThread && t.isAlive() ? 1 : 0;
		}
		assertEquals(1, runs);
		// the GL thread calls the hidden surface's renderer once its context exists
		ViewGroup glRoot = (ViewGroup) test.findViewById(R.id.gl_rootView);
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(glRoot.getChildAt(0), "mRenderer");
		Thread glThread = new Thread(() -> renderer.onSurfaceCreated(gl(), null));
		glThread.start();
		glThread.join();
		// the timed loop runs on its own thread
		String calculating = test.getString(R.string.cpu_calculate_status);
		for (int i = 0; i < 600 && row(test, R.id.test_soc_listview, 3).equals(calculating); i++) {
			Thread.sleep(50);
			Journey.idle();
		}
		assertEquals("Mali-G57 MC2", row(test, R.id.test_soc_listview, 5));
		assertEquals("ARM", row(test, R.id.test_soc_listview, 6));
		assertEquals(0, glRoot.getChildCount());
		assertTrue(row(test, R.id.test_soc_listview, 3), Arrays.asList(test.getString(R.string.cpu_calculate_speed_fast),
				test.getString(R.string.cpu_calculate_speed_nomal),
				test.getString(R.string.cpu_calculate_speed_slow)).contains(row(test, R.id.test_soc_listview, 3)));
		// no result screen: the user leaves the list with back
		test.onBackPressed();
		assertTrue(test.isFinishing());
		j.test.pause().stop().destroy();
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}
}
