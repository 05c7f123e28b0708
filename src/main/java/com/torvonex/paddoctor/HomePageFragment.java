/*
 * Shows a device dashboard with battery, storage, CPU and RAM usage, network speed and link state,
 * plus two star ratings built from saved test results. onCreateView binds the views and creates
 * the HomeInfoUtil that supplies every reading. onResume sets running, starts a fresh UpdateThread
 * and sets both ratings from the MySharedPreferences passed and total counts. The thread samples
 * HomeInfoUtil about every 1.5 s, sets the progress views itself and posts the text and icon
 * changes through mHandler. onPause and onStop clear running, and a newer thread also makes an
 * older one exit at its next loop check.
 */
package com.torvonex.paddoctor;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonex.paddoctor.utils.HomeInfoUtil;
import com.torvonex.paddoctor.utils.log.PrintLog;
import com.torvonex.paddoctor.views.CircleView;
import com.torvonex.paddoctor.views.ProgressView;
import com.torvonex.paddoctor.widgets.CustomRatingBar;

public class HomePageFragment extends Fragment implements View.OnClickListener {
	public static final int UPDATE_UI = 0x1001;
	PrintLog log = new PrintLog("Home", false);
	TextView phoneModle, storageStatus, batteryStatus, fullStorage,
			RAMStatus, CPUStatus, fullRAM, wifiText, mobileText;
	ImageView netImageView;
	ProgressView mBatteryProgress, mStorageProgress, mCPUProgress,
			mRAMProgress;
	CircleView mCircleView;
	RatingBar mRatingBar;
	CustomRatingBar mCustomRatingBar;
	TextView checkStatus;
	TextView fullBattery;
	TextView fullCPU;
	/**
	 * Loop condition for UpdateThread. onResume sets it true and onPause and onStop set it false,
	 * so the loop ends within one sleep after the fragment leaves the foreground.
	 */
	volatile boolean running = true;
	/** The running loop; one that wakes from its sleep after a newer one started ends. */
	volatile UpdateThread mUpdateThread;
	/**
	 * Created along with the fragment, so it posts to the looper of the thread that constructed
	 * the fragment; UpdateThread hands all its text and icon work to it.
	 */
	Handler mHandler = new Handler();
	HomeInfoUtil homeInfoUtil;
	ImageView netStateImageView;
	RelativeLayout batteryRootLayout;
	View lineView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		log.d("onCreateView");
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		initResource(v);
		return v;
	}

	@Override
	public void onStart() {
		log.d("onStart");

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		running = true;
		// running must be true before the thread starts, or its loop would exit on the first check.
		(mUpdateThread = new UpdateThread()).start();
		updateUi();
	}

	@Override
	public void onPause() {
		log.d("onPause");
		running = false;
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		log.d("onAttach");

	}

	@Override
	public void onStop() {
		log.d("onStop");
		running = false;
		super.onStop();
	}

	/**
	 * Runs once per onResume on the calling thread, so the ratings reflect test results saved
	 * before the fragment resumed.
	 */
	private void updateUi() {
		mRatingBar.setRating(ratingCal());
		mCustomRatingBar.setRating(ratingCal2());
	}

	/**
	 * One pass samples the readings, updates the progress views, posts text changes, then takes
	 * network byte counters on either side of a 1.5 s sleep for the next pass to turn into speeds.
	 */
	class UpdateThread extends Thread {
		/**
		 * timeStart stays 0 until the first pass has taken its samples, which is how the speed
		 * step knows there is no interval yet.
		 */
		long timeStart = 0, timeEnd = 0, byteStart = 0, byteEnd = 0,
				byteTotalStart = 0, byteTotalEnd = 0;
		float mobileTranslateSpeed = 0;// b/s
		float wifiTranslateSpeed = 0;// b/s
		String mobileSpeed;
		String wifiSpeed;

		@Override
		public void run() {
			while (running && mUpdateThread == this) {
				log.d("thread run");
				int batteryLevel = homeInfoUtil.getBatteryLevel();
				final String batteryUsageText = String.format(
						secGetString(R.string.Battery_level), batteryLevel);

				float remainingLocalStorage = homeInfoUtil
						.remainingLocalStorage();
				float storage = homeInfoUtil.storage();
				final String storageUsed = String.format(
						secGetString(R.string.Storage_used), (storage
								- remainingLocalStorage));
				final String storageTotal = String.format(
						secGetString(R.string.Storage_total), storage);

				float cpuUseage = homeInfoUtil.readUsage();
				final String cpuUsageText = String.format(
						secGetString(R.string.cpu_usage), cpuUseage);

				float availableRamSize = homeInfoUtil.getAvailableRamSize();
				float TotalRamSize = homeInfoUtil.getTotalRamSize();
				final String RAMUsage = String.format(
						secGetString(R.string.RAM_available), TotalRamSize
								- availableRamSize);
				final String totalRAM = String.format(
						secGetString(R.string.RAM_total), TotalRamSize);

				// Battery and CPU use a fixed 0–100 scale, while storage and RAM use the total as
				// max and used (total minus free) as progress, so both values share HomeInfoUtil's
				// unit.
				mBatteryProgress.setMax(100);
				mBatteryProgress.setProgress(batteryLevel);
				mBatteryProgress.setInnerPaintColor(0xffdddddd);
				mBatteryProgress
						.setOutterPaintColorId(Constant.COLOR_ID_SET[0]);

				mStorageProgress.setMax(storage);
				mStorageProgress.setProgress(storage - remainingLocalStorage);
				mStorageProgress.setInnerPaintColor(0xffdddddd);
				mStorageProgress.setOutterPaintColorId(Constant.COLOR_ID_SET[5]);

				mCPUProgress.setMax(100);
				mCPUProgress.setProgress(cpuUseage);
				mCPUProgress.setInnerPaintColor(0xffdddddd);
				mCPUProgress.setOutterPaintColorId(Constant.COLOR_ID_SET[2]);

				mRAMProgress.setMax(TotalRamSize);
				mRAMProgress.setProgress(TotalRamSize - availableRamSize);
				mRAMProgress.setInnerPaintColor(0xffdddddd);
				mRAMProgress.setOutterPaintColorId(Constant.COLOR_ID_SET[4]);

				// Example: 3072 mobile bytes received over 1500 ms gives 3072 * 1000 / 1500 = 2048
				// bytes per second; wifi speed is total-counter growth minus mobile growth over
				// the same interval.
				if (timeStart != 0) {

					mobileTranslateSpeed = (float) ((byteEnd - byteStart) * 1000)
							/ (timeEnd - timeStart);

					wifiTranslateSpeed = (float) ((byteTotalEnd - byteEnd
							- byteTotalStart + byteStart) * 1000)
							/ (timeEnd - timeStart);
				}
				// A negative speed skips the format and leaves the previous string in place; on
				// the first pass both speeds are still 0 and show as 0 in the low-range format.
				if (mobileTranslateSpeed >= 0) {

					// Below 1024 bytes per second the value is shown with home_net_speed_k;
					// otherwise it is divided by 1024, so 2048 shows as 2.0 with home_net_speed_m.
					if (mobileTranslateSpeed < 1024) {
						mobileSpeed = String.format(
								secGetString(R.string.home_net_speed_k),
								mobileTranslateSpeed);

					} else {
						mobileSpeed = String.format(
								secGetString(R.string.home_net_speed_m),
								mobileTranslateSpeed / 1024);
					}

				}
				if (wifiTranslateSpeed >= 0) {
					if (wifiTranslateSpeed < 1024) {
						wifiSpeed = String.format(
								secGetString(R.string.home_net_speed_k),
								wifiTranslateSpeed);
					} else {
						wifiSpeed = String.format(
								secGetString(R.string.home_net_speed_m),
								wifiTranslateSpeed / 1024);
					}
				}
				// The runnable captures the final strings of this pass; wifiSpeed and mobileSpeed
				// are read when it runs, and this thread does not change them again until the
				// sleep and next pass have finished.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						CPUStatus.setText(cpuUsageText);
						batteryStatus.setText(batteryUsageText);
						storageStatus.setText(storageUsed);
						fullStorage.setText(storageTotal);
						RAMStatus.setText(RAMUsage);
						fullRAM.setText(totalRAM);

						// When getWifiStatus is false the speed is replaced by getWIFIInformation
						// text; the mobile line likewise shows getStrength instead of a speed.
						if (!homeInfoUtil.getWifiStatus()) {
							wifiText.setText(homeInfoUtil.getWIFIInformation());

						} else {
							wifiText.setText(wifiSpeed);
						}
						if (!homeInfoUtil.getMobileStatus()) {
							mobileText.setText(homeInfoUtil.getStrength());

						} else {
							mobileText.setText(mobileSpeed);

						}

						// The four conditions cover every combination of wifiLink and mnetLink, so
						// exactly one icon is set per update.
						if (homeInfoUtil.wifiLink
								&& homeInfoUtil.mnetLink) {
							netStateImageView
									.setImageResource(R.drawable.ic_home_net_all);
						}

						if (homeInfoUtil.wifiLink
								&& !homeInfoUtil.mnetLink) {
							netStateImageView
									.setImageResource(R.drawable.ic_home_net_wifi);
						}

						if (!homeInfoUtil.wifiLink
								&& homeInfoUtil.mnetLink) {
							netStateImageView
									.setImageResource(R.drawable.ic_home_net_data);
						}

						if (!homeInfoUtil.wifiLink
								&& !homeInfoUtil.mnetLink) {
							netStateImageView
									.setImageResource(R.drawable.ic_home_net_none);
						}
						
					}
				});
				// These counters are taken after posting and then again after the sleep, so the
				// interval measured here feeds the speed calculation of the next pass.
				timeStart = System.currentTimeMillis();
				byteStart = homeInfoUtil.getMobileRxBytes();// 获取当前流量值
				byteTotalStart = homeInfoUtil.getTotalRxBytes();// 获取当前流量值
				SystemClock.sleep(1500);
				timeEnd = System.currentTimeMillis();
				byteEnd = homeInfoUtil.getMobileRxBytes();// 获取当前流量值
				byteTotalEnd = homeInfoUtil.getTotalRxBytes();// 获取当前流量值

				
			}
		}

	}

	/**
	 * Binds every view from the inflated layout and creates homeInfoUtil; it must finish before
	 * onResume starts UpdateThread, which uses these fields without null checks.
	 */
	private void initResource(View view) {
		phoneModle = (TextView) view.findViewById(R.id.phoneModle);
		phoneModle.setText(secGetString(R.string.device_name) + getDeviceName());
		batteryStatus = (TextView) view.findViewById(R.id.batteryStatus);
		storageStatus = (TextView) view.findViewById(R.id.storageStatus);
		fullStorage = (TextView) view.findViewById(R.id.fullStorage);
		CPUStatus = (TextView) view.findViewById(R.id.CPUStatus);
		RAMStatus = (TextView) view.findViewById(R.id.RAMStatus);
		fullRAM = (TextView) view.findViewById(R.id.fullRAM);
		wifiText = (TextView) view.findViewById(R.id.wifiStatus);
		mobileText = (TextView) view.findViewById(R.id.mobileStatus);
		mRatingBar = (RatingBar) view.findViewById(R.id.home_rateingbar);
	
		mCustomRatingBar = (CustomRatingBar) view
				.findViewById(R.id.home_rateingbar2);
		log.e("setratingbar color");
		mCustomRatingBar.setStarColorId(R.color.primary);
		log.e("setratingbar color finish");
		netImageView = (ImageView) view.findViewById(R.id.netView);
		netStateImageView = (ImageView) view.findViewById(R.id.id_home_netstate);
		mBatteryProgress = (ProgressView) view
				.findViewById(R.id.batteryProgress);
		mStorageProgress = (ProgressView) view
				.findViewById(R.id.storageProgress);
		mCPUProgress = (ProgressView) view.findViewById(R.id.CPUProgress);
		mRAMProgress = (ProgressView) view.findViewById(R.id.RAMProgress);
		mCircleView = (CircleView) view.findViewById(R.id.circleView);
		mCircleView.setPaintColorId(Constant.COLOR_ID_SET[2]);
		mCircleView.setOnClickListener(this);
		homeInfoUtil = new HomeInfoUtil(getActivity());
		
		batteryRootLayout = (RelativeLayout)view.findViewById(R.id.home_battery_root);
		lineView = view.findViewById(R.id.home_battery_line);
		// The listener is never removed, so the height check runs on every layout pass of the
		// battery row, and once hidden the row stays GONE.
		batteryRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mBatteryProgress.getHeight() <= 0){
					// hide the battery row when its progress view has no valid height
					batteryRootLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				}
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circleView :
				((MainActivity) getActivity()).mViewPager.setCurrentItem(1);
				break;
		}
	}

	/**
	 * Example: manufacturer "acme" with model "acme X1" gives "Acme X1", and with model "X1" gives
	 * "Acme X1" too, so the manufacturer is never repeated.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}

	}

	/**
	 * Any exception from the resource lookup yields an empty string, and String.format on an empty
	 * pattern then also returns an empty string, so the loop keeps running.
	 */
	private String secGetString(int id) {
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Exception e) {
			// fall back to an empty string
		}
		return str;
	}

	/**
	 * Null or empty input returns an empty string; only the first character changes, so "acme"
	 * becomes "Acme".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Scales the passed fraction to the bar's star count: 6 passed of 10 items on a 5-star bar
	 * gives 0.6 * 5 = 3.0 stars.
	 */
	public float ratingCal() {

		// rate stars number
		float stars;

		// check number
		int passed;
		int total;

		MySharedPreferences shared = new MySharedPreferences(getActivity());

		passed = shared.getPassedCount();
		total = shared.getTotalItemCount();
	
		stars = ((float) passed / total) * mRatingBar.getNumStars();

		return stars;
	}

	/**
	 * Same calculation as ratingCal, scaled to the custom bar's star count instead.
	 */
	public float ratingCal2() {

		// rate stars number
		float stars;

		// check number
		int passed;
		int total;

		MySharedPreferences shared = new MySharedPreferences(getActivity());

		passed = shared.getPassedCount();
		total = shared.getTotalItemCount();
		
		stars = ((float) passed / total) * mCustomRatingBar.getNumStars();

		return stars;
	}

}
