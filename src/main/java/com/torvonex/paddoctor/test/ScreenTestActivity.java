/*
 * Runs a two-stage full-screen display check on an LCDDraw view that receives every touch. In the
 * first stage each tap advances a counter shown on the view. On the sixth tap a dialog asks about
 * bad points, and its answer goes into keyItemResult and switches the view to colour bars. In the
 * second stage the first tap swaps in a scale background, and the next tap asks about colours.
 * After that, both answers become the item array and the overall result, and the result screen
 * opens. TOUCH_TIME and currentTest together carry the current step from one touch event to the
 * next.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.ResultActivity;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.views.LCDDraw;

import java.util.ArrayList;
import java.util.List;

public class ScreenTestActivity extends TestActivity implements View.OnTouchListener {
    LCDDraw mLCDDraw;
    /**
     * Tap counter shared by both stages: it climbs to 6 in the bad-point stage, then jumps to 8 on
     * the first colour-stage tap.
     */
    int TOUCH_TIME;
    /**
     * 0 for the bad-point stage and 1 for the colour stage; only the first dialog's buttons move
     * it forward.
     */
    private int currentTest;
    ImageView imageView;
    boolean[] itemResult;
    /**
     * One answer per stage, in the same order as getTestItemNameArray: bad-point first, colour
     * second.
     */
    List<Boolean> keyItemResult;

    public ScreenTestActivity() {
        keyItemResult = new ArrayList();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLCDDraw = new LCDDraw(this);
        mLCDDraw.setOnTouchListener(this);
        // requestWindowFeature has to run before setContentView, which is why the content view is
        // set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setImmersive();
        setContentView(mLCDDraw);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Only presses count, so the move and release events of a tap don't advance the test.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (currentTest) {
                case 0:
                    // Taps 1 to 6 each bump the counter and redraw its number; the sixth tap also
                    // falls into the dialog below.
                    if (TOUCH_TIME <= 5 && currentTest == 0) {
                        TOUCH_TIME++;
                        mLCDDraw.setNumber(TOUCH_TIME);
                    }
                    if (TOUCH_TIME == 6) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage(R.string.bad_point_dialog);
                        dialog.setCancelable(false);
                        // The positive button records false and the negative button records true
                        // for the bad-point item; either way the view switches to colour bars and
                        // the stage moves to 1.
                        dialog.setPositiveButton(R.string.testing_screen_dialog_positive, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Puts full-screen mode back after the dialog closes, before the
                                // view redraws.
                                ScreenTestActivity.this.setImmersive();
                                ScreenTestActivity.this.mLCDDraw.setDrawColorBar(true);
                                ScreenTestActivity.this.keyItemResult.add(false);
                                ScreenTestActivity.this.currentTest = ScreenTestActivity.this.currentTest + 1;
                            }
                        });
                        dialog.setNegativeButton(R.string.testing_screen_dialog_negative, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ScreenTestActivity.this.setImmersive();
                                ScreenTestActivity.this.mLCDDraw.setDrawColorBar(true);
                                ScreenTestActivity.this.keyItemResult.add(true);
                                ScreenTestActivity.this.currentTest = ScreenTestActivity.this.currentTest + 1;
                            }
                        });
                        dialog.show();
                        break;
                    }
                    break;
                case 1:
                    // The colour dialog is built on every tap in this stage but shown only once
                    // TOUCH_TIME has gone past 7.
                    AlertDialog.Builder dialogC = new AlertDialog.Builder(this);
                    dialogC.setMessage(R.string.color_dialog);
                    dialogC.setCancelable(false);
                    dialogC.setPositiveButton(R.string.testing_screen_dialog_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogC, int which) {
                            ScreenTestActivity.this.keyItemResult.add(true);
                            // Order matters here: setFinalResult builds itemResult, which
                            // setItemResultArray then reads.
                            ScreenTestActivity.this.setFinalResult(ScreenTestActivity.this.keyItemResult);
                            ScreenTestActivity.this.setItemResultArray(ScreenTestActivity.this.itemResult);
                            ScreenTestActivity.this.showResultActivity();
                        }
                    });
                    dialogC.setNegativeButton(R.string.testing_screen_dialog_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogC, int which) {
                            ScreenTestActivity.this.keyItemResult.add(false);
                            ScreenTestActivity.this.setFinalResult(ScreenTestActivity.this.keyItemResult);
                            ScreenTestActivity.this.setItemResultArray(ScreenTestActivity.this.itemResult);
                            // The negative answer opens the result screen through the overload
                            // that names ResultActivity explicitly.
                            ScreenTestActivity.this.showResultActivity(ScreenTestActivity.this, ResultActivity.class);
                        }
                    });
                    // Trace of the first colour-stage tap: TOUCH_TIME is 6, so the colour bars are
                    // set and the counter becomes 7. The next check then also matches, turns the
                    // bars off, shows the scale background and leaves the counter at 8, breaking
                    // out without a dialog. The following tap finds 8 and shows the colour dialog.
                    if (TOUCH_TIME == 6 && currentTest == 1) {
                        mLCDDraw.setDrawColorBar(true);
                        TOUCH_TIME++;
                    }
                    if (TOUCH_TIME == 7) {
                        mLCDDraw.setDrawColorBar(false);
                        getWindow().setBackgroundDrawableResource(R.drawable.scale);
                        mLCDDraw.setNumber(6);
                        TOUCH_TIME++;
                        break;
                    }
                    dialogC.show();
                    break;
            }
        }
        return true;
    }

    /**
     * Below KitKat only the fullscreen window flag is set; from KitKat on, a combined system UI
     * visibility value is applied to the decor view instead.
     */
    private void setImmersive() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Copies the answers into itemResult and fails the whole test if any answer is false. For
     * example, [true, false] gives false, while an empty list gives true.
     */
    private void setFinalResult(List<Boolean> mList) {
        itemResult = new boolean[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            itemResult[i] = mList.get(i);
        }
        if (mList.contains(false)) {
            setTestResult(false);
        } else {
            setTestResult(true);
        }
    }

    protected String[] getTestItemNameArray() {
        return new String[]{getResources().getString(R.string.bad_point_test), getResources().getString(R.string.color_test)};
    }

    protected String[] getTestItemExtraArray() {
        return null;
    }

    protected String getTestTag() {
        // The tag comes from index 8 of the shared peripheral tag table.
        return Constant.item_peripheral_tag[8];
    }
}
