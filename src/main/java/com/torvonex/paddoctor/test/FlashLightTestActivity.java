/*
 * Runs a manual flashlight check. First, onPrepareTest probes whether a camera opens and lists
 * flash modes, and records the test as unsupported when it does not. On each onStart the camera is
 * opened into shared fields (camera, cameraParams, flashModes, hasFlash), the torch is lit unless
 * the question dialog has already appeared, and stopTask is posted to run after flashDelayMillis.
 * showFlashDialog turns the torch off, releases the camera and asks the user whether the light
 * came on, with one listener for yes and one for no. onStop cancels the pending task, turns the
 * torch off and frees the camera.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪关灯测试
 */
public class FlashLightTestActivity extends TestActivity{

	/**
	 * Delay in milliseconds between lighting the torch in onStart and running stopTask; being
	 * static, it is shared by every instance.
	 */
	private static int flashDelayMillis = 2000;	//闪光灯 测试 延迟时间
	
	AlertDialog.Builder dialogBuilder;
	/**
	 * Set once the question dialog has been shown; onStart checks it so that coming back to the
	 * activity while the dialog is up does not relight the torch.
	 */
	boolean dialogShown = false;
	
	ImageView flashImage;
	
	public boolean hasFlash;	//是否存在闪光灯硬件
	public boolean cameraOk;	//相机是否可用
	Camera.Parameters cameraParams;
	List flashModes;
	Camera camera = null;
	List history = new ArrayList();		//记录
	boolean[] results;		//结果
	
	Handler handler = new TorchHandler(this);
	Runnable stopTask;

	/**
	 * Copies the Boolean list into results and passes on the overall verdict: a single false entry
	 * fails the test. For example, [true, false] gives results {true, false} and
	 * setTestResult(false), while an empty list gives a zero-length array and a pass. A null entry
	 * would throw on unboxing.
	 */
	private void updateResults(List list){
		this.results = new boolean[list.size()];
		for (int i = 0; i <list.size(); i++) {
			this.results[i] = (Boolean)list.get(i);
		}
		if (list.contains(false)) {
			setTestResult(false);
		}else{
			setTestResult(true);
		}
	}
	/**
	 * Opens the camera only to see whether it lists any flash modes, releasing it before
	 * returning; if the open itself throws, false comes back at once with nothing to release.
	 */
	private boolean hasFlashHardware(Context ctx) {
		Camera cam;
		boolean isok = false;
		
		try {
			cam = Camera.open();
		} catch (Exception e) {
			return isok;
		}
		try {
			if(cam.getParameters().getSupportedFlashModes() != null){
				isok = true;
			}
		} catch (Exception e) {
		}
		cam.release();
		
		return isok;
	}
	
	/**
	 * Returns true only when the camera opened and reports flash modes. If the open throws, camera
	 * is null and the torch is left alone.
	 */
	private boolean initCamera(){
		boolean isok = false;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			this.cameraOk = false;
			camera = null;
			hasFlash = false;
		}
		
		if (camera!=null ) {
			cameraParams = camera.getParameters();
			if (null != cameraParams) {
				flashModes = cameraParams.getSupportedFlashModes();
				if ( flashModes==null) {
					hasFlash = false;
				}else{
					hasFlash = true;
					isok = true;
				}
			}
		}
		
		return isok;
	}
	/**
	 * Does nothing unless initCamera set hasFlash, which also means camera, cameraParams and
	 * flashModes are non-null. The mode is written, and the lit image shown, only when torch mode
	 * is supported and not already active.
	 */
	private void turnOnTorch(){
		if(hasFlash){
			camera.startPreview();
			// Turn flash light on
			if (!Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParams.getFlashMode())
					&& flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParams);
				flashImage.setImageResource(R.drawable.pic_testing_flashlight_on);
			}
		}
	}
	
	/**
	 * The off image is set in every case, so onCreate must already have assigned flashImage. The
	 * camera is touched only when flash exists, the mode is not already off and off is supported.
	 */
	private void turnOffTorch(){
		// Turn flash light off if turned on
		if (hasFlash && !Camera.Parameters.FLASH_MODE_OFF.equals(cameraParams.getFlashMode())&& flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParams);
		}
		flashImage.setImageResource(R.drawable.pic_testing_flashlight_off);
	}
	   /**
	    * The builder is created once and reused, with its message and buttons set again on each
	    * call. Because it is not cancelable, the user must answer yes or no.
	    */
	   final void showFlashDialog(){
		   
	    	turnOffTorch();
	    	if (camera != null)
	    		camera .release();
	    	
	    	
			if(dialogBuilder == null){
				dialogBuilder = new AlertDialog.Builder(this);
			}
			
			dialogBuilder.setMessage(R.string.flashLight_or_not);
			dialogBuilder.setCancelable(false);
			//1.测试通过
				//设置回调函数，响应点击事件
				dialogBuilder.setPositiveButton(R.string.flashLight_Dialog_button_yes, 
						new PassClickListener(this));
			
				
			//2.测试失败
			
				//设置回调函数，响应点击事件
				dialogBuilder.setNegativeButton(R.string.flashLight_Dialog_button_no, 
						new FailClickListener(this));
			
			//显示该对话框
			dialogBuilder.show();
			
			dialogShown = true;
	    }
	   
	@Override
	protected String[] getTestItemNameArray() {
		return new String[]{getResources().getString(R.string.flashLight)};
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return null;
	}

	@Override
	protected String getTestTag() {
		// This tag is the key under which MySharedPreferences stores the test state, as
		// onPrepareTest does for the unsupported case.
		return "flashlight";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_flashlight);
		flashImage = (ImageView)findViewById(R.id.test_flashlight_imageView);
	}
	
	@Override
	protected void onPause(){
		super.onPause();   //调用父类activity的onPause方法     
	}
	@Override
	public boolean onPrepareTest(Context context){
		if(!hasFlashHardware(context)){
			TestReadyActivity.showSimpleDialog(context, R.string.testing_no_flashlight_message);
			new MySharedPreferences(context).setTestState(this.getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			return false;
		}else{
			return true;
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		// The camera is opened again on every start because onStop releases it.
		initCamera();
		if(!dialogShown){
			turnOnTorch();
		}
		stopTask = new StopTorchTask(this);
		// Posted afresh on each start; onStop removes it, so it cannot run while the activity is
		// stopped.
		handler.postDelayed(stopTask, flashDelayMillis);
	}

	@Override
	protected void onStop(){
		super.onStop();
		handler.removeCallbacks(stopTask);
		turnOffTorch();
		if (camera != null)
			camera.release();
	}
}
