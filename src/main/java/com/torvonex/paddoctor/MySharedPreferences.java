/*
 * Persists self-test results in two private preference files: test_state keeps one int state per
 * test tag, and test_data keeps float, int or string readings per tag. State getters return a
 * drawable id via convert2ResourceId rather than the raw state, with absent tags treated as
 * STATE_UNPASS. mShared is opened lazily on the first state access and reused, while each data
 * method opens the data file again. getPassedCount and getTotalItemCount supply the numerator and
 * denominator of the home page ratings, the total being counted by reflection over Constant. Every
 * write uses commit, so it completes before the setter returns.
 */
package com.torvonex.paddoctor;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvonex.paddoctor.utils.log.PrintLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class MySharedPreferences {
	private final String KEY_TEST_STATE_FILE = "test_state";
	private final String KEY_TEST_DATA_FILE = "test_data";
	private final int STORAGE_MODE = Context.MODE_PRIVATE;
	private PrintLog log = new PrintLog("MySharedPreferences", false);

	private Context mContext;
	private SharedPreferences mShared;

	public static final String KEY_DATA_STARS = "stars";

	/**
	 * Raw values stored in the state file; PASS and UNSUPPORT both count as passed.
	 */
	public static final int STATE_PASS = 0;
	public static final int STATE_FAIL = 1;
	public static final int STATE_UNPASS = 2;
	public static final int STATE_UNSUPPORT = 3;

	public MySharedPreferences(Context context) {
		mContext = context;
	}

	private void init() {
	}

	// tag is key, and state is value
	public int getTestState(String tag, int defaultValue) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}

		int state = mShared.getInt(tag, defaultValue);

		return convert2ResourceId(state);

	}

	public int getTestState(String tag) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}
		int state = mShared.getInt(tag, STATE_UNPASS);

		return convert2ResourceId(state);

	}

	/**
	 * Stores the raw state, not a drawable id, so the getters can convert it later.
	 */
	public void setTestState(String tag, int state) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}
		mShared.edit().putInt(tag, state).commit();
	}

	/**
	 * Returns one drawable id per tag in the same order; an empty tag array gives an empty result.
	 */
	public int[] getTestStates(String[] tags, int defaultValue) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}

		int results[] = new int[tags.length];
		for (int i = 0; i < tags.length; i++) {
			results[i] = convert2ResourceId(mShared.getInt(tags[i],
					defaultValue));
		}
		return results;
	}

	public int[] getTestStates(String[] tags) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}

		int results[] = new int[tags.length];
		for (int i = 0; i < tags.length; i++) {
			results[i] = convert2ResourceId(mShared.getInt(tags[i],
					STATE_UNPASS));
		}
		return results;
	}

	/**
	 * Counts every key in the state file whatever its state, so failed tests count as tested.
	 */
	public int getTestedCount() {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}
		Map<String, ?> map = mShared.getAll();
		if (map != null) {
			return map.size();
		} else {
			return 0;
		}
	}

	/**
	 * Data goes to a separate file, so readings never affect the state-based counts.
	 */
	public void setTestData(String tag, float data) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		tempPrefs.edit().putFloat(tag, data).commit();
	}

	public void setTestData(String tag, int data) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		tempPrefs.edit().putInt(tag, data).commit();
	}

	public void setTestData(String tag, String data) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		tempPrefs.edit().putString(tag, data).commit();
	}

	public String getTestData(String tag, String defValue) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		return tempPrefs.getString(tag, defValue);
	}

	public int getTestData(String tag, int defValue) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		return tempPrefs.getInt(tag, defValue);
	}

	public float getTestData(String tag, float defValue) {
		SharedPreferences tempPrefs = mContext.getSharedPreferences(
				KEY_TEST_DATA_FILE, STORAGE_MODE);
		return tempPrefs.getFloat(tag, defValue);
	}

	public boolean isTested(String tag) {
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}
		return mShared.contains(tag);
	}

	/**
	 * A missing tag reads as STATE_UNPASS and so returns false; STATE_UNSUPPORT returns true.
	 */
	public boolean isPassed(String tag) {
		boolean flag = true;
		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}
		int state = mShared.getInt(tag, STATE_UNPASS);
		flag = state == STATE_PASS || state == STATE_UNSUPPORT;
		return flag;
	}

	/**
	 * Each Constant field whose whole name matches item_ plus lowercase letters is read as an
	 * int[][]; example: a flags row {0, 1, 0} adds 2 to the count.
	 */
	public int getTotalItemCount() {
		int count = 0;

		Constant constant = new Constant();
		Pattern p = Pattern.compile("item_[a-z]*$");
		Field fields[] = Constant.class.getDeclaredFields();
		ArrayList<Field> fieldsList = new ArrayList<Field>();
		for (int i = 0; i < fields.length; i++) {
			log.d("count" + fields.length);
			if (p.matcher(fields[i].getName()).matches()) {
				fieldsList.add(fields[i]);
				log.d("count" + fields[i].getName());
			}
		}
		// An access or argument error ends the scan and returns the count reached so far.
		try {
			for (int i = 0; i < fieldsList.size(); i++) {
				// row 4 of each item table holds the item flags
				int flags[] = ((int[][]) fieldsList.get(i).get(constant))[4];
				for (int j = 0; j < flags.length; j++) {
					if (flags[j] == 0)
						count++;
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Compares each stored value against boxed STATE_PASS and STATE_UNSUPPORT by reference; an
	 * empty file gives 0.
	 */
	public int getPassedCount() {

		if (mShared == null) {
			mShared = mContext
					.getSharedPreferences(KEY_TEST_STATE_FILE, STORAGE_MODE);
		}

		int count = 0;

		Map<String, ?> map = mShared.getAll();

		if (map != null) {
			Object[] objs = map.values().toArray();
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] == Integer.valueOf(STATE_PASS) || objs[i] == Integer.valueOf(STATE_UNSUPPORT)) {
					count++;
				}
			}
		} else {
			return 0;
		}

		return count;
	}

	/**
	 * Maps a raw state to its item drawable; any unknown value falls back to the unpass drawable
	 * set before the switch.
	 */
	private int convert2ResourceId(int state) {

		int res = R.drawable.content_item_unpass;

		switch (state) {
			case STATE_FAIL :
				res = R.drawable.content_item_fail;
				break;
			case STATE_PASS :
				res = R.drawable.content_item_pass;
				break;
			case STATE_UNPASS :
				res = R.drawable.content_item_unpass;
				break;
			case STATE_UNSUPPORT :
				res = R.drawable.content_item_unsupport;
				break;
		}

		return res;
	}
}
