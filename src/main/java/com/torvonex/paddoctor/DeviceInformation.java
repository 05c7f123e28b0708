/*
 * Gathers hardware and software facts about the device and shows them as an expandable, grouped
 * list. loadDeviceInfo fills three parallel structures: sectionTitles for group headers,
 * itemTitles for row labels and itemValues for row values. It draws on Build fields, system
 * services, camera parameters, display metrics, /proc/version and helper utilities. setupListView
 * then binds an InfoAdapter and expands every group, so loadDeviceInfo has to run first. onCreate
 * builds the layout, a hidden GL surface and an ad banner, and the action bar's up button either
 * rebuilds or reuses the parent task.
 */
package com.torvonex.paddoctor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.ConsumerIrManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonex.paddoctor.ads.AdBanner;
import com.torvonex.paddoctor.utils.DeviceInfo;
import com.torvonex.paddoctor.utils.HomeInfoUtil;
import com.torvonex.paddoctor.utils.SocInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The NewApi lint warning is suppressed class-wide; the calls that need API 19 (consumer IR) and
 * API 17 (real display metrics) sit behind SDK_INT checks in loadDeviceInfo, getScreenResolution
 * and getScreenDensity.
 */
@SuppressLint("NewApi") public class DeviceInformation extends Activity {
	
	ExpandableListView listView;
	RelativeLayout rootView;
	GLSurfaceView glView;
	public static String nameKey = "name";
	public static String valueKey = "value";
	/**
	 * The three arrays line up by index: sectionTitles[g] heads group g, and itemTitles[g][i]
	 * labels itemValues[g][i]. loadDeviceInfo builds all three together, so adding a row means
	 * adding it in the same position in both inner arrays.
	 */
	public String[] sectionTitles;
	public String[][] itemTitles;
	public String[][] itemValues;
	private List items;
	private InfoAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Both start null and are copied into the display group of itemValues at the moment
	 * loadDeviceInfo runs, so a value assigned afterwards does not show until the arrays are
	 * rebuilt.
	 */
	public String displayType = null;
	public String displayVendor = null;
	private HomeInfoUtil memoryInfo = new HomeInfoUtil(this);
	Handler handler = new UpdateHandler(this);
	/**
	 * Parallel arrays of equal length and order: five entries with an IR row on KitKat and later,
	 * four without it before. Each array is inserted whole as one group of itemTitles and
	 * itemValues.
	 */
	public String[] connectivityLabels;
	public String[] connectivityStatus;

	private TextView nameView;
	private TextView valueView;

	private GLSurfaceView.Renderer renderer = new GlRenderer(this);

	/**
	 * Returns the formatted megapixel count of the first camera whose facing equals position (a
	 * Camera.CameraInfo facing constant), or the unsupported text if any camera call throws.
	 */
	private String cameraPixelText(int position) {
		String text = null;
		try {
			int BestWidth = 0;
			int BestHeight = 0;
			Camera mCamera = null;
			Camera.CameraInfo mCameraInfo = null;
			// Opens every camera in turn just to read its facing, releasing each one before the
			// next is opened; the loop stops at the first match.
			for (int mCamNum = 0, camNum = Camera.getNumberOfCameras(); mCamNum < camNum; mCamNum++) {
				mCamera = Camera.open(mCamNum);
				mCameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(mCamNum, mCameraInfo);
				if (mCameraInfo.facing == position) {
					for (Camera.Size size : mCamera
							.getParameters().getSupportedPictureSizes()) {
						// Height and width maxima are tracked separately, so they can come from
						// different sizes; for example, 4000×2250 and 3264×2448 give 4000 and
						// 2448.
						if (size.height > BestHeight) {
							BestHeight = size.height;
						}
						if (size.width > BestWidth) {
							BestWidth = size.width;
						}
					}
					mCamera.release();
					break;
				} else {
					mCamera.release();
				}
			}
			// The int product is divided by 10^6 to give megapixels: 4000×3000 = 12,000,000 gives
			// 12.0. If no camera has the requested facing, both maxima stay 0 and the result is a
			// formatted 0.0, not the unsupported text.
			float cameraPixel = (float) (BestHeight * BestWidth / Math.pow(10, 6));
			text = String.format(getResources().getString(
					R.string.devive_information_translate_camera_pixel),
					cameraPixel);
		} catch (Exception ex) {
			// Any exception lands here, such as Camera.open throwing when another app holds the
			// camera, and the whole entry becomes the unsupported text.
			text = getResources()
					.getString(R.string.devive_information_unsupported);
		}
		return text;
	}

	
	
	
	
	
	/**
	 * Fills connectivityLabels/Status, sectionTitles, itemTitles and itemValues in that order. It
	 * opens cameras three times through cameraPixelText and starts a process through
	 * getKernelVersion, so it does real device I/O rather than just reading cached values.
	 */
	final void loadDeviceInfo() {

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// ConsumerIrManager exists only from KitKat on, so older releases get four-entry arrays
		// with no IR row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
			connectivityLabels = new String[] {
					getResources()
							.getString(R.string.devive_information_translate_bt),
					getResources().getString(
							R.string.devive_information_translate_wifi),
					getResources().getString(R.string.devive_information_translate_ir),
					getResources()
							.getString(R.string.devive_information_translate_nfc),
					getResources().getString(
							R.string.devive_information_translate_gps) };
			// Bluetooth and NFC count as supported when their default adapter is non-null, Wi-Fi
			// when the service is non-null, IR only when an emitter is reported, and GPS through
			// hasGpsProvider.
			connectivityStatus = new String[] {
					BluetoothAdapter.getDefaultAdapter() != null ? getResources()
							.getString(R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					wifiManager != null ? getResources().getString(
								R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					irManager != null && irManager.hasIrEmitter()? getResources().getString(
							R.string.devive_information_supported) :
						getResources().getString(R.string.devive_information_unsupported),
				
					NfcAdapter.getDefaultAdapter(this) != null ? getResources()
							.getString(R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					hasGpsProvider(this) ? getResources().getString(
							R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported)};
		} else {
			connectivityLabels = new String[] {
					getResources()
							.getString(R.string.devive_information_translate_bt),
					getResources().getString(
							R.string.devive_information_translate_wifi),
					getResources()
							.getString(R.string.devive_information_translate_nfc),
					getResources().getString(
							R.string.devive_information_translate_gps) };
			connectivityStatus = new String[] {
					BluetoothAdapter.getDefaultAdapter() != null ? getResources()
							.getString(R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					wifiManager != null ? getResources().getString(
								R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					NfcAdapter.getDefaultAdapter(this) != null ? getResources()
							.getString(R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported),
					hasGpsProvider(this) ? getResources().getString(
							R.string.devive_information_supported) :
							getResources().getString(R.string.devive_information_unsupported)};
		}
		
		
		// Eight groups; their order must match the outer order of itemTitles and itemValues, and
		// the count drives the expand loop in setupListView.
		sectionTitles = new String[] {
				getResources()
						.getString(R.string.device_information_base_information),
				getResources().getString(R.string.device_information_storage),
				getResources().getString(R.string.device_information_cpu),
				getResources().getString(R.string.devive_information_display),
				getResources().getString(
						R.string.devive_information_translate_camera),
				getResources().getString(R.string.devive_information_os),
				getResources().getString(R.string.devive_information_translate),
				getResources()
						.getString(R.string.devive_information_sensor) };
		// connectivityLabels is placed in here by reference as the seventh group, which is why it
		// has to be assigned above before this array is built.
		itemTitles = new String[][] {
				{
						getResources().getString(
								R.string.device_information_brand),
						getResources().getString(
								R.string.device_information_model),
						getResources().getString(
								R.string.device_information_osVersion),
						getResources().getString(
								R.string.device_information_cpu_model),
						getResources().getString(
								R.string.devive_information_display_definition),
						getResources().getString(
								R.string.devive_information_translate_back_camera),
						getResources().getString(
								R.string.device_information_serial), },
				{
						getResources().getString(R.string.device_information_ram),
						getResources().getString(R.string.device_information_rom) },
				{
						getResources().getString(
								R.string.device_information_cpu_core),
						getResources().getString(
								R.string.device_information_cpu_model),
						getResources().getString(
								R.string.device_information_cpu_frequence) },
				{
						getResources()
								.getString(
										R.string.devive_information_display_gpu_model),
						getResources().getString(
								R.string.devive_information_display_gpu_vendor),
						getResources().getString(
								R.string.devive_information_display_definition),
						getResources().getString(
								R.string.devive_information_display_dpi),
						getResources().getString(
								R.string.devive_information_display_size),

				},
				{
						getResources().getString(
								R.string.devive_information_translate_back_camera),
						getResources().getString(
								R.string.devive_information_translate_front_camera)},
				{
						getResources().getString(
								R.string.devive_information_os_release),
						getResources()
								.getString(R.string.devive_information_os_sdk),
						getResources().getString(
								R.string.devive_information_os_kernel) },
				 connectivityLabels,
				{

						getResources().getString(
								R.string.devive_information_sensor_accelerometer),
						getResources()
								.getString(
										R.string.devive_information_sensor_ambient_temperature),
						getResources().getString(
								R.string.devive_information_sensor_gravity),
						getResources()
								.getString(
										R.string.devive_information_sensor_gyroscope),
						getResources().getString(
								R.string.devive_information_sensor_light),
						getResources().getString(
								R.string.devive_information_sensor_linear_acceleration),
						getResources().getString(
								R.string.devive_information_sensor_magnetic_field),
						getResources().getString(
								R.string.devive_information_sensor_orientation),
						getResources().getString(
								R.string.devive_information_sensor_pressure),
						getResources().getString(
								R.string.devive_information_sensor_proximity),
						getResources()
								.getString(
										R.string.devive_information_sensor_relative_humidity),
						getResources().getString(
								R.string.devive_information_sensor_rotation_vector),
						getResources().getString(
								R.string.devive_information_sensor_temperature) } };
		
		// Values are computed once, in the same group and row order as itemTitles; the base group
		// repeats the CPU model, resolution and back-camera entries shown again in later groups.
		itemValues = new String[][] { {
				Build.MANUFACTURER,
				Build.MODEL,
				"Android " + Build.VERSION.RELEASE,

				SocInfo.getCPUInfo(),
				getScreenResolution(), cameraPixelText(Camera.CameraInfo.CAMERA_FACING_BACK),
				Build.SERIAL },
				{
						String.valueOf(String.format(getResources().getString(
								R.string.devive_information_display_ram_size),
								memoryInfo.getTotalRamSize() - memoryInfo.getAvailableRamSize())) + "/" + String.format(
										getResources().getString(
						R.string.devive_information_display_ram_size),
										memoryInfo.getTotalRamSize()),
						
						String.valueOf(String.format(getResources().getString(
								R.string.devive_information_display_ram_size),
								memoryInfo.storage() - memoryInfo.remainingLocalStorage())) + "/" + String.format(
										getResources().getString(
												R.string.devive_information_display_ram_size),
												memoryInfo.storage())},
				{
						String.valueOf(SocInfo.getNumCores()),
						SocInfo.getCPUInfo(),
						String.valueOf(String.format(getResources().getString(
								R.string.soc_fr_min_result),
								SocInfo.getMinCpuFreq()))
								+ " ~ "
								+ String.format(getResources().getString(
										R.string.soc_fr_max_result),
										SocInfo.getMaxCpuFreq()) },
				{ displayType, displayVendor,
						getScreenResolution(), getScreenDensity(),
						String.format(
								getResources().getString(
										R.string.devive_information_display_size_inch),
								DeviceInfo.getScreenInch(this)) },
				 { cameraPixelText(Camera.CameraInfo.CAMERA_FACING_BACK), cameraPixelText(Camera.CameraInfo.CAMERA_FACING_FRONT)},
				{ "Android " + Build.VERSION.RELEASE, Build.VERSION.SDK,
						getKernelVersion() }, connectivityStatus,
				{
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_ACCELEROMETER).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_AMBIENT_TEMPERATURE).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_GRAVITY)
								.getVendor()
								+ sensorManager
										.getDefaultSensor(Sensor.TYPE_GRAVITY)
										.getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_GYROSCOPE).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_LIGHT)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_LIGHT).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_LINEAR_ACCELERATION)
										.getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_MAGNETIC_FIELD)
										.getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_ORIENTATION)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_ORIENTATION).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_PRESSURE)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_PRESSURE).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_PROXIMITY)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_PROXIMITY).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_RELATIVE_HUMIDITY)
										.getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_ROTATION_VECTOR).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported),
						sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE) != null ? sensorManager
								.getDefaultSensor(Sensor.TYPE_TEMPERATURE)
								.getVendor()
								+ sensorManager.getDefaultSensor(
										Sensor.TYPE_TEMPERATURE).getName()
								: getResources()
										.getString(
												R.string.devive_information_unsupported), } };

	
	}

	/**
	 * Binds the list to the already built data, so it depends on loadDeviceInfo having set
	 * sectionTitles.
	 */
	final void setupListView() {
		listView = (ExpandableListView) findViewById(R.id.device_information_listView);
		adapter = new InfoAdapter(this, this, items);
		listView.setAdapter(adapter);
		// Expands every group so all rows are visible from the start; the count comes from
		// sectionTitles, so it must match the number of groups the adapter exposes.
		for (int i = 0; i < sectionTitles.length; ++i) {
			listView.expandGroup(i);
		}
		listView.setOnGroupClickListener(new GroupClickListener(this));
		// A null indicator removes the expand/collapse arrow from group headers.
		listView.setGroupIndicator(null);

		nameView = (TextView) findViewById(R.id.device_info_name);
		valueView = (TextView) findViewById(R.id.device_info_value);
		
		progressBar = (ProgressBar) findViewById(R.id.device_information_progressbar);
		// The progress bar is hidden only here, once the adapter is attached.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Formats the display size as "height × width" in pixels, so a portrait 1080-wide panel reads
	 * "1920 × 1080".
	 */
	private String getScreenResolution() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// On API 17 and later, getRealMetrics reports the full physical display including system
		// bars; before that, getMetrics gives the app's usable area, which can be smaller.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindowManager().getDefaultDisplay().getRealMetrics(
					displayMetrics);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}
		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		return h + " \u00d7 " + w;
	}

	/**
	 * Formats the density bucket as, for example, "480 dpi", using the same real-versus-app
	 * metrics choice as getScreenResolution.
	 */
	private String getScreenDensity() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindowManager().getDefaultDisplay().getRealMetrics(
					displayMetrics);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}
		return displayMetrics.densityDpi + " dpi";
	}

	/**
	 * Reads /proc/version by running cat in a child process and returns its whole output, or an
	 * empty string if nothing could be read.
	 */
	public String getKernelVersion() {
		String kernelVersion = "";
		String[] cwdArgs = { "/system/bin/cat", "/proc/version" };
		ProcessBuilder cwdBuilder;
		try {
			cwdBuilder = new ProcessBuilder(cwdArgs);
			cwdBuilder.directory(new File("/system/bin/"));
			// With stderr merged, any error text printed by cat ends up in the returned string.
			cwdBuilder.redirectErrorStream(true);
			Process process = cwdBuilder.start();
			InputStream in = process.getInputStream();
			InputStreamReader isrIn = new InputStreamReader(in);
			BufferedReader brIn = new BufferedReader(isrIn, 8 * 1024);
			String line = "";
			// Lines are appended with no separator, so multi-line output comes back as one line.
			while ((line = brIn.readLine()) != null)
				kernelVersion += line;
			in.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("DeviceInformation", "----Linux Kernal is :" + kernelVersion);
		return kernelVersion;
	}

	/**
	 * True only when a LocationManager exists and its provider list includes the GPS provider.
	 * getAllProviders lists providers whether they are enabled or not, so this reflects presence,
	 * not whether location is switched on.
	 */
	public boolean hasGpsProvider(Context context) {
		boolean result = false;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}

		final List<String> providers = locationManager.getAllProviders();
		if (providers == null) {
			return false;
		}

		result = providers.contains(LocationManager.GPS_PROVIDER);

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_information_list);
		
		MainActivity.setupActivity(this);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		
		// hidden GL surface, its renderer reads the GPU model and vendor
		rootView = (RelativeLayout)findViewById(R.id.gl_rootView);
		glView = new GLSurfaceView(this);
		glView.setRenderer(renderer);
		rootView.setVisibility(View.INVISIBLE);
		rootView.addView(glView);

		
		FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.ad_banner_deviceinfo);
		// Loads the banner ad into the frame reserved in the layout.
		AdBanner.loadBanner(this, mFrameLayout);
	}
	
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                Intent upIntent = NavUtils.getParentActivityIntent(this);
	                // When this activity is running in another app's task, a synthetic back stack
	                // made of the parent chain is started instead of returning within the current
	                // task.
	                if (NavUtils.shouldUpRecreateTask(this,upIntent)) {
	                    TaskStackBuilder.create(this)
	                    .addNextIntentWithParentStack(upIntent)

	                    .startActivities();
	                } 
	                else {
	                    // CLEAR_TOP makes the parent instance already on the stack come forward
	                    // and finishes the activities above it.
	                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    NavUtils.navigateUpTo(this,upIntent);
	              
	                }
	                return true;
	        }
	        // Every item, not just home, is reported as handled, so no selection falls through to
	        // the superclass.
	        return true;
	    }
	
}
