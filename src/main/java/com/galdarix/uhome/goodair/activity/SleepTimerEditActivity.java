/*
 * Lets the user create or edit a sleep curve: its name, the weekdays it repeats on, a start-to-end
 * time window and a temperature line drawn on a MoveLine chart. onCreate builds the action bar,
 * binds views and then loads the curve from the launching intent, which also fixes whether Save
 * creates a new curve or updates the existing one. The time picker dialog and the chart both write
 * the curve's data string, and the weekday check boxes and the name screen's result fill in the
 * rest. Save and delete go through the business repository's Rx calls, and on success the activity
 * returns the changed curve with an action tag and finishes.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.Temperature;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.SleepTimerUtil;
import com.galdarix.uhome.goodair.widget.HorizontalScrollViewCustom;
import com.galdarix.uhome.goodair.widget.MoveLine;
import com.galdarix.uhome.goodair.widget.VerticalScrollViewCustom;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;

import rx.Subscriber;

import java.util.ArrayList;

/**
 * 功能：睡眠线编辑
 */
public class SleepTimerEditActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = SleepTimerEditActivity.class.getSimpleName();
    private static final String STR_ZER = "0";

    /**
     * Value of the "_mode" extra that selects create mode. It is also the fallback mode when the
     * extra is missing or unknown, and when a system curve is opened for editing.
     */
    public static final String INTENT_FLAG_ADD_NEW_CURVE = "add_newCurve";
    /**
     * Value of the "_mode" extra that selects edit mode, in which Save sends an update for the
     * existing curve instead of creating a new one.
     */
    public static final String INTENT_FLAG_EDIT_CURVE = "editCurve";

    //ui
    private TextView title, right;
    private VerticalScrollViewCustom verticalScrollView;
    private Button btnDel;
    private CheckBox week1, week2, week3, week4, week5, week6, week7;
    private TextView editTextSleepTimerDetailName;
    private MoveLine moveLineSleepTimerDetailEdit;
    private HorizontalScrollViewCustom horizontalScrollViewCustomSleepTimerDetailEditorScroll;
    private TextView tvSleepTime;
    private TextView tv_am;
    private TextView tv_pm;

    //数据
    private Curve curve;
    private android.support.v7.app.ActionBar mActionBar;
    /**
     * Replaced in setUiData by the "_mode" extra, or by create mode. The Save button reads it at
     * click time to choose between saveCurve and addCurve.
     */
    private String currentModeString = INTENT_FLAG_ADD_NEW_CURVE;

    private Dialog mTimePickerDialog;
    private NumberPickerServier mStartHourPicker; //时
    private NumberPickerServier mStartMinutepicker;
    private NumberPickerServier mEndHourPicker;
    private NumberPickerServier mEndMinutepicker;
    /**
     * The next four fields hold the time window last accepted from the picker, or parsed from the
     * curve's data string. They are 24-hour hours and minutes that are either 0 or 30, and they
     * preset the pickers each time the dialog opens.
     */
    private int mStartHourValue = 0;
    private int mStartMinuteValue = 0;
    private int mEndHourValue = 0;
    private int mEndMinuteValue = 0;
    /**
     * Temperature points built from the curve data or from a picked time window. The chart
     * receives them and later returns its own edited list on save.
     */
    private ArrayList<Temperature> createTemperatureList;
    /**
     * Set from the "device_fahrenheit_type" extra. It is passed to the chart and picks the Y-axis
     * unit and label range in setYlabel.
     */
    private boolean isFahrenheitType = false;

    //获取星期选中的情况

    private String getWeekStr() {
        // Each checked day adds a leading comma and its number, so Monday and Wednesday give
        // ",1,3". Callers drop the first character to get "1,3". An empty result means no day was
        // chosen, and both save paths then refuse to continue.
        StringBuffer sb = new StringBuffer();
        if (week1.isChecked()) {
            sb.append(",1");
        }
        if (week2.isChecked()) {
            sb.append(",2");
        }
        if (week3.isChecked()) {
            sb.append(",3");
        }
        if (week4.isChecked()) {
            sb.append(",4");
        }
        if (week5.isChecked()) {
            sb.append(",5");
        }
        if (week6.isChecked()) {
            sb.append(",6");
        }
        if (week7.isChecked()) {
            sb.append(",7");
        }
        return sb.toString();
    }

    /**
     * edit sleep line, change the sleep line name, and change the sleep time
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer_edit);
        Intent it = getIntent();
        // Must be read before initData, because the chart is told the unit there.
        isFahrenheitType = it.getBooleanExtra("device_fahrenheit_type", false);

        // Order matters: initActionBar creates the title view that setUiData later retitles, and
        // initView binds the widgets that initData and setUiData fill.
        initActionBar();
        initView();
        initData();
        // The flag is only set to true when the stored value already reports true, so this call
        // never changes it from false.
        if (PreferenceConstant.haveEditSleepTimer()) {
            PreferenceConstant.setHaveEditSleepTimer(true);
        }
    }
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Without a support action bar the custom title, Save and back views are never created.
        if(mActionBar == null) return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.actionbar_title_layout, null);

        title = (TextView) view.findViewById(R.id.action_title);
        title.setText(R.string.sleep_line_title);

        right = (TextView) view.findViewById(R.id.right_icon);
        right.setText(R.string.string_save);
        // The Save text gets an opaque blue colour, and its compound drawables are cleared so only
        // the text shows.
        right.setTextColor(Color.argb(0xFF, 0x22, 0x83, 0xE2));
        right.setCompoundDrawables(null, null, null, null);

        final TextView left = (TextView) view.findViewById(R.id.left_icon);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is read when the button is clicked, not when the listener is built, so
                // it reflects the value that setUiData settles on.
                if (currentModeString.equals(INTENT_FLAG_EDIT_CURVE)) {
                    saveCurve();
                } else {
                    addCurve();
                }
            }
        });
        mActionBar.setCustomView(view);
    }
    protected void initView() {
        btnDel = (Button) this.findViewById(R.id.button_sleepTimerDetail_del);
        btnDel.setOnClickListener(this);

        LinearLayout createCurveNameLayout = (LinearLayout) findViewById(R.id.sleep_line_name_lay);
        LinearLayout createCurveTimeLayout = (LinearLayout) findViewById(R.id.sleep_line_time_lay);
        createCurveNameLayout.setOnClickListener(this);
        createCurveTimeLayout.setOnClickListener(this);

        week1 = (CheckBox) findViewById(R.id.week1);
        week2 = (CheckBox) findViewById(R.id.week2);
        week3 = (CheckBox) findViewById(R.id.week3);
        week4 = (CheckBox) findViewById(R.id.week4);
        week5 = (CheckBox) findViewById(R.id.week5);
        week6 = (CheckBox) findViewById(R.id.week6);
        week7 = (CheckBox) findViewById(R.id.week7);

        editTextSleepTimerDetailName = (TextView) this.findViewById(R.id.editText_sleepTimerDetail_name);
        tvSleepTime = (TextView) this.findViewById(R.id.sleep_time);

        // Value texts are pushed to the line's end: right in left-to-right layouts and left in
        // right-to-left ones.
        int material = Gravity.RIGHT;
        if (RtlUtil.isLayoutDirectionRtl(this.getApplicationContext())) {
            material = Gravity.LEFT;
        }
        editTextSleepTimerDetailName.setGravity(material);
        tvSleepTime.setGravity(material);

        moveLineSleepTimerDetailEdit = (MoveLine) this.findViewById(R.id.moveLine_sleepTimerDetail_edit);
        horizontalScrollViewCustomSleepTimerDetailEditorScroll = (HorizontalScrollViewCustom) this.findViewById(R.id.horizontalScrollViewCustom_sleepTimerDetail_editor_scroll);

        verticalScrollView = (VerticalScrollViewCustom) this.findViewById(R.id.vertical_srollview);
    }
    protected void initData() {
        // The chart is linked to both scroll containers so that dragging points on it can interact
        // with scrolling. Scrolling is enabled on both containers first.
        moveLineSleepTimerDetailEdit.setImageRes();

        horizontalScrollViewCustomSleepTimerDetailEditorScroll.setCanMove(true);
        verticalScrollView.setCanMove(true);

        moveLineSleepTimerDetailEdit.isFahrenheitType(isFahrenheitType);
        moveLineSleepTimerDetailEdit.setScroll(horizontalScrollViewCustomSleepTimerDetailEditorScroll);
        moveLineSleepTimerDetailEdit.setVerticalScroll(verticalScrollView);
        // Loads the curve and gives the chart its first data before the axis labels are built.
        setUiData();
        // Building the Y labels is deferred by 100 ms, so the chart's top margin and row interval
        // are read after onCreate returns rather than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setYlabel();
            }
        }, 100);
    }

    /**
     * 根据字体获得相应的高度
     *
     * @param fontSize 字体大小 px
     */
    public int getFontHeight(float fontSize) {
        // The returned height is the distance from the font's top to its descent, rounded up, plus
        // 2 px. For example, a span of 13.2 px gives 14 + 2 = 16.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Pads single digits with a zero for the pickers and the time text: 7 becomes "07" and 12
     * stays "12".
     */
    NumberPickerServier.Formatter mFormatter = new NumberPickerServier.Formatter() {
        @Override
        public String format(int value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    };

    private void showTimePickerDialog() {
        // A new dialog is built on every call. It sits at the bottom of the screen at full width,
        // and it does not close on an outside touch, so only OK or Cancel closes it.
        mTimePickerDialog = new Dialog(this, R.style.time_picker_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_sleep_time_picker_layout, null);
        mTimePickerDialog.setContentView(view);
        Window window = mTimePickerDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(layoutParams);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePickerDialog.setCanceledOnTouchOutside(false);

        TextView tvConfirm = (TextView) mTimePickerDialog.findViewById(R.id.ok);
        tv_am = (TextView) mTimePickerDialog.findViewById(R.id.tv_am);
        tv_pm = (TextView) mTimePickerDialog.findViewById(R.id.tv_pm);
        // The AM/PM labels are shown only in 12-hour mode, where the start pickers cover evening
        // hours and the end pickers cover morning hours.
        if (PreferenceConstant.isHour24()) {
            tv_am.setVisibility(View.GONE);
            tv_pm.setVisibility(View.GONE);
        } else {
            tv_am.setVisibility(View.VISIBLE);
            tv_pm.setVisibility(View.VISIBLE);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {

                    // Raw picker values: start hour 18–23 (or 6–11 in 12-hour mode), end hour 0–8,
                    // and minute indexes 0–9.
                    int startHourValue = mStartHourPicker.getValue();
                    int startMinuteValue = mStartMinutepicker.getValue();
                    int endHourValue = mEndHourPicker.getValue();
                    int endMinuteValue = mEndMinutepicker.getValue();
                    // In 12-hour mode the start picker holds 6–11, so adding 12 gives the 24-hour
                    // hour that the stored fields use. Picker 10 becomes 22.
                    if (!PreferenceConstant.isHour24()) {
                        startHourValue += 12;
                    }
                    // The minute pickers alternate "00" and "30" over indexes 0–9, so an even
                    // index means 0 minutes and an odd one means 30. Index 5 gives 30.
                    if (startMinuteValue % 2 == 0) {
                        startMinuteValue = 0;
                    } else {
                        startMinuteValue = 30;
                    }
                    if (endMinuteValue % 2 == 0) {
                        endMinuteValue = 0;
                    } else {
                        endMinuteValue = 30;
                    }
                    // The curve and chart are rebuilt only when the picked window differs from the
                    // stored one. Otherwise OK just closes the dialog.
                    if (startHourValue != mStartHourValue || startMinuteValue != mStartMinuteValue
                            || endHourValue != mEndHourValue || endMinuteValue != mEndMinuteValue) {
                        // The fields are reloaded from the raw picker values, so the hour offset
                        // and minute snapping below are applied to them again.
                        mStartHourValue = mStartHourPicker.getValue();
                        mStartMinuteValue = mStartMinutepicker.getValue();
                        mEndHourValue = mEndHourPicker.getValue();
                        mEndMinuteValue = mEndMinutepicker.getValue();

                        StringBuffer sb = new StringBuffer();
                        String startTime;
                        if (PreferenceConstant.isHour24()) {
                            startTime = mFormatter.format(mStartHourValue);
                        } else {
                            // Converts the 12-hour start picker value back to 24 hours before it
                            // is stored and formatted. For example, 10 becomes 22.
                            mStartHourValue += 12;
                            startTime = SleepTimerUtil.convert24HourTo12Str1(mStartHourValue);
                        }

                        // Builds the start time text, such as "22:30", from the formatted hour and
                        // the snapped minute, which is also written back to the field.
                        sb.append(startTime);
                        sb.append(':');
                        if (mStartMinuteValue % 2 == 0) {
                            sb.append("00");
                            mStartMinuteValue = 0;
                        } else {
                            sb.append("30");
                            mStartMinuteValue = 30;
                        }
                        // The separator string from resources, padded with spaces, goes between
                        // the start and end times.
                        sb.append(" " + getString(R.string.string_time_separator) + " ");
                        String endTime;
                        // The end hour is stored as 0–8 and is only formatted here. In 12-hour
                        // mode the conversion helper renders it.
                        if (PreferenceConstant.isHour24()) {
                            endTime = mFormatter.format(mEndHourValue);
                        } else {
                            endTime = SleepTimerUtil.convert24HourTo12Str1(mEndHourValue);
                        }
                        sb.append(endTime);
                        sb.append(':');
                        if (mEndMinuteValue % 2 == 0) {
                            sb.append("00");
                            mEndMinuteValue = 0;
                        } else {
                            sb.append("30");
                            mEndMinuteValue = 30;
                        }
                        HaierLogger.d(TAG, "showTimePickerDialog: sb = " + sb.toString());
                        // In 24-hour mode, start 22 with index 1 and end 6 with index 0 shows
                        // "22:30 <separator> 06:00".
                        tvSleepTime.setText(sb.toString());
                        // A fresh temperature list is generated for the new window. Its serialized
                        // form replaces the curve data, and the chart is redrawn from it, so
                        // earlier point edits on the chart are discarded.
                        createTemperatureList = SleepTimerUtil.createTemperatureList(mStartHourValue, mStartMinuteValue, mEndHourValue, mEndMinuteValue, 26);
                        curve.setData(SleepTimerUtil.getDataFromTemperatureList(createTemperatureList));
                        moveLineSleepTimerDetailEdit.setData(createTemperatureList, true, true);
                        moveLineSleepTimerDetailEdit.refresh();
                    }
                    // The dialog is cancelled whether or not anything changed.
                    mTimePickerDialog.cancel();
                }
            }
        });

        TextView tvCancel = (TextView) mTimePickerDialog.findViewById(R.id.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
                    mTimePickerDialog.cancel();
                }
            }
        });

        mStartHourPicker = (NumberPickerServier) view.findViewById(R.id.hour_start);
        mStartMinutepicker = (NumberPickerServier) view.findViewById(R.id.minute_start);
        mStartHourPicker.setFormatter(mFormatter);
        if (PreferenceConstant.isHour24()) {
            // Start hours allowed in 24-hour mode run from 18 to 23. In 12-hour mode the same
            // evening hours appear as 6–11.
            mStartHourPicker.setMaxValue(23);
            mStartHourPicker.setMinValue(18);
        } else {
            mStartHourPicker.setMaxValue(11);
            mStartHourPicker.setMinValue(6);
        }

        mStartHourPicker.setFocusable(true);
        mStartHourPicker.setFocusableInTouchMode(true);

        if (PreferenceConstant.isHour24()) {
            mStartHourPicker.setValue(mStartHourValue);
        } else {
            // The stored start hour is 24-hour based, so 12 is subtracted to fit the 12-hour
            // picker range. Stored 22 shows as 10.
            mStartHourPicker.setValue(mStartHourValue - 12);
        }
        mStartHourPicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {

            }
        });

        mStartMinutepicker.setFormatter(mFormatter);
        mStartMinutepicker.setMaxValue(9);
        mStartMinutepicker.setMinValue(0);
        // Ten alternating labels map index parity to minutes. The picker is then preset to index 0
        // for 0 minutes and index 1 for any other value.
        mStartMinutepicker.setDisplayedValues(new String[]{"00", "30", "00", "30", "00", "30", "00", "30", "00", "30"});
        mStartMinutepicker.setFocusable(true);
        if (mStartMinuteValue == 0) {
            mStartMinutepicker.setValue(0);
        } else {
            mStartMinutepicker.setValue(1);
        }
        mStartMinutepicker.setFocusableInTouchMode(true);
        mStartMinutepicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {

            }
        });
        mEndHourPicker = (NumberPickerServier) view.findViewById(R.id.hour_end);
        mEndMinutepicker = (NumberPickerServier) view.findViewById(R.id.minute_end);
        mEndHourPicker.setFormatter(mFormatter);
        // End hours run from 0 to 8. The picker index equals the stored end hour.
        mEndHourPicker.setMaxValue(8);
        mEndHourPicker.setMinValue(0);
        if (!PreferenceConstant.isHour24()){
            // In 12-hour mode index 0 is labelled "12" instead of "00", and the remaining indexes
            // show "01" to "08".
            mEndHourPicker.setDisplayedValues(new String[]{"12", "01", "02", "03", "04", "05", "06", "07", "08"});
        }
        mEndHourPicker.setFocusable(true);
        mEndHourPicker.setValue(mEndHourValue);
        mEndHourPicker.setFocusableInTouchMode(true);
        mEndHourPicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {

            }
        });
        mEndMinutepicker.setFormatter(mFormatter);
        mEndMinutepicker.setMaxValue(9);
        mEndMinutepicker.setMinValue(0);
        mEndMinutepicker.setDisplayedValues(new String[]{"00", "30", "00", "30", "00", "30", "00", "30", "00", "30"});
        mEndMinutepicker.setFocusable(true);
        if (mEndMinuteValue == 0) {
            mEndMinutepicker.setValue(0);
        } else {
            mEndMinutepicker.setValue(1);
        }
        mEndMinutepicker.setFocusableInTouchMode(true);
        mEndMinutepicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {

            }
        });
        mTimePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the name editor started with request code 901. The returned "_curve_name"
        // goes into both the visible text and the curve, and the save paths later validate that
        // value.
        if (resultCode == RESULT_OK && requestCode == 901 && data != null) {
            String curveName = data.getStringExtra("_curve_name");
            editTextSleepTimerDetailName.setText(curveName);
            curve.setSleepname(curveName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setYlabel() {

        LinearLayout layY = (LinearLayout) findViewById(R.id.label_y_lay);
        // The label column is cleared first, so calling this again does not stack duplicate
        // labels.
        layY.removeAllViews();

        // The label column is aligned using the chart's top margin and its row spacing.
        int upY = (int) moveLineSleepTimerDetailEdit.getChartMarginTop();
        int reactHeight = (int) moveLineSleepTimerDetailEdit.getYInterval();

        int fontHeight = getFontHeight(12);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params1;
        // The first view (the unit label) takes up the chart's top margin, less half a font
        // height. A further 16 px is removed on screens of density 3 or more, and 6 px otherwise.
        // With upY 100 and a font height of 16, that gives 100 − 8 − 16 = 76 px on a dense screen.
        if (dm.density >= 3) {
            params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, upY - fontHeight / 2 - 16);
        } else {
            params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, upY - fontHeight / 2 - 6);
        }
        // Each value label is one chart row interval tall with its text aligned to the top, so it
        // lines up with a grid row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, reactHeight);

        TextView textView = new TextView(this);
        textView.setText(getString(isFahrenheitType ? R.string.chart_unit_temp_fahrenheit : R.string.chart_unit_temp));
        textView.setTextSize(10);

        textView.setLayoutParams(params1);
        textView.setTextColor(Color.BLACK);
        layY.addView(textView);

        // Fahrenheit labels count down by even numbers from 86 to 60, which makes 14 labels.
        if (isFahrenheitType) {
            for (int i = 86; i >= 60; i--) {
                if (i % 2 == 0) {
                    TextView text = new TextView(this);
                    text.setText(i + "");
                    text.setTextSize(12);
                    text.setLayoutParams(params);
                    text.setGravity(Gravity.TOP);
                    text.setTextColor(Color.BLACK);
                    layY.addView(text);
                }
            }
        } else {
            // Celsius labels count down by even numbers from 30 to 16, which makes 8 labels.
            for (int i = 30; i >= 16; i--) {
                if (i % 2 == 0) {
                    TextView text = new TextView(this);
                    text.setText(i + "");
                    text.setTextSize(12);
                    text.setLayoutParams(params);
                    text.setGravity(Gravity.TOP);
                    text.setTextColor(Color.BLACK);
                    layY.addView(text);
                }
            }
        }
    }

    private void setUiData() {
        Intent iSleepTimerDetail = getIntent();
        // The intent's "_mode" overrides the field's default. A missing extra gives null, which
        // the constant-first equals checks below handle.
        currentModeString = iSleepTimerDetail.getStringExtra("_mode");

        if (INTENT_FLAG_ADD_NEW_CURVE.equals(currentModeString) ) {
            //新建sleepline
            curve = new Curve("", "", getString(R.string.string_general_newCurveData), getString(R.string.string_general_newCurveWeek));
            btnDel.setVisibility(View.INVISIBLE);
        } else if (INTENT_FLAG_EDIT_CURVE.equals(currentModeString)) {
            //编辑sleepline
            curve = (Curve) iSleepTimerDetail.getSerializableExtra("_curve");
            // A system curve is never updated in place. It switches to create mode with a blank
            // name, so Save creates a new user curve.
            if (curve.isSystemCurve()) {
                currentModeString = INTENT_FLAG_ADD_NEW_CURVE;
                btnDel.setVisibility(View.INVISIBLE);
                curve.setSleepname("");
            }
        } else {
            currentModeString = INTENT_FLAG_ADD_NEW_CURVE;
        }

        // Covers an unknown mode and an edit intent that carried no curve.
        if (curve == null) {
            curve = new Curve("", "", getString(R.string.string_general_newCurveData), getString(R.string.string_general_newCurveWeek));
        }

        if (currentModeString.equals(INTENT_FLAG_ADD_NEW_CURVE)) {
            title.setText(getString(R.string.sleep_line_create_title));

            // For the "el" and "fr" languages the create-mode title is given a fixed width of 140
            // dp.
            String value = LocalUtil.getLanguage(getApplicationContext());
            if ("el".equals(value) || "fr".equals(value)) {
                title.setWidth((int) DimensionPixelUtil.dip2px(getApplicationContext(), 140));
            }

            editTextSleepTimerDetailName.setText("");
        } else {
            editTextSleepTimerDetailName.setText(curve.getSleepname());
        }

        // The week string holds comma-separated day numbers: "1,3,7" checks week1, week3 and
        // week7. Other tokens are ignored, and boxes are only checked here, never cleared.
        if (curve.getWeek() != null) {
            String weeks = curve.getWeek();
            String[] weekArr = weeks.split(",");
            for (String week : weekArr) {
                switch (week) {
                    case "1":
                        this.week1.setChecked(true);
                        break;
                    case "2":
                        this.week2.setChecked(true);
                        break;
                    case "3":
                        this.week3.setChecked(true);
                        break;
                    case "4":
                        this.week4.setChecked(true);
                        break;
                    case "5":
                        this.week5.setChecked(true);
                        break;
                    case "6":
                        this.week6.setChecked(true);
                        break;
                    case "7":
                        this.week7.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }

        // The data string is split on commas. Element 0 is read as the start time and the element
        // just before the last one as the end time, so a list [a, b, c, d] gives start a and end
        // c.
        String[] sleeptime = curve.getData().split(",");
        createTemperatureList = SleepTimerUtil.createTemperatureListFromData(this, curve.getData());
        moveLineSleepTimerDetailEdit.setData(createTemperatureList, true, true);
        moveLineSleepTimerDetailEdit.refresh();

        // The time text and the stored window are filled only when the data has more than two
        // elements. Otherwise the fields keep their defaults of 0.
        if (sleeptime.length > 2) {

            String initData = sleeptime[0] + " " + getString(R.string.string_time_separator) + " " + sleeptime[sleeptime.length - 2];
            // In 12-hour mode both times are converted by SleepTimerUtil before they are shown.
            if (!PreferenceConstant.isHour24()){
                String startTime = SleepTimerUtil.convert24HourTo12Str(sleeptime[0]) + " " + getString(R.string.string_time_separator) + " ";
                String endTime = SleepTimerUtil.convert24HourTo12Str(sleeptime[sleeptime.length - 2]);
                initData = startTime + endTime;
            }
            tvSleepTime.setText(initData);

            // Each time is read as "HH:MM", so "22:30" gives hour 22 and minute 30. These values
            // later preset the pickers.
            String[] start = sleeptime[0].split(":");
            String[] end = sleeptime[sleeptime.length - 2].split(":");
            mStartHourValue = Integer.valueOf(start[0]);
            mStartMinuteValue = Integer.valueOf(start[1]);
            mEndHourValue = Integer.valueOf(end[0]);
            mEndMinuteValue = Integer.valueOf(end[1]);
            HaierLogger.d(TAG, "setUiData: mStartHourValue = " + mStartHourValue + ", mEndHourValue = " + mEndHourValue);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // When a dialog that has this activity as its cancel listener is cancelled, the progress
        // dialog is stopped.
        stopProgressDialog();
    }

    //onclick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sleepTimerDetail_del:
                // A curve that reports isStart cannot be deleted. A hint toast is shown instead.
                if (curve.isStart()) {
                    showToast(getString(R.string.string_dialog_deleteSleepTimer_hint));
                } else {
                    deleteCurrentCurve();
                }
                break;
            case R.id.sleep_line_name_lay:
                Intent intent = new Intent().setClass(this, EditSleepLineNameActivity.class);
                // The name editor receives the currently shown name and reports back through
                // onActivityResult with request code 901.
                intent.putExtra("_curve_name", editTextSleepTimerDetailName.getText().toString());
                startActivityForResult(intent, 901);
            break;
            case R.id.sleep_line_time_lay:
                showTimePickerDialog();
                break;
            default:
                break;
        }
    }

    private void deleteCurrentCurve() {
        if (curve != null) {
            // Deletion happens only after the user confirms. The negative button just closes the
            // dialog.
            new android.support.v7.app.AlertDialog.Builder(SleepTimerEditActivity.this, R.style.AlertDialogStyle).setMessage(R.string.string_dialog_deleteSleepTimer_queryInfo).setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog(getString(R.string.cube_ptr_refreshing));

                    // The curve is deleted on the server by its sleep id. The progress dialog
                    // stays up until onNext or onError runs.
                    DataManager.instance().getBusinessRepository().deleteSleepLine(curve.getSleepid()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            //do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            stopProgressDialog();

                            String message = "";
                            if (e instanceof HttpException) {
                                String code = ((HttpException) e).getCode();
                                switch (code) {
                                    case "B00007-21018":
                                    case "B00007-21019":
                                        message = ManagerError.getErrorInfo(SleepTimerEditActivity.this, e);
                                        break;
                                    // On this code the activity returns the same
                                    // "_curve_action_del" result as a successful delete and
                                    // finishes.
                                    case "B22200-34026":
                                        //curve has been deleted
                                        Intent data = new Intent();
                                        data.putExtra("_curve_action", "_curve_action_del");
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("_curve", curve);
                                        data.putExtras(bundle);
                                        setResult(Activity.RESULT_OK, data);
                                        SleepTimerEditActivity.this.finish();
                                        return;
                                    // On this code a hint toast is shown and the method returns
                                    // directly, which avoids a second toast below.
                                    case "B22203-34010":
                                        message = getString(R.string.string_dialog_deleteSleepTimer_hint);
                                        showToast(message);
                                        return;
                                    default:
                                        message = getString(R.string.string_dialog_deleteSleepTimer_fail);
                                        break;
                                }
                            } else {
                                message = ManagerError.getErrorInfo(SleepTimerEditActivity.this, e);
                            }
                            showToast(message);
                        }

                        @Override
                        public void onNext(String next) {    //delete curve ok.
                            stopProgressDialog();     //dismiss progress dialog

                            // The caller receives "_curve_action_del" with the curve under
                            // "_curve" in a RESULT_OK intent.
                            Intent data = new Intent();
                            data.putExtra("_curve_action", "_curve_action_del");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("_curve", curve);
                            data.putExtras(bundle);
                            setResult(Activity.RESULT_OK, data);
                            SleepTimerEditActivity.this.finish();
                        }
                    });
                }
            }).setNegativeButton(R.string.string_cancel, null).create().show();
        }
    }

    private void saveCurve() {
        // A curve that reports isStart is not updated. Validation then runs in order: name,
        // weekdays, then data. The first failure shows a toast and stops the save.
        if (curve.isStart()) {
            showToast(getString(R.string.string_dialog_updateSleepTimer_hint));
            return;
        }
        // The name comes from the curve, which only changes through the name editor's result, not
        // from the text view. It must not be empty and may have at most 10 characters.
        if (TextUtils.isEmpty(curve.getSleepname())) {
            showToast(getString(R.string.string_sleep_line_name_hint));
            return;
        } else if (curve.getSleepname().length() > 10) {
            showToast(getString(R.string.string_sleep_line_name_length_hint));
            return;
        }
        if (getWeekStr().length() > 0) {
            // The leading comma from getWeekStr is dropped, so ",1,3" is stored as "1,3".
            curve.setWeek(getWeekStr().substring(1));
        } else {
            curve.setWeek("");
            showToast(getString(R.string.string_sleep_line_week_length_hint));
            return;
        }

        // The chart's current points, including any drag edits, are serialized into the curve data
        // just before the upload.
        ArrayList<Temperature> data = moveLineSleepTimerDetailEdit.getData();
        if(moveLineSleepTimerDetailEdit != null && data != null){
            String dataFromTemperatureList = SleepTimerUtil.getDataFromTemperatureList(data);
            curve.setData(dataFromTemperatureList);
        }


        showProgressDialog(getString(R.string.cube_ptr_refreshing));

        DataManager.instance().getBusinessRepository().updateSleepLine(curve).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();

                String message = "";
                if (e instanceof HttpException) {
                    String code = ((HttpException) e).getCode();
                    switch (code) {
                        case "B22200-34026":
                            //curve has been deleted
                            message = getString(R.string.error_sleep_line_null);
                            break;
                        case "B22202-34027":
                            message = getString(R.string.string_dialog_updateSleepTimer_hint);
                            break;
                        case "B22203-34046":
                            message = getString(R.string.string_dialog_updateSleepTimer_hint);
                            showToast(message);
                            return;
                        // For these codes the error info is shown directly, and the empty message
                        // makes the check below return without a second toast.
                        case "B00007-21018":
                        case "B00007-21019":
                            showToast(ManagerError.getErrorInfo(SleepTimerEditActivity.this, e));
                            message = "";
                            break;
                        case "B00002-34008":
                            message = getString(R.string.string_sleep_line_study_hint);
                            break;
                        case "B00002-34025":
                            message = getString(R.string.error_sleep_line_repeat);
                            break;
                        default:
                            message = getString(R.string.string_toast_sleepLine_save_fail);
                            break;
                    }
                    // Only HttpException branches reach this check. An empty message means a toast
                    // was already shown.
                    if(message.length() <= 0) return;
                } else {
                    message = ManagerError.getErrorInfo(SleepTimerEditActivity.this, e);
                }
                showToast(message);
            }

            @Override
            public void onNext(String next) {
                stopProgressDialog();     //dismiss progress dialog

                // On success the caller receives "_curve_action_update" with the edited curve, and
                // the activity finishes.
                Intent data = new Intent();
                data.putExtra("_curve_action", "_curve_action_update");
                Bundle bundle = new Bundle();
                bundle.putSerializable("_curve", curve);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                SleepTimerEditActivity.this.finish();
            }
        });
    }

    private void addCurve() {
        // The curve is marked as a user curve first, so one opened from a system curve is created
        // as a new user curve.
        curve.setSystemCurve(false);

        // The name rules match the update path: it must not be empty and may have at most 10
        // characters.
        if (TextUtils.isEmpty(curve.getSleepname())) {
            showToast(getString(R.string.string_sleep_line_name_hint));
            return;
        } else if (curve.getSleepname().length() > 10) {
            showToast(getString(R.string.string_sleep_line_name_length_hint));
            return;
        } else if (curve.getSleepname().length() == 0) {
            showToast(getString(R.string.string_sleep_line_week_length_hint));
            return;
        }
        if (getWeekStr().length() > 0) {
            curve.setWeek(getWeekStr().substring(1));
        } else {
            curve.setWeek("");
            showToast(getString(R.string.string_sleep_line_week_length_hint));
            return;
        }

        // As when updating, the chart's current points become the curve data sent to the server.
        ArrayList<Temperature> data = moveLineSleepTimerDetailEdit.getData();
        if(moveLineSleepTimerDetailEdit != null && data != null){
            String dataFromTemperatureList = SleepTimerUtil.getDataFromTemperatureList(data);
            curve.setData(dataFromTemperatureList);
        }

        showProgressDialog(getString(R.string.cube_ptr_refreshing));

        DataManager.instance().getBusinessRepository().createSleepLine(curve).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();

                String message = "";
                if (e instanceof HttpException) {
                    String code = ((HttpException) e).getCode();
                    switch (code) {
                        case "B00002-34008":
                            message = getString(R.string.string_sleep_line_study_keywords_hint);
                            break;
                        case "B00002-34025":
                            message = getString(R.string.error_sleep_line_repeat);
                            break;
                        // As when updating, these codes show the error info once and then return
                        // through the empty-message check.
                        case "B00007-21018":
                        case "B00007-21019":
                            showToast(ManagerError.getErrorInfo(SleepTimerEditActivity.this, e));
                            message = "";
                            break;
                        default:
                            message = getString(R.string.string_toast_sleepLine_save_fail);
                            break;
                    }
                    if(message.length() <= 0) return;
                } else {
                    message = ManagerError.getErrorInfo(SleepTimerEditActivity.this, e);
                }

                showToast(message);
            }

            @Override
            public void onNext(String next) {
                stopProgressDialog();     //dismiss progress dialog
                // The string returned on success is stored as the new curve's sleep id before the
                // curve is returned under the "_curve_action_add" tag.
                curve.setSleepid(next);

                Intent data = new Intent();
                data.putExtra("_curve_action", "_curve_action_add");
                Bundle bundle = new Bundle();
                bundle.putSerializable("_curve", curve);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                SleepTimerEditActivity.this.finish();
            }
        });
    }

    /**
     * onPause, onResume and onDestroy only call the base class. No state is saved or released
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
