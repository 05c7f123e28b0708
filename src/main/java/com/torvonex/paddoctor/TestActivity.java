/*
 * Base activity for one test screen with an optional per-sub-item countdown. Subclasses supply
 * names, extra texts and a tag, record results through setItemResultArray and setTestResult, and
 * call showResultActivity, which publishes a TestItemHolder view of those fields on MyApplication
 * and finishes; onDestroy then stores the pass or fail state under the tag. The countdown is a
 * one-shot TimeOutThread that sends the seconds left once a second to FloatWindowHandler, which
 * writes them into an overlay FloatWindow; at zero, onTestItemTimeOut decides on the main thread
 * whether the next sub-item gets a new countdown. isTastRunning and timeoutThread are shared by
 * the UI and timer threads.
 */
package com.torvonex.paddoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvonex.paddoctor.utils.log.PrintLog;

public abstract class TestActivity extends Activity {
	private Intent mIntent = new Intent();
	private TestItemHolder mTestItemHolder;
	//for save result
	private MySharedPreferences shared;
	/**
	 * Stays STATE_UNPASS until setTestResult is called; writePreferences stores nothing in that
	 * state.
	 */
	private int mTestResult4Shared = MySharedPreferences.STATE_UNPASS;
	private boolean mTestResult;
	
	private boolean[] results = null;
	/**
	 * True while a countdown is live; read and cleared from both the UI thread and the timer
	 * thread, hence volatile.
	 */
	private volatile boolean isTastRunning = false;
	/**
	 * Index of the sub-item being timed, passed to onTestItemTimeOut and advanced by goToNext or
	 * by a timeout whose callback asks to continue.
	 */
	private int currentSubItemIntex = 0;
	private FloatWindow mTimeOutFloatWindow;
	private FloatWindowHandler mHandler = new FloatWindowHandler();

	/**
	 * Receives onTestItemTimeOut; when null, an expired countdown only resets and removes the
	 * window.
	 */
	private TestActivity mOnTestItemTimeOutListener;
	private volatile TimeOutThread timeoutThread;
	private boolean needTimeOut = false;
	/**
	 * Set in onStop when a countdown was running, so onStart knows to start a new one.
	 */
	private boolean needRestoreState;
	
	private final  boolean DEBUG = false;
	private PrintLog Log = new PrintLog("TestActivity",DEBUG);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("onCreate");
		// The holder reads the fields when called, not when created, so the result screen sees
		// whatever was set before showResultActivity.
		mTestItemHolder = new TestItemHolder() {
			@Override
			public String[] getTestItemNameArray() {
				return TestActivity.this.getTestItemNameArray();
			}

			@Override
			public String[] getTestItemExtraArray() {
				return TestActivity.this.getTestItemExtraArray();
			}

			@Override
			public boolean[] getResultArray() {
				return results;
			}

			@Override
			public boolean getTestResult() {
				return mTestResult;
			}

			@Override
			public String getTestTag() {
				return TestActivity.this.getTestTag();
			}
		};
		init();
	}
	
	private void init() {
		needRestoreState = false;
		mTimeOutFloatWindow = new FloatWindow(this);
		shared = new MySharedPreferences(this);
	}

	/**
	 * 存放每一个子项测试的结果，实现ResultActivity功能。
	 */
	public void setItemResultArray(boolean[] result) {
		// Stores a copy, so later changes to the caller's array do not alter what the result
		// screen shows.
		boolean[] r = new boolean[result.length];
		System.arraycopy(result, 0, r, 0, result.length);
		results = r;
	}

	public void setTestResult(boolean result) {
		mTestResult = result;
		// Only after this call will onDestroy save a state for the tag.
		mTestResult4Shared = mTestResult ? MySharedPreferences.STATE_PASS : MySharedPreferences.STATE_FAIL;
	}

	/**
	 * The holder is published before startActivity so the result screen's onCreate can fetch it;
	 * this activity then finishes.
	 */
	public void showResultActivity(Context context, Class<?> cls) {
		mIntent.setClass(context, cls);
		((MyApplication) getApplicationContext())
				.setTestItemHolder(mTestItemHolder);
		startActivity(mIntent);
		TestActivity.this.finish();
	}
	
	public void showResultActivity() {
		mIntent.setClass(this, ResultActivity.class);
		((MyApplication) getApplicationContext())
			.setTestItemHolder(mTestItemHolder);
		startActivity(mIntent);
		TestActivity.this.finish();
	}
	
	/**
	 * Colours the first child of the content frame, the layout given to setContentView, only if it
	 * is a ViewGroup with children; otherwise nothing changes.
	 */
	public void setTestBackgroundColor(int color) {
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup root = null;
		try  {
		 root = (ViewGroup) contentView.getChildAt(0);
		} catch (Exception e) {};
		if (root!=null && root.getChildCount()!=0) {
			root.setBackgroundColor(color);
		}
	}
	
	public void setTestBackgroundResource(int resid) {
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup root = null;
		try {
			root = (ViewGroup) contentView.getChildAt(0);
		} catch (Exception e) {}
		;
		if (root!=null && root.getChildCount()!=0) {
		  root.setBackgroundResource(resid);
		}
	}

	protected abstract String[] getTestItemNameArray();

	protected abstract String[] getTestItemExtraArray();

	protected abstract String getTestTag();

	public boolean onPrepareTest(Context context) {
		return true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("onStop");
		// resetTimeOut stops the running thread and leaves a fresh one with the same timeout; its
		// return value records whether a countdown was running.
		needRestoreState=resetTimeOut();
		mTimeOutFloatWindow.cancel();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("onStart");
		// Starts the fresh thread from its full timeout, not from the seconds left at onStop: a 30
		// s countdown stopped at 12 shows 30 again.
		if(mOnTestItemTimeOutListener!=null && needRestoreState) {
			Log.d("begin to restore");
			if(timeoutThread!=null) {
				Log.d("restoring...");
				timeoutThread.start();
				if(!mTimeOutFloatWindow.isWindowShow()) {
				  mTimeOutFloatWindow.show();
				}
			} else {
				Log.d("restore failed, because timeoutThread is null");
			}
		} else {
			Log.d("don't need restore");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("onPause");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("onRestart");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("onDestroy");
		needRestoreState = false;
		writePreferences();
	}
	
	private void writePreferences() {
		if(shared!=null) {
			if(mTestResult4Shared != MySharedPreferences.STATE_UNPASS) {
				shared.setTestState(getTestTag(), mTestResult4Shared);
			}
		}
	}

	public void setOnTestItemTimeOutListener(TestActivity l) {
		mOnTestItemTimeOutListener = l;
		if (mOnTestItemTimeOutListener != null) {
			// A Thread can start only once, so resetTimeOut makes a fresh TimeOutThread before
			// each start, and the sub-item index restarts at 0. Passing null stops any countdown
			// and removes the window.
			resetTimeOut();
			currentSubItemIntex = 0;
			timeoutThread.start();
			if (!mTimeOutFloatWindow.isWindowShow()) {
				mTimeOutFloatWindow.show();
			}
		} else {
			resetTimeOut();
			mTimeOutFloatWindow.cancel();
		}
	}

	public void setOnTestItemTimeOutListener(TestActivity l, int timeOutTime) {
		mOnTestItemTimeOutListener = l;
		// the first sub item is ready to test, so set and start the timer
		// thread.
		if (mOnTestItemTimeOutListener != null) {
			resetTimeOut();
			currentSubItemIntex = 0;
			// Must be set before start, since run copies the time into its counter when it begins.
			timeoutThread.setTimeOutTime(timeOutTime);
			timeoutThread.start();
			if (!mTimeOutFloatWindow.isWindowShow()) {
				mTimeOutFloatWindow.show();
			}
		} else {
			resetTimeOut();
			mTimeOutFloatWindow.cancel();
		}
	}
	
	public int getTimeOutTime() {
		// Returns 0 only when no thread exists; otherwise the thread's configured seconds.
		return timeoutThread!=null? timeoutThread.getTimeOutTime():0;
	}

	/**
	 * Cancels the current thread and replaces it with an unstarted one, carrying over a timeout
	 * that differs from the default, and returns whether a countdown was running. Callers must
	 * start the new thread themselves.
	 */
	private boolean resetTimeOut() {
		boolean wasRunning = isTastRunning;
		isTastRunning = false;
		int timeout = 0;
		if (timeoutThread != null) {
			timeoutThread.cancel();
			if(timeoutThread.getTimeOutTime()!=TimeOutThread.TIMEOUT){
				timeout = timeoutThread.getTimeOutTime();
			}
			timeoutThread = null;
		}
		timeoutThread = new TimeOutThread();
		if(timeout!=0) {
			timeoutThread.setTimeOutTime(timeout);
		}
		needTimeOut = false;
		return wasRunning;
	}
	
	/**
	 * Subclasses return true to move to the next sub-item with a new countdown of the same length;
	 * false, the default, stops timing and removes the window.
	 */
	protected boolean onTestItemTimeOut(int position) {
		//do nothing
		return false;
	}
	
	/**
	 * Advances to the next sub-item; the window is removed and, when a countdown is wanted, added
	 * again for a new thread.
	 */
	protected void goToNext(boolean needTimeout) {
		currentSubItemIntex += 1;
		resetTimeOut();
		mTimeOutFloatWindow.cancel();
		if(needTimeout) {
		  timeoutThread.start();
		  mTimeOutFloatWindow.show();
		}
	}
	
	protected void goToNext(boolean needTimeout,int timeOutTime) {
		currentSubItemIntex += 1;
		resetTimeOut();
		mTimeOutFloatWindow.cancel();
		if(needTimeout) {
		  timeoutThread.setTimeOutTime(timeOutTime);
		  timeoutThread.start();
		  mTimeOutFloatWindow.show();
		}
	}

	private class TimeOutThread extends Thread {
		
		public static final int TIMEOUT = Constant.TEST_ITEM_TIMEOUT;
		/**
		 * Per-thread length in seconds, defaulting to Constant.TEST_ITEM_TIMEOUT; resetTimeOut
		 * copies a non-default value to the next thread.
		 */
		int TIME_OUT = TIMEOUT;
		int time = 0;
		@Override
		public void run() {
			isTastRunning = true;
			Log.d("timer start now");
			time = TIME_OUT;
			while (time > 0) {
				// Lets cancel() end the loop. A thread that resetTimeOut has replaced, or one
				// interrupted during sleep, ends without touching the flag, which a newer
				// countdown may already have set.
				if(!isTastRunning || timeoutThread != this) {
					Log.e("timer end");
					return;
				}
				// arg1 carries the seconds left: a 3 s countdown sends 3, 2 and 1 one second apart
				// and leaves the loop about a second after the last.
				Message message = mHandler.obtainMessage(
						mHandler.MESSAGE_FLOAT_WINDOW, time, -1);
				mHandler.sendMessage(message);
				Log.i("timer going: %d s", time);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				time -= 1;
			}
			// Reached only when the loop ran out; the callback goes through the Handler so
			// onTestItemTimeOut runs on the main thread.
			if (mOnTestItemTimeOutListener != null && isTastRunning && timeoutThread == this) {
				// Cleared before the post, as the callback may start the next countdown first.
				isTastRunning = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						needTimeOut = mOnTestItemTimeOutListener.onTestItemTimeOut(currentSubItemIntex);
						// The new thread starts before the index moves on, but both happen on the
						// main thread before any next expiry is handled, so that expiry reports
						// the advanced index.
						if(needTimeOut) {
							resetTimeOut();
							timeoutThread.start();
							currentSubItemIntex += 1;
						} else {
							resetTimeOut();
							mTimeOutFloatWindow.cancel();
						}
					}
				});
			} else if (timeoutThread == this) {
				resetTimeOut();
				mTimeOutFloatWindow.cancel();
			}
		}
		
		public void setTimeOutTime(int time) {
			TIME_OUT = time;
		}
		
		public int getTimeOutTime() {
			return TIME_OUT;
		}

		/**
		 * Interrupting wakes the thread from sleep so it returns at once instead of after up to a
		 * second.
		 */
		public void cancel() {
			TimeOutThread.this.interrupt();
			isTastRunning = false;
		}
	}

	/**
	 * Overlay TextView added directly to the WindowManager at the bottom centre;
	 * isFloatWindowAttached tracks whether it is added so show and cancel never add or remove it
	 * twice.
	 */
	private class FloatWindow {
		private TextView floatTextView;
		private Context mContext;
		private boolean isFloatWindowAttached;
		private WindowManager mWindowManager;
		private WindowManager.LayoutParams windowParams;

		public FloatWindow(Context context) {
			mContext = context;
			init();
		}

		private void init() {
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.getDefaultDisplay().getWidth();
			mWindowManager.getDefaultDisplay().getHeight();

			if (floatTextView == null) {
				floatTextView = new TextView(mContext);
				floatTextView.setBackgroundResource(R.color.testing_timeout_window_bg);
				floatTextView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				floatTextView.setPadding(24, 24, 24, 24);
				floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}

			if (windowParams == null) {
				windowParams = new WindowManager.LayoutParams();
				windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window
																			// type
				windowParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
				// Not focusable and not touch modal, so key input stays with the activity and
				// touches outside the text reach the views beneath.
				windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				windowParams.gravity = Gravity.CENTER | Gravity.BOTTOM; // 调整悬浮窗显示的停靠位置为底部居中
				// 设置悬浮窗口长宽数据 
				windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
		}

		public boolean isWindowShow() {
			// Needs both attachment and visibility, since hide keeps the view attached.
			return isFloatWindowAttached && floatTextView.getVisibility() == View.VISIBLE;
		}
		
		public void cancel() {
			if (isFloatWindowAttached) {
				// Removal errors are ignored; the flag is cleared only when removal succeeds.
				try {
					mWindowManager.removeView(floatTextView);
					isFloatWindowAttached = false;
				} catch (Exception e) {
				}
			}
		}
		
		public void show() {
			if (!isFloatWindowAttached) {
				mWindowManager.addView(floatTextView, windowParams);
				isFloatWindowAttached = true;
			}
			floatTextView.setVisibility(View.VISIBLE);
		}

		public void hide() {
			floatTextView.setVisibility(View.GONE);
		}
		
		public void setText(int resid) {
			if(floatTextView!=null)
		      floatTextView.setText(resid);
		}
		
		public void setText(String text) {
			if(floatTextView!=null)
			  floatTextView.setText(text);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage and posted Runnables run
	 * there.
	 */
	private class FloatWindowHandler extends Handler {
		public final int MESSAGE_FLOAT_WINDOW = 145;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_FLOAT_WINDOW:
				// Formats arg1, the seconds left, with the count_down string.
				mTimeOutFloatWindow.setText(String.format(
						getString(R.string.count_down), msg.arg1));
				break;
			default:
				break;
			}
		}
	}
}
