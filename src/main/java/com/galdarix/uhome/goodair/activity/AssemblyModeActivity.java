/*
 * Lets the user pick one of two work modes with a pair of check boxes and returns the choice to
 * the caller as the int extra "result". The starting state comes from the "workMode" extra: 1
 * checks the first box, 2 the second, and any other value, including the default 0, leaves both
 * unchecked. onCheckedChanged keeps the boxes exclusive. Pressing back and tapping a row both go
 * through onBackPressed, which sets the result and finishes.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;

/**
 * 设置空调工作模式页面
 */
public class AssemblyModeActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "AssemblyModeActivity";
	private ActionBar mActionBar;
	private CheckBox[] checkBoxes = new CheckBox[2];
	/**
	 * Starting mode, read from the "workMode" extra before initUI runs. It is 0 when the extra is
	 * absent.
	 */
	private int mWorkMode = 0;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar == null)
			return;
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		TextView title = (TextView) v.findViewById(R.id.action_title);
		title.setText(getResources().getString(R.string.assembly_mode));
		ImageButton rightIcon = (ImageButton) v.findViewById(R.id.right_icon);
		rightIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.actionbar_right_placeholder));
		ImageButton leftIcon = (ImageButton) v.findViewById(R.id.left_icon);
		leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mActionBar.setCustomView(v);
	}

	private void initUI() {
		checkBoxes[0] = (CheckBox) findViewById(R.id.cb_one_to_one);
		checkBoxes[1] = (CheckBox) findViewById(R.id.cb_one_to_many);
		checkBoxes[0].setOnCheckedChangeListener(this);
		checkBoxes[1].setOnCheckedChangeListener(this);
		// Listeners are attached before this, so these setChecked calls already run
		// onCheckedChanged. A call that leaves a box's state unchanged fires no callback.
		if (mWorkMode == 1) {
			checkBoxes[0].setChecked(true);
			checkBoxes[1].setChecked(false);
		} else if (mWorkMode == 2) {
			checkBoxes[0].setChecked(false);
			checkBoxes[1].setChecked(true);
		} else {
			checkBoxes[0].setChecked(false);
			checkBoxes[1].setChecked(false);
		}
		findViewById(R.id.rl_one_to_one).setOnClickListener(this);
		findViewById(R.id.rl_one_many).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		HaierLogger.w("zn", "onBackPressed");
		Intent intent = new Intent();
		// Only a checked first box gives 1. Every other state gives 2, including neither box
		// checked after workMode 0.
		if (checkBoxes[0].isChecked()) {
			intent.putExtra("result", 1);
		} else {
			intent.putExtra("result", 2);
		}
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking one box checks the other, which re-enters this method with isChecked true and
		// unchecks the rest. So a tap on the checked box moves the choice to the other one. The
		// index 1 - i relies on there being exactly two boxes.
		if (isChecked) {
			// 如果是选中，置其他所有为“非选”。
			for (int i = 0; i < checkBoxes.length; i++) {
				if (buttonView.getId() == checkBoxes[i].getId()) {
					checkBoxes[i].setChecked(true);
				} else {
					checkBoxes[i].setChecked(false);
				}
			}
		} else {
			// 如果是非选，转而选择另一个。
			// 只有2个的情况下，直接选择另一个。
			for (int i = 0; i < checkBoxes.length; i++) {
				if (buttonView.getId() == checkBoxes[i].getId()) {
					checkBoxes[1 - i].setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_one_many:
			// Checking the second box fires onCheckedChanged, which already clears the first, so
			// the next call changes nothing. The result returned is 2.
			checkBoxes[1].setChecked(true);
			checkBoxes[0].setChecked(false);
			onBackPressed();

			break;
		case R.id.rl_one_to_one:
			checkBoxes[0].setChecked(true);
			checkBoxes[1].setChecked(false);
			onBackPressed();
			break;
		default:
			checkBoxes[0].setChecked(false);
			checkBoxes[1].setChecked(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assembly_mode);
		initActionBar();
		Intent i = getIntent();
		if (null != i) {
			mWorkMode = i.getIntExtra("workMode", 0);
			HaierLogger.w(TAG, "workMode: " + mWorkMode);
		}

		initUI();
	}

}
