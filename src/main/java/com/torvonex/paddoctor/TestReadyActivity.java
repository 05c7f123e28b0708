/*
 * Presents the intro screen for one hardware test and launches that test. The starting intent
 * supplies a bundle of resource ids, a target class name and an optional dialog message. The start
 * button reflectively calls onPrepareTest on a fresh instance of that class and, unless it returns
 * false, either shows the dialog or starts the named activity. onResume saves a star rating
 * derived from the stored pass and total counts. Test activities also call the static dialog
 * helpers, for example from their onPrepareTest.
 */
package com.torvonex.paddoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.utils.log.PrintLog;
import com.torvonex.paddoctor.widgets.CustomRatingBar;

import java.lang.reflect.Method;

public class TestReadyActivity extends Activity implements View.OnClickListener{
	private PrintLog Log = new PrintLog(TestReadyActivity.class.getSimpleName(),true);
	
	private Button testButton;
	private TextView testTitle;
	private TextView testText;
	private ImageView testIcon;
	/**
	 * Fully qualified name of the test activity. It feeds both the launch intent and the
	 * reflective onPrepareTest call, so both paths do nothing while it is null.
	 */
	private String className;
	/**
	 * When set, pressing start shows this message in a dialog instead of launching mIntent.
	 */
	private String dialogMessage;
	/**
	 * Created empty in initResources; setUi gives it a component only when a class name arrived.
	 */
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_ready);
		MainActivity.translateStatusBar4KitKat(this);
		// initResources must run before setUi, because setUi writes into the views and into
		// mIntent that initResources creates.
		initResources();
		setUi(getIntent());
		
	}

	private void initResources() {
		testTitle = (TextView) findViewById(R.id.id_test_ready_title);
		testText = (TextView) findViewById(R.id.id_test_ready_text);
		testButton = (Button) findViewById(R.id.id_test_ready_start);
		testIcon = (ImageView) findViewById(R.id.id_test_ready_icon);
		
		mIntent = new Intent();
		testButton.setOnClickListener(this);
	}
	
	private void setUi(Intent intent){
		if(intent != null){
			// All extras sit inside one nested bundle. Without it the layout keeps its default
			// texts, and the start button does nothing because className stays null.
			Bundle bundle = intent.getBundleExtra("test_ready_bundle");
			if(bundle != null){
				// getInt returns 0 for absent keys, and the checks below treat 0 as "keep the
				// layout default".
				int titleid = bundle.getInt("test_ready_title_id");
				int textid = bundle.getInt("test_ready_text_id");
				int icon = bundle.getInt("test_ready_icon");
				int startTextid = bundle.getInt("test_ready_start_text_id");
				className = bundle.getString("test_ready_classname");
				if(bundle.containsKey("test_ready_extra_textid")){
					dialogMessage = getString(bundle.getInt("test_ready_extra_textid"));
				}
				// Checked after the resource-id variant, so when both keys are present the literal
				// text wins.
				if(bundle.containsKey("test_ready_extra_text")){
					dialogMessage = bundle.getString("test_ready_extra_text");
				}
				if(titleid != 0){
					testTitle.setText(titleid);
				}
				if(textid != 0){
					testText.setText(textid);
				}
				if(icon != 0){
					testIcon.setImageResource(icon);
				}
				if(startTextid != 0){
					testButton.setText(startTextid);
				}
				if(className != null){
					mIntent.setClassName(this,className);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == testButton){
			checkTestActivity();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from a launched test, so the stored "stars"
		// value follows the latest counts.
		MySharedPreferences prefs = new MySharedPreferences(this);
		prefs.setTestData("stars", ratingCal());
	}

	/**
	 * getDeclaredMethod finds only an onPrepareTest(Context) declared in className itself, not an
	 * inherited one. The class also needs a no-arg constructor. The instance is thrown away after
	 * the call. Any failure is logged and leaves canStart true, so the test still starts.
	 */
	private void checkTestActivity() {
		if(className != null){
			Log.d("onPrepareTest start");
			boolean canStart = true;
			try {
				Class<?> clazz = Class.forName(className);
				Method method = clazz.getDeclaredMethod("onPrepareTest", Context.class);
				canStart = (Boolean) method.invoke(clazz.newInstance(),this);
				Log.d("onPrepareTest end");
			} catch (Exception e) {
				Log.e("onPrepareTest fail\n" + e.toString());
			}
			if(canStart){
				startTest();
			}
		}
	}
	
	private void startTest(){
		// With a dialog message the test activity is not started here; the dialog's button
		// finishes this screen instead.
		if(dialogMessage != null){
			Log.d("dialogMessage != null");
			showSimpleDialog(this, dialogMessage);
		} else {
			Log.d("dialogMessage == null");
			try {
				// Failures such as an unregistered activity class are caught and only printed, so
				// the user stays on this screen.
				startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private float ratingCal(){
		MySharedPreferences shared = new MySharedPreferences(this);
		int countPass = shared.getPassedCount();
		int countAll = shared.getTotalItemCount();
		// Fraction of passed items scaled to the star bar's size: 3 passed of 6 items on a 5-star
		// bar gives 0.5 × 5 = 2.5. With countAll of 0, float division yields NaN or Infinity
		// rather than throwing.
		float rate = (float) countPass / (float) countAll * new CustomRatingBar(this).getNumStars();
		return rate;
	}
	

	/**
	 * Message-only dialog with a single positive button. Pressing it finishes the context when
	 * that context is an Activity, such as the ready screen after onPrepareTest has refused to
	 * start.
	 */
	public static void showSimpleDialog(final Context context, String message) {
		showSimpleDialog(context, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	public static void showSimpleDialog(Context context, int messageId) {
		String s = context.getResources().getString(messageId);
		showSimpleDialog(context, s);
	}

	/**
	 * Passes null for the icon, the title and the other button texts, so only the message and the
	 * positive button appear. Passes false so the back key cannot dismiss the dialog.
	 */
	public static void showSimpleDialog(Context context, String message,
			android.content.DialogInterface.OnClickListener onPositiveClickListener) {
		showToastDialog(context, null, null, message, 
				context.getString(R.string.test_ready_extra_dialog_posibutton),
				null, null, false, onPositiveClickListener);
	}

	public static void showSimpleDialog(Context context, int messageId,
			android.content.DialogInterface.OnClickListener onPositiveClickListener) {
		String s = context.getResources().getString(messageId);
		showSimpleDialog(context, s, onPositiveClickListener);
	}

	/**
	 * Resource-id variant: any id of 0 or below is skipped. One listener serves every button, so
	 * it must read its which argument to tell them apart. setCancelable unboxes cancelable, so
	 * cancelable must not be null.
	 */
	public static void showToastDialog(Context context, int iconId, int titleId, int messageId,
			int positiveTextId, int neutralTextId, int negativeTextId, Boolean cancelable,
			android.content.DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (iconId > 0) {
			builder.setIcon(iconId);
		}

		if (titleId > 0) {
			builder.setTitle(titleId);
		}

		if (messageId > 0) {
			builder.setMessage(messageId);
		}

		if (positiveTextId > 0) {
			builder.setPositiveButton(positiveTextId, onClickListener);
		}

		if (neutralTextId > 0) {
			builder.setNeutralButton(neutralTextId, onClickListener);
		}

		if (negativeTextId > 0) {
			builder.setNegativeButton(negativeTextId, onClickListener);
		}

		builder.setCancelable(cancelable);

		builder.create().show();
	}

	/**
	 * Same as the id variant, except that null marks an element to omit.
	 */
	public static void showToastDialog(Context context, Drawable icon, String title,
			String message, String positiveText, String neutralText, String negativeText,
			Boolean cancelable,
			android.content.DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (icon != null) {
			builder.setIcon(icon);
		}

		if (title != null) {
			builder.setTitle(title);
		}

		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			builder.setPositiveButton(positiveText, onClickListener);
		}

		if (neutralText != null) {
			builder.setNeutralButton(neutralText, onClickListener);
		}

		if (negativeText != null) {
			builder.setNegativeButton(negativeText, onClickListener);
		}

		builder.setCancelable(cancelable);

		builder.create().show();
	}
	
	
}
