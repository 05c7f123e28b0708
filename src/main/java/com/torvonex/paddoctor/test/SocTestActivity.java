/*
 * Shows SoC details in a seven-row, two-line list and fills in the rows that need background work.
 * An invisible GLSurfaceView is added only so its renderer can read the GPU renderer and vendor
 * strings on the GL thread. The main thread then posts message 0, which copies those strings into
 * rows 5 and 6, and removes the surface. A CalculateThread times a fixed loop and, if the flag is
 * still set when the loop ends, posts message 1 to rate the elapsed time in row 3. The handler
 * edits the maps inside mSocList in place, and the adapter holds that same list, so
 * notifyDataSetChanged is enough to redraw.
 */
package com.torvonex.paddoctor.test;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.utils.SocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SocTestActivity extends TestActivity {
    private static final String SOC_ITEM = "item";
    private static final String SOC_ITEM_INFO = "item_info";
    private static final String TAG = "SOC";
    /**
     * Iteration count for the timing loop; 100,000,000 still fits the int loop counter.
     */
    private long TIME = 100000000;
    private long calcDigit;
    private long calcValue = 1;
    private long currentTime;
    /**
     * Volatile because the calculation thread reads and writes it while onPause and onResume set
     * it on the main thread. If it is false at the end of a run, no rating is posted.
     */
    private volatile boolean flag = true;
    private RelativeLayout glRootView;
    /**
     * Created together with the activity on the main thread, so both messages are handled there
     * and may touch the adapter. Row indices follow getData: 3 is speed, 5 is GPU model and 6 is
     * GPU vendor.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each empty GL string is replaced by the unknown-info text on its own. For
                    // example, an empty renderer with a vendor set gives unknown in row 5 and the
                    // vendor in row 6.
                    if (SocTestActivity.this.GL_RENDERER.length() != 0 && SocTestActivity.this.GL_VENDOR.length() != 0) {
                        SocTestActivity.this.mSocList.get(5).put(SOC_ITEM_INFO, SocTestActivity.this.GL_RENDERER);
                        SocTestActivity.this.mSocList.get(6).put(SOC_ITEM_INFO, SocTestActivity.this.GL_VENDOR);
                    } else if (SocTestActivity.this.GL_RENDERER.length() == 0 && SocTestActivity.this.GL_VENDOR.length() != 0) {
                        SocTestActivity.this.mSocList.get(5).put(SOC_ITEM_INFO, SocTestActivity.this.getResources().getString(R.string.soc_unknow_info));
                        SocTestActivity.this.mSocList.get(6).put(SOC_ITEM_INFO, SocTestActivity.this.GL_VENDOR);
                    } else if (SocTestActivity.this.GL_VENDOR.length() == 0 && SocTestActivity.this.GL_RENDERER.length() != 0) {
                        SocTestActivity.this.mSocList.get(5).put(SOC_ITEM_INFO, SocTestActivity.this.GL_RENDERER);
                        SocTestActivity.this.mSocList.get(6).put(SOC_ITEM_INFO, SocTestActivity.this.getResources().getString(R.string.soc_unknow_info));
                    } else {
                        SocTestActivity.this.mSocList.get(5).put(SOC_ITEM_INFO, SocTestActivity.this.getResources().getString(R.string.soc_unknow_info));
                        SocTestActivity.this.mSocList.get(6).put(SOC_ITEM_INFO, SocTestActivity.this.getResources().getString(R.string.soc_unknow_info));
                    }
                    SocTestActivity.this.mSocSimpleAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Elapsed seconds use integer division, so 12,999 ms counts as 12 (fast),
                    // 20,999 ms as 20 (normal) and 21,000 ms as 21 (slow).
                    if ((SocTestActivity.this.currentTime - SocTestActivity.this.preTime) / 1000 < 13) {
                        SocTestActivity.this.result = SocTestActivity.this.getResources().getString(R.string.cpu_calculate_speed_fast);
                    } else if ((SocTestActivity.this.currentTime - SocTestActivity.this.preTime) / 1000 > 20) {
                        SocTestActivity.this.result = SocTestActivity.this.getResources().getString(R.string.cpu_calculate_speed_slow);
                    } else {
                        SocTestActivity.this.result = SocTestActivity.this.getResources().getString(R.string.cpu_calculate_speed_nomal);
                    }
                    Log.e(SocTestActivity.TAG, SocTestActivity.this.result);
                    SocTestActivity.this.mSocList.get(3).put(SocTestActivity.SOC_ITEM_INFO, SocTestActivity.this.result);
                    SocTestActivity.this.mSocSimpleAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private ListView mSocListView;
    private List<Map<String, Object>> mSocList;
    private SimpleAdapter mSocSimpleAdapter;
    private CalculateThread mCalculateThread;
    private GLSurfaceView mGlSurfaceView;
    private GLSurfaceView.Renderer mGlRenderer = new GLSurfaceView.Renderer() {
        // Runs on the GL thread with a current context, which glGetString needs in order to return
        // the strings.
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.e(SocTestActivity.TAG, "gl renderer: " + gl.glGetString(GL10.GL_RENDERER));
            Log.e(SocTestActivity.TAG, "gl vendor: " + gl.glGetString(GL10.GL_VENDOR));
            Log.d(SocTestActivity.TAG, "gl version: " + gl.glGetString(GL10.GL_VERSION));
            Log.d(SocTestActivity.TAG, "gl extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));
            try {
                SocTestActivity.this.GL_RENDERER = gl.glGetString(GL10.GL_RENDERER);
                SocTestActivity.this.GL_VENDOR = gl.glGetString(GL10.GL_VENDOR);
            } catch (Exception e) {
            }
            // Removing a view has to happen on the main thread; the surface is dropped once the
            // strings have been read and posted.
            SocTestActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    SocTestActivity.this.mHandler.sendEmptyMessage(0);
                    SocTestActivity.this.glRootView.removeView(SocTestActivity.this.mGlSurfaceView);
                }
            });
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        public void onDrawFrame(GL10 gl) {
        }
    };
    private long number;
    private long preTime;
    private String result;
    /**
     * Both start as the text "null", so rows 5 and 6 show that until the renderer reports.
     */
    String GL_RENDERER = "null";
    String GL_VENDOR = "null";

    class CalculateThread extends Thread {
        CalculateThread() {
        }

        public void run() {
            // Sets the flag again at the start, so a fresh run reports unless a pause clears the
            // flag before the loop ends.
            SocTestActivity.this.flag = true;
            SocTestActivity.this.calculateTime(SocTestActivity.this.flag);
            // Checked after the loop: a pause during the run leaves the flag false, and the rating
            // is dropped.
            if (SocTestActivity.this.flag) {
                SocTestActivity.this.mHandler.sendEmptyMessage(1);
            }
            SocTestActivity.this.flag = false;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_soc);
        this.mSocListView = (ListView) findViewById(R.id.test_soc_listview);
        this.glRootView = (RelativeLayout) findViewById(R.id.gl_rootView);
        this.mGlSurfaceView = new GLSurfaceView(this);
        this.mGlSurfaceView.setRenderer(this.mGlRenderer);
        // Kept invisible; the surface is only added for its GL context.
        this.glRootView.setVisibility(View.INVISIBLE);
        this.glRootView.addView(this.mGlSurfaceView);
        // getData both builds mSocList and returns it, so the adapter and the handler share the
        // same list.
        this.mSocSimpleAdapter = new SimpleAdapter(this, getData(), android.R.layout.simple_list_item_2, new String[]{SOC_ITEM, SOC_ITEM_INFO}, new int[]{android.R.id.text1, android.R.id.text2});
        this.mSocListView.setAdapter(this.mSocSimpleAdapter);
        // The SoC test is marked as passed at creation, and nothing below changes it.
        setTestResult(true);
    }

    protected void onResume() {
        super.onResume();
        // A new thread starts on every resume, so each return to the screen reruns the timing; a
        // run still going on from before the pause carries on and reports instead.
        if (this.mCalculateThread != null && this.mCalculateThread.isAlive()) {
            this.flag = true;
        } else {
            this.mCalculateThread = new CalculateThread();
            this.mCalculateThread.start();
        }
    }

    protected void onPause() {
        super.onPause();
        // Stops the current run from posting its rating; onResume sets the flag back if that run
        // is still alive.
        this.flag = false;
    }

    /**
     * The row order here fixes the indices the handler updates; the GPU rows start with the
     * placeholder strings.
     */
    private List<Map<String, Object>> getData() {
        this.mSocList = new ArrayList();
        Map<String, Object> model = new HashMap();
        model.put(SOC_ITEM, getResources().getString(R.string.soc_model));
        model.put(SOC_ITEM_INFO, SocInfo.getCPUInfo());
        this.mSocList.add(model);
        Map<String, Object> core = new HashMap();
        core.put(SOC_ITEM, getResources().getString(R.string.soc_core));
        core.put(SOC_ITEM_INFO, SocInfo.getNumCores());
        this.mSocList.add(core);
        Map<String, Object> frRange = new HashMap();
        frRange.put(SOC_ITEM, getResources().getString(R.string.soc_fr_range));
        frRange.put(SOC_ITEM_INFO, String.format(getResources().getString(R.string.soc_fr_min_result), SocInfo.getMinCpuFreq()) + " ~ " + String.format(getResources().getString(R.string.soc_fr_max_result), SocInfo.getMaxCpuFreq()));
        this.mSocList.add(frRange);
        Map<String, Object> speed = new HashMap();
        speed.put(SOC_ITEM, getResources().getString(R.string.cpu_calculate));
        speed.put(SOC_ITEM_INFO, getResources().getString(R.string.cpu_calculate_status));
        this.mSocList.add(speed);
        Map<String, Object> CPUTemp = new HashMap();
        CPUTemp.put(SOC_ITEM, getResources().getString(R.string.soc_temp));
        CPUTemp.put(SOC_ITEM_INFO, SocInfo.getCpuTemp());
        this.mSocList.add(CPUTemp);
        Map<String, Object> GPUModel = new HashMap();
        GPUModel.put(SOC_ITEM, getResources().getString(R.string.gpu_model));
        GPUModel.put(SOC_ITEM_INFO, this.GL_RENDERER);
        this.mSocList.add(GPUModel);
        Map<String, Object> GPUVendor = new HashMap();
        GPUVendor.put(SOC_ITEM, getResources().getString(R.string.gpu_vendor));
        GPUVendor.put(SOC_ITEM_INFO, this.GL_VENDOR);
        this.mSocList.add(GPUVendor);
        return this.mSocList;
    }

    private void calculateTime(boolean flag) {
        // The wall-clock times around the loop feed message 1 through preTime and currentTime.
        this.preTime = System.currentTimeMillis();
        // Each step sets calcValue to 10 times the previous value mod 17, so it stays below 170
        // and never overflows. Starting from 1 it goes 10, 100, 150, 140, 40.
        for (int i = 0; i < this.TIME && flag; i++) {
            long calcDigit = this.calcValue % 17;
            this.calcValue /= 17;
            this.calcValue = 10 * calcDigit;
        }
        this.currentTime = System.currentTimeMillis();
    }

    protected String[] getTestItemExtraArray() {
        return null;
    }

    protected String[] getTestItemNameArray() {
        return null;
    }

    protected String getTestTag() {
        // The tag comes from index 3 of the internal tag table.
        return Constant.item_internal_tag[3];
    }
}
