/*
 * Runs a two-step camera check: the front camera is opened with a live preview, a button press
 * captures a JPEG, and the user says whether it is clear, which records pass or fail. The activity
 * then switches to the back camera, autofocuses, captures and asks again, after which the test
 * ends. Answers accumulate in cameraResults and cameraExtras, one entry per item in the order of
 * getTestItemNameArray, and onComplete hands them to TestActivity and shows the result screen.
 * CurrentTestStage decides what onClick, the capture callbacks and the dialog handlers do. Each
 * capture is shown on screen and written to two files, which are deleted once the user answers.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MainActivity;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.views.CameraTestPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraTestActivity extends TestActivity implements OnClickListener ,
						                     PictureCallback ,PreviewCallback ,
						                     AutoFocusCallback 
{
	private static final String TAG = "DCT";
	/**
	 * Front id 1 and back id 0 go straight to Camera.open; mSetCameraParameters compares
	 * CurrentCameraId against the front id to choose a parameter set.
	 */
	private static final int mFont_CameraId = 1;
	private static final int mBack_CameraId = 0;
	
	/**
	 * Starts at the front id and is set to the back id by convertToBackCamera, so onResume reopens
	 * whichever camera the test has reached.
	 */
	private int CurrentCameraId;
	
	
	/**
	 * Null whenever no camera is held; onResume uses null to decide to reopen, and Camera_Release
	 * skips the release when it is null.
	 */
	private Camera mCamera;
	private CameraTestPreview mPreview = null ;
	private ImageButton mTakePictureButton;
	/**
	 * Static and rewritten on every getOutputMediaFile call, like timeStamp below.
	 */
	private static File mediaStorageDir;
	private ImageView mPicture;
	
	private static  String  timeStamp;
	/**
	 * Files of the most recent capture only; deleteTempPictures removes exactly these two.
	 */
	private File  pictureFile_jpg ;
	private File  pictureFile_yuv ;
	
	/**
	 * Last decoded capture, shown in mPicture and recycled after the user answers its dialog.
	 */
	private Bitmap imageBitmap ;
	
	/**
	 * Largest supported sizes, filled by mGetMaxSupport* before mSetCameraParameters writes them
	 * to the camera; mCreatePreview sizes the preview frame from the preview pair.
	 */
	private int mPreviewWidth ; 
	private int mPreviewHeight ; 
	private int mPictureWidth ;  
	private int mPictureHeight ; 
	
	/**
	 * Shared scratch object: each method that calls getParameters overwrites it.
	 */
	private Parameters mParameters;
	RelativeLayout mBg; 
	
	public static final int TEST_STAGE_FRONT_BASE = 0;
	public static final int TEST_STAGE_BACK_BASE = 1;
	public static final int TEST_STAGE_BACK_BLEMISH = 2;
	/**
	 * Moves from front to back base in the front dialog handlers; the value at the moment of a
	 * click picks the capture path in onClick.
	 */
	private int CurrentTestStage = TEST_STAGE_FRONT_BASE;
	
	/**
	 * Kept in step with cameraExtras: index 0 is the front camera, index 1 the back camera,
	 * matching getTestItemNameArray.
	 */
	private List<Boolean> cameraResults = new ArrayList<Boolean>();
	private List<String> cameraExtras = new ArrayList<String>();
	/**
	 * Built from the result list by setFinalResult during onComplete.
	 */
	boolean[] itemResult ;
	List<Boolean> keyItemResult = new ArrayList<Boolean>();
	/**
	 * Stays null until onComplete fills it, so getTestItemExtraArray must run after onComplete.
	 */
	String[] mExtras = null ;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		// Runs before setContentView because Android requires requestWindowFeature to be called
		// before content is added.
		setWindowParameters();
		setContentView(R.layout.test_camera);
		// Views are bound before the camera opens so the capture button and picture view exist for
		// every later step.
		init();
		CurrentCameraId = mFont_CameraId;  //default set font_camera
		mCamera = getCameraInstance(CurrentCameraId);
		if (mCamera == null) {
			cameraUnavailable();
			return;
		}
		// Sizes must be found first because the parameter setters and mCreatePreview read them.
		mGetMaxSupportPreviewSize(mCamera);
		mGetMaxSupportPictureSize(mCamera);
		mSetCameraParameters(mCamera);
		mCreatePreview(mCamera); 
		
	}

	/** A camera that cannot be opened fails its item and each one after it, and ends the test. */
	private void cameraUnavailable()
	{
		// Pads the results to two entries: at startup both items fail, while after a passed front
		// check only the back item is added as false.
		while (cameraResults.size() < 2)
		{
			cameraResults.add(false);
			cameraExtras.add(null);
		}
		onComplete();
	}
	@Override
	protected void onResume() 
	{
		Log.d(TAG,"onResume");
		// Locks landscape; mCreatePreview's size arithmetic assumes this orientation's display
		// width and height.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onResume();
		// Reopens the camera released in onPause, but not while the activity is already finishing.
		if(mCamera==null && !isFinishing())
		{
			Log.d(TAG,"uuuuuuuuuuuuuuuuu");
			mCamera = getCameraInstance(CurrentCameraId);
			if (mCamera == null) {
				cameraUnavailable();
				return;
			}
			mGetMaxSupportPreviewSize(mCamera);
			mGetMaxSupportPictureSize(mCamera);
			mSetCameraParameters(mCamera);
			mCreatePreview(mCamera); 
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent screen off
		
	}
	@Override
	protected void onPause() 
	{
		Log.d(TAG,"onPause");
		super.onPause();
		// Releasing here frees the camera for other apps; onStop and onDestroy repeat the call,
		// which is harmless because Camera_Release checks for null.
		Camera_Release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //let screen off
	}

	@Override
	protected void onStop() 
	{
		Log.d(TAG,"onStop");
		super.onStop();
		Camera_Release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //let screen off
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d(TAG,"onDestroy");
		super.onDestroy();
		Camera_Release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //let screen off
	}

	@Override
	protected String[] getTestItemNameArray()
	{
		return new String[]{
								getResources().getString(R.string.fontCamera),
								getResources().getString(R.string.backCamera)
				           };
	}
	
	@Override 
	protected String[] getTestItemExtraArray() 
	{
		for(String s :mExtras)
		{
			Log.d(TAG, "item = "+s);
		}
		
		return mExtras;
	}
	
	@Override
	protected String getTestTag() 
	{
		return Constant.item_peripheral_tag[6];
	}

	@Override
	public void onClick(View v) 
	{
		
		// Front stage captures at once, back stage focuses first and captures in onAutoFocus, and
		// the blemish stage grabs one preview frame via onPreviewFrame. Each path disables the
		// button until the answer handler for that capture enables it again.
		switch(CurrentTestStage)
		{
			case TEST_STAGE_FRONT_BASE :
				{
					Log.d(TAG, "FontCamera test exec");
					// Only the fourth argument (the JPEG callback) is given, so onPictureTaken
					// receives compressed JPEG bytes.
					mCamera.takePicture(null, null, null, this);
					mTakePictureButton.setEnabled(false);
					mTakePictureButton.setClickable(false);
					Log.d(TAG, "1111  time false");
				}break;
				
			case TEST_STAGE_BACK_BASE :
				{
					Log.d(TAG, "BackCamera test exec");
					mCamera.autoFocus(this);
					mTakePictureButton.setEnabled(false);
					mTakePictureButton.setClickable(false);
					Log.d(TAG, "2222  time false");
				}break;
			
			case TEST_STAGE_BACK_BLEMISH : 
				{
					Log.d(TAG, "Blemish test exec");
					mCamera.setOneShotPreviewCallback(this);
					mTakePictureButton.setEnabled(false);
					mTakePictureButton.setClickable(false);
					Log.d(TAG, "3333  time false");
				}break;
		
		}
		
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) 
	{
		Log.d(TAG, "onAutoFocus");
		// Both branches capture, so a failed focus still yields a picture for the user to judge
		// rather than stalling the test.
		if(success)
		{
			if(CurrentTestStage==TEST_STAGE_BACK_BASE)
			{
				Log.d(TAG, "BackCamera test times(onAutoFocus)");
				mCamera.takePicture(null, null, null, this);
			}
		}
		else
		{
			if(CurrentTestStage==TEST_STAGE_BACK_BASE)
			{
				Log.d(TAG, "BackCamera test times(Fail onAutoFocus)");
				mCamera.takePicture(null, null, null, this);
			}
		}
		
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) 
	{
		Log.d(TAG, "onPictureTaken");
		// A null capture returns here, leaving the button disabled.
		if(data== null)
		{
			return;
		}
		else
		{
			
			// Freezes the preview behind the shown picture; convertToBackCamera later starts
			// preview again on the new camera.
			mCamera.stopPreview();
			// Outside the blemish stage this blocks for three seconds before the dialog below is
			// built.
			mSavePicture(data);
			if (CurrentTestStage == TEST_STAGE_FRONT_BASE)
			{
				Log.d(TAG, "FRONT CAMERA TEST picturetaken");
				mCheckDialog(
								getResources().getString(R.string.fontCamera),
								getResources().getString(R.string.camera_clear_or_not),
								getResources().getString(R.string.cameraDialog_button_yes),
								getResources().getString(R.string.cameraDialog_button_no),
								CurrentTestStage
						);
			    
			}
			else if (CurrentTestStage == TEST_STAGE_BACK_BASE)
			{
				
                 Log.d(TAG, "BACK CAMERA TEST picturetaken");
                 // Back-stage answer dialog: either button records the second result, then a
                 // follow-up dialog whose buttons both end the test.
                 new AlertDialog.Builder(this)
                 	.setTitle(getResources().getString(R.string.backCamera))
                 	.setMessage(getResources().getString(R.string.camera_clear_or_not))
                 	.setCancelable(false)
                 	.setPositiveButton(getResources().getString(R.string.cameraDialog_button_yes), new DialogInterface.OnClickListener()
                 					   {
											
											@SuppressWarnings("deprecation")
											public void onClick(DialogInterface dialog, int which)
											{
												// Appends the back camera's pass as the second
												// entry.
												cameraResults.add(true);
					 							cameraExtras.add(null);
					 							
										        TestReadyActivity.showToastDialog(
																			CameraTestActivity.this, 1, -1, 
																			R.string.get_pro_version_camera_blemesh,
																			R.string.get_pro_version_camera_button_ok,
																			DialogInterface.BUTTON_POSITIVE,
																			R.string.get_pro_version_camera_button_cancel, 
																			false,
																			new DialogInterface.OnClickListener() 
																			{
																				public void onClick(DialogInterface dialog, int which) 
																				{
																					if(imageBitmap!=null&&!imageBitmap.isRecycled())
																					{
																						mPicture.setImageDrawable(null);
																						imageBitmap.recycle();
																					}
																					deleteTempPictures();
																					// onComplete runs before the release; setting
																					// mCamera to null afterwards makes the later onPause
																					// release a no-op.
																					onComplete();
																					mCamera.release();
																					mCamera=null;
																					switch (which) 
																					{
																						case DialogInterface.BUTTON_POSITIVE: 
																						{
																							// Only the positive button of the follow-up dialog
																							// calls getProVersion; any other button just ends
																							// the test.
																							MainActivity.getProVersion(CameraTestActivity.this);
																						}break;
																							
																						default:
																						{
																						}break;
																					}//switch
																				}//onClick
																			}//DialogInterface.OnClickListener()
																	  );//showToastDialog
											}//Ok.onClick()
				}//DialogInterface.OnClickListener() Ok
 
                 			).setNegativeButton(getResources().getString(R.string.cameraDialog_button_no), new DialogInterface.OnClickListener(){

									public void onClick(DialogInterface dialog, int which) 
									{
										// Same flow as the yes path, but the back camera is
										// recorded as failed.
										cameraResults.add(false);
										cameraExtras.add(null);
										
										TestReadyActivity.showToastDialog(CameraTestActivity.this, 1, -1, 
																			R.string.get_pro_version_camera_blemesh,
																			R.string.get_pro_version_camera_button_ok, 
																			DialogInterface.BUTTON_POSITIVE,
																			R.string.get_pro_version_camera_button_cancel, 
																			false,
																			new DialogInterface.OnClickListener() 
																			{
																				public void onClick(DialogInterface dialog, int which) 
																				{
																					if(imageBitmap!=null&&!imageBitmap.isRecycled())
																					{
																						mPicture.setImageDrawable(null);
																						imageBitmap.recycle();
																					}
																					deleteTempPictures();
																					onComplete();
																					mCamera.release();
																					mCamera=null;
																					switch (which) 
																					{
																						case DialogInterface.BUTTON_POSITIVE: 
																						{
																							MainActivity.getProVersion(CameraTestActivity.this);
																						}break;
																							
																						default:
																						{
																						}break;
																					}//switch
																				}//onClick
																			}//DialogInterface.OnClickListener()
																	  );//showToastDialog
									}//onClick()
					          }//DialogInterface.OnClickListener() No.
									).create().show();
			}
		
		}
		
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		Log.d(TAG, "setOneShot(onPreviewFrame)");
		if(data!=null)
		{
			// The preview frame is saved and shown like a capture, with no three-second wait
			// because mSavePicture skips it in this stage.
			mSavePicture(data);
			if(CurrentTestStage==TEST_STAGE_BACK_BLEMISH)
			{
				// Passing null as the negative text leaves the dialog with a single button.
				mCheckDialog(getResources().getString(R.string.Blemish),getResources().getString(R.string.Blemish_finish),
						     getResources().getString(R.string.cameraDialog_button_ensure),null, CurrentTestStage);
				// Unlike the capture stages, the button is re-enabled as soon as the dialog
				// appears, not when it is answered.
				mTakePictureButton.setEnabled(true);
				mTakePictureButton.setClickable(true);
				Log.d(TAG, "33333  time true");
			}
		}
		
	}
	
	
	public void init()
	{
		mBg = (RelativeLayout)findViewById(R.id.id_takepicture_bg);
		mPicture = (ImageView)findViewById(R.id.id_imageView_show);
		mTakePictureButton = (ImageButton)findViewById(R.id.id_takepicture_button);
		// The activity itself handles clicks, so onClick dispatches on CurrentTestStage.
		mTakePictureButton.setOnClickListener(this);
	}
	
	/**
	 * Static and stateless, so it returns the open camera or null.
	 */
	public static Camera getCameraInstance(int CAMERA_ID)
	{
		Camera c = null;
		try
		{
			// Returns null when Camera.open throws; callers then end the test.
			c = Camera.open(CAMERA_ID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return c;
	}

	private void mGetMaxSupportPreviewSize(Camera camera)
	{
		Log.d(TAG, "GetMaxSupportPreviewSize");
		// Reset before scanning so a second call, made after the switch to the back camera, cannot
		// keep the front camera's larger size.
		mPreviewWidth = 0;
		mPreviewHeight =0;
		mParameters = camera.getParameters();
		List<Size> listsize = mParameters.getSupportedPreviewSizes();
		for (Size previewSize : listsize)
		{
			// Keeps the size of largest area, whatever the list order: with 1280x960 then 1600x900,
			// 1600x900 is kept. An empty list leaves both at 0.
			if (previewSize != null && previewSize.width * previewSize.height > mPreviewWidth * mPreviewHeight) 
			{
				mPreviewWidth = previewSize.width;
				mPreviewHeight = previewSize.height;
			}
		}
		Log.d(TAG, "Preview Picture width = " + mPreviewWidth);
		Log.d(TAG, "Preview Picture height = " + mPreviewHeight);
		
	}
	
	private void mGetMaxSupportPictureSize(Camera  camera)
	{
		Log.d(TAG, "GetMaxSupportPictureSize");
		// Reset for the same reason as the preview size.
		mPictureHeight = 0;
		mPictureWidth = 0;
		mParameters = camera.getParameters();
		List<Size> listsize = mParameters.getSupportedPictureSizes();
		for (Size pictureSize : listsize)
		{
			// Same rule as for preview sizes: the largest area is kept.
			if (pictureSize!=null&&pictureSize.width * pictureSize.height > mPictureWidth * mPictureHeight)
			{
				mPictureWidth = pictureSize.width ;
				mPictureHeight = pictureSize.height;
			}
		}
		Log.d(TAG, "Support Picture width = " + mPictureWidth);
		Log.d(TAG, "Support Picture height = " + mPictureHeight);
	}
	
	private void mSetFocusArea()
	{
		Log.d(TAG, "SetFocusArea");
		List <Area> focusArea = new ArrayList<Area>();
	    // Camera.Area coordinates run from -1000 to 1000 on each axis, so this rectangle spans the
	    // whole field of view, and 1000 is the highest allowed weight.
	    Rect rect = new Rect(-1000,-1000,1000,1000);
		focusArea.add(new Area(rect, 1000));
		 
	}
	
	private void mSetFontCameraParameters(Camera camera)
	{
		Log.d(TAG, "SetFontCameraParameters");
		mParameters = camera.getParameters();
        // No focus mode is set for the front camera.
        mParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        mParameters.setPictureSize(mPictureWidth, mPictureHeight); 
        
        mParameters.setPictureFormat(ImageFormat.JPEG);
        mParameters.setJpegQuality(100);
        camera.setParameters(mParameters);
	}
	
	private void mSetBackCameraParameters(Camera camera)
	{
		Log.d(TAG, "SetBackCameraParameters");
		mParameters = camera.getParameters();
        // Saved before the mode is changed so the catch below can restore it.
        String focusmode = mParameters.getFocusMode();
        
        mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        mParameters.setPictureSize(mPictureWidth, mPictureHeight);
        
        mParameters.setPictureFormat(ImageFormat.JPEG);
        mParameters.setJpegQuality(100);
        
       
        try
		{
			camera.setParameters(mParameters); //fall back to the previous focus mode if continuous focus is rejected
		}
		catch(Exception e)
		{
			mParameters.setFocusMode(focusmode);
			camera.setParameters(mParameters);
		}
        
	}

	private void mSetCameraParameters(Camera camera)
	{
		// convertToBackCamera sets CurrentCameraId before calling this, so the back parameter set
		// is chosen after the switch.
		if(CurrentCameraId==mFont_CameraId)
		{
			mSetFontCameraParameters(camera);
		}
		else
		{
			mSetBackCameraParameters(camera);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void mSavePicture(byte[] data)
	{
        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null) then
		// leaves the view empty.
		imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
        mPicture.setImageBitmap(imageBitmap);
        
        mBg.setVisibility(View.VISIBLE);
        mPicture.setVisibility(View.VISIBLE);
 
		Log.d(TAG, "SavePicture");
		// Both names come from the same second-resolution time stamp and differ only by extension;
		// either file may be null if the directory cannot be created.
		pictureFile_jpg = getOutputMediaFile("jpg");
		pictureFile_yuv = getOutputMediaFile("yuv");
		try 
		{
		  // A null file or a write error throws into the catch below, which only logs, so the test
		  // continues without saved files.
		  FileOutputStream fos = new FileOutputStream(pictureFile_jpg);
		  fos.write(data);
		  fos.close();
		  
		  FileOutputStream fos1 = new FileOutputStream(pictureFile_yuv);
		  // The second file receives the same bytes as the first.
		  fos1.write(data,0,data.length);
		  fos1.close();
		  
		} 
		catch (Exception e) 
		{
			Log.d(TAG, "File not found: " + e.getMessage());
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}
		if(CurrentTestStage!=TEST_STAGE_BACK_BLEMISH)
		{
			try
			{
				// The three-second wait is cut short, not repeated, if the thread is interrupted.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	@SuppressWarnings("deprecation")
	private static File getOutputMediaFile(String stringFormat)
	{

		File mediaFile = null;
		Log.d(TAG, "getOutputMediaFile");
		// Created under the public Pictures directory on first use; if mkdirs fails the method
		// returns null.
		mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".DCT");
		if (!mediaStorageDir.exists())
		{
			if(!mediaStorageDir.mkdirs())
			{
				Log.d(TAG, "failed to create directory");
				return null;
			}

		}
		
		// Create a media file name
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + "."+stringFormat);
		return mediaFile;
	}
	
	private void mCheckDialog(String title,String message,String psitiveButtonText,
			   String        negativeButtonText,final int where)
	{
		// Not cancelable, so the test advances only through a button; `where` fixes the stage at
		// the time the dialog was shown.
		AlertDialog dialog= new AlertDialog.Builder(this)
	  	.setTitle(title)
      	.setMessage(message)
      	.setCancelable(false)
      	.setCancelable(false)
      	.setPositiveButton(psitiveButtonText, new DialogInterface.OnClickListener()
      					   {
								
								@SuppressWarnings("deprecation")
								public void onClick(DialogInterface dialog, int which)
								{
									switch(where)
									{
										// Front answered yes: record a pass, open the back camera,
										// hide the picture overlay, advance the stage, delete the
										// files and enable the button.
										case TEST_STAGE_FRONT_BASE :
										{
											cameraResults.add(true);
								 			cameraExtras.add(null);
								 			// Runs before the stage changes; if the back camera
								 			// cannot open, cameraUnavailable has already ended the
								 			// test by the time the next lines run.
								 			convertToBackCamera(mCamera);
								 			mBg.setVisibility(View.INVISIBLE);
								 			mPicture.setVisibility(View.INVISIBLE);
								 			setTestStage(TEST_STAGE_BACK_BASE);
								 			deleteTempPictures();
								 			mTakePictureButton.setEnabled(true);
								 			mTakePictureButton.setClickable(true); 
								 			Log.d(TAG, "frist time set clickable ture");
										}break;
										
										// Back-stage answers are collected by onPictureTaken's own
										// dialog, so nothing happens here.
										case TEST_STAGE_BACK_BASE : 
										{
											
										} break;
										default : 
										{
											
										}
									}
									
						 			// Recycles the bitmap after the answer for every stage.
						 			if(imageBitmap!=null&&!imageBitmap.isRecycled()) 
						 				imageBitmap.recycle();
						 			
								}
			}
      					).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
      									{
									
											public void onClick(DialogInterface dialog, int which)
											{
												switch(where)
												{
													// Mirrors the positive handler but records a
													// failure; both lists gain one entry each, so their
													// order of appending does not matter.
													case TEST_STAGE_FRONT_BASE :
													{
														cameraExtras.add(null);
														cameraResults.add(false);
														convertToBackCamera(mCamera);
														mBg.setVisibility(View.INVISIBLE);
											 			mPicture.setVisibility(View.INVISIBLE);
                                                        setTestStage(TEST_STAGE_BACK_BASE);
                                                        deleteTempPictures();
                                                        mTakePictureButton.setEnabled(true);
                                                        mTakePictureButton.setClickable(true);
                                                        Log.d(TAG, "frist time set clickable ture");

													}break;
													
													case TEST_STAGE_BACK_BASE : 
													{
														
													} break;
													default : 
													{
														
													}
												}
												if(imageBitmap!=null&&!imageBitmap.isRecycled()) 
									 				imageBitmap.recycle();
										
											}
				        }
      
      						).create();
		dialog.show();
	}

	public void mCreatePreview(Camera camera)
	{
		Log.d(TAG, "CreatePreview");
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		if(preview.getChildCount()!=0)
		{
			// Removing the old preview view keeps at most one child in the frame.
			preview.removeViewAt(0);  //ensure that have only one camera preview view while switching both cameras
		}
		
	    mPreview = new CameraTestPreview(this, camera);
		preview.addView(mPreview);
		
		LayoutParams lp = preview.getLayoutParams();
		
		// lp.width can be a negative layout constant such as MATCH_PARENT (-1), and then any
		// preview width passes this test.
		if(mPreviewWidth>=lp.width)
		{
			lp.height = getWindowManager().getDefaultDisplay().getHeight();
			// Fits the display height and keeps the preview ratio: a 720-pixel display with
			// 1280x720 preview gives a width of 1280.
			lp.width = (int) (lp.height * (float)mPreviewWidth/mPreviewHeight);
			preview.setLayoutParams(lp);
		}
		else
		{
			lp.width = getWindowManager().getDefaultDisplay().getWidth();
			// Fits the display width instead: 1920 wide with 640x480 preview gives a height of
			// 1440.
			lp.height = (int) (lp.width * (float)mPreviewHeight/mPreviewWidth);
			preview.setLayoutParams(lp);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void convertToBackCamera(Camera camera)
	{
	   // Swaps cameras on the existing preview surface without rebuilding the preview view, so the
	   // frame keeps the size set for the front camera.
	   Log.d(TAG, "convert to back camera");
	   if (null != camera)
	   {
		   try
		   {
			   // Errors while releasing the front camera are ignored so that the switch still goes
			   // ahead.
			   camera.setPreviewCallback(null);
			   camera.stopPreview();
			   camera.release();
			 
		   }
		   catch (Exception e)
		   {
		   }

	   }
	   CurrentCameraId = mBack_CameraId;
	   mCamera = getCameraInstance(CurrentCameraId);
	   // If the back camera cannot open, the results are padded and the test ends, leaving mCamera
	   // null.
	   if (mCamera == null) {
		   cameraUnavailable();
		   return;
	   }
	   mGetMaxSupportPreviewSize(mCamera);
	   mGetMaxSupportPictureSize(mCamera);
	   mSetCameraParameters(mCamera);
	   try
	   {
		// A failure to attach the surface is only logged, and startPreview below is still called.
		mCamera.setPreviewDisplay(mPreview.getHolder());
	   }
	   catch (Exception e)
	   {
		e.printStackTrace();
	   }
	   
	   Log.d(TAG, "convert to back camera finish");
	   mCamera.startPreview();
	   
	}
	
	private void setWindowParameters() 
	{
		Log.d(TAG, "setWindowParameters");
		// Must precede setContentView, which onCreate calls right after this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent screen off
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public void setTestStage(int stage)
	{
		CurrentTestStage=stage;
	}
	
	@SuppressWarnings("deprecation")
	private void showBlemishTipsDialog(String title,String message)
	{
		// Title and message come from resources; with no buttons set, the dialog is closed with
		// the back key.
		AlertDialog dialog = new AlertDialog.Builder(this)
        		.setTitle(getResources().getString(R.string.Blemish))
        		.setMessage(getResources().getString(R.string.Blemish_content))
        		.create();
		dialog.show();
	}
	
	public void onComplete()
	{
		// Shares the cameraResults list object rather than copying it.
		keyItemResult = cameraResults;
		
		int index = 0;
		// Copies the extras in order, so mExtras[i] belongs to result i.
		mExtras = new String[cameraExtras.size()];
		Log.d(TAG, "cameraExtras Length: "+cameraExtras.size());
		for(String extra:cameraExtras)
		{
			mExtras[index++] = extra;
		}

		// setFinalResult must come first because it builds the itemResult array handed over next.
		setFinalResult(keyItemResult);
		setItemResultArray(itemResult);
		
		showResultActivity();
	}

	private void setFinalResult(List<Boolean> list) 
	{
		itemResult = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) 
		{
			itemResult[i] = list.get(i);
		}
		
		// A single false fails the whole test, while an empty list counts as a pass.
		if (list.contains(false)) setTestResult(false);
		else setTestResult(true);
	}
	
	private void Camera_Release()
	{
		// The null check makes repeated calls from onPause, onStop and onDestroy harmless,
		// including after the dialogs have released the camera.
		if(mCamera!=null)
		{
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null; 
		}
	}
	
	private void deleteTempPictures()
	{
		// Only the last capture's two files are deleted; earlier captures were already removed in
		// the answer handlers.
		if(pictureFile_jpg!=null)
		{
			pictureFile_jpg.delete();
		}
		if(pictureFile_yuv!=null)
		{
		   pictureFile_yuv.delete();
		}
		
	}
	
	private void setButtonClickable(boolean bl)
	{
		mTakePictureButton.setEnabled(true);
		mTakePictureButton.setClickable(true);
		Log.d(TAG, "frist time set clickable ture");
	}

}
