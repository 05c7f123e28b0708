/*
 * Shows the outcome of one test run. It takes the TestItemHolder that the finished test left on
 * MyApplication, colours the toolbar and status bar by the overall result, plays a pass or fail
 * sound, and lists each sub-item with its extra text and result. setData loads the holder's three
 * arrays into fields and builds the TestResult list, which initList then hands to a ResultAdapter.
 * The result icon and label are animated together once the views are filled.
 */
package com.torvonex.paddoctor;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonex.paddoctor.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends ActionBarActivity{
	private TestItemHolder mTestItemHolder;
	private List<ResultAdapter.TestResult> resultsList;
	private String[] testItemName;
	private String[] testItemExtraInfo;
	String[] temExtraInfo;
	private boolean[] testItemResult;
	ListView mListView;
	ResultAdapter mAdapter;
	TextView mResultTextView;
	ImageView mResultImageView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// The returned manager can be null; then only the toolbar is coloured and the status bar
		// tint is left alone.
		SystemBarTintManager tintManager = MainActivity.translateStatusBar4Api19andUp(this);
		
		if(mTestItemHolder == null) {
			mTestItemHolder = ((MyApplication)getApplicationContext()).getTestItemHolder();
		} else {
			finish();
		}
		if(mTestItemHolder != null) {
			mResultTextView = (TextView)findViewById(R.id.all_item_result);
			mResultImageView = (ImageView)findViewById(R.id.all_result_view);
			Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
			if(mTestItemHolder.getTestResult()) {
				toolbar.setBackgroundResource(R.color.result_bar_pass_gb);
				if(tintManager != null) {
					tintManager.setStatusBarTintColor(getResources().getColor(R.color.result_bar_pass_gb));
				}
				mResultTextView.setText(R.string.item_pass);
				mResultImageView.setImageResource(R.drawable.ic_result_item_pass);
				// The sound plays only on first creation, so recreating the activity after a
				// configuration change does not replay it.
				if (savedInstanceState == null) {
					playOnce(R.raw.audio_test_pass);
				}
			} else {
				toolbar.setBackgroundResource(R.color.result_bar_fail_gb);
				if(tintManager != null) {
					tintManager.setStatusBarTintColor(getResources().getColor(R.color.result_bar_fail_gb));
				}
				mResultTextView.setText(R.string.item_fail);
				mResultImageView.setImageResource(R.drawable.ic_result_item_fail);
				if (savedInstanceState == null) {
					playOnce(R.raw.audio_test_fail);
				}
			}
			// setData must run before initList, since the adapter is built from the list that
			// setData creates.
			setData();
			initList();
			allResultAnimator();
		}

	}
	

	private void initList() {
		mListView = (ListView) findViewById(R.id.result_listview);
		mAdapter = new ResultAdapter(this, resultsList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Builds one TestResult per name, pairing each index with the padded extra text and the result
	 * flag. If the result array is shorter than the name array, the exception is caught, the
	 * entries built so far are kept and one nameless entry with a fixed message is appended; for
	 * example three names and two results give two items plus that entry.
	 */
	private void genList() {
		resultsList = new ArrayList<ResultAdapter.TestResult>();
		ResultAdapter.TestResult result;
		try {
			for (int i = 0; i < testItemName.length; i++) {
				result = new ResultAdapter.TestResult(testItemName[i],
						temExtraInfo[i], testItemResult[i]);
				resultsList.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultsList.add(new ResultAdapter.TestResult(null,
					"ArrayIndexOutOfBoundsException", false));

		}
	}

	/**
	 * Scales the icon from full size to half over 700 ms with a bounce and, by repeating once in
	 * reverse, back again, 1400 ms in all. The label's alpha runs over the same 1400 ms: 0 at the
	 * start, 50/255 (about 0.2) at 80 percent, 1 at the end, so the text only becomes fully opaque
	 * as the icon settles.
	 */
	private void allResultAnimator() {
		AnimatorSet set = new AnimatorSet();
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("ScaleX", 1F,0.5f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("ScaleY", 1F,0.5f);
		ObjectAnimator scaleAnimator = ObjectAnimator
				.ofPropertyValuesHolder(mResultImageView, pvhScaleX, pvhScaleY).setDuration(700);
		scaleAnimator.setRepeatCount(1);
		scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
		scaleAnimator.setInterpolator(new BounceInterpolator());

		Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
		Keyframe kf1 = Keyframe.ofFloat(0.8f, 50f / 255);
		Keyframe kf2 = Keyframe.ofFloat(1f, 1f);

		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha",
				kf0, kf1, kf2);
		ObjectAnimator textAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mResultTextView, pvhAlpha).setDuration(1400);
		set.playTogether(scaleAnimator, textAlphaAnimator);
		set.start();
	}

	/** Plays a result sound and frees its player once it has played. */
	private void playOnce(int sound) {
		MediaPlayer player = MediaPlayer.create(this, sound);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * setTestItemExtraInfo also loads the names and results through compareArrayLength, and
	 * genList reads those fields, so the order of these two calls matters.
	 */
	private void setData() {
		setTestItemExtraInfo();
		genList();
	}

	private void setTestItemName() {
		testItemName = mTestItemHolder.getTestItemNameArray();
	}

	private void setItenResult() {
		testItemResult = mTestItemHolder.getResultArray();
	}

	/**
	 * Copies the extra texts into an array as long as the longer of the name and result arrays, so
	 * indexes past the extra texts read null. For example 4 names, 4 results and 2 extra texts
	 * give {e0, e1, null, null}. A null extra array is caught and leaves every slot null.
	 */
	private void setTestItemExtraInfo() {
		testItemExtraInfo = mTestItemHolder.getTestItemExtraArray();
		temExtraInfo = new String[compareArrayLength()];
		try {
			System.arraycopy(testItemExtraInfo, 0, temExtraInfo, 0,
					testItemExtraInfo.length);
		} catch (NullPointerException e) {
			e.getStackTrace();
		}
	}

	/**
	 * Loads names and results as a side effect before comparing their lengths; for example 5 names
	 * and 3 results return 5.
	 */
	private int compareArrayLength() {
		setTestItemName();
		setItenResult();
		return Math.max(testItemName.length, testItemResult.length);
	}
}
