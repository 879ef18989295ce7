/*
 * Builds an air-conditioner settings form in code: a power toggle, a mode radio group, a 16–30
 * temperature picker and a wind radio group. It preloads the form from the "lastCommandCode" extra
 * and, on OK, encodes the form back into a command string. Each radio button's id is its array
 * index plus one. showCommand uses this to select a button from a decoded value, and saveMode uses
 * it to turn the checked id back into the index passed to ACCommandUtils.processCommand. The
 * received "sceneType" and "deviceMacs" extras are passed on to the option screen unchanged.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;

import java.util.HashMap;

/**
 * Picks the state (power, mode, temperature, wind) the scene's air conditioners are set to. OK
 * goes back to GeofenceOptionAcitivity in TYPE_SET with the selected MACs ("deviceMacs") and the
 * command built by ACCommandUtils ("commandCode").
 */
public class GeofenceSetModeActivity extends BaseActivity {

    /**
     * The array index is the number exchanged with ACCommandUtils in both directions: a decoded
     * mode n checks the button for MODES[n], and that button sends n back.
     */
    private static final ACModeEnum[] MODES = {ACModeEnum.REFRIGERATE, ACModeEnum.HEATING,
            ACModeEnum.DEHUMIDIFY, ACModeEnum.BLOWING, ACModeEnum.SMART};
    /**
     * Same index rule as MODES: a decoded wind 0 selects HIGH, and AUTOMATIC is last at index 3.
     */
    private static final ACWindEnum[] WINDS = {ACWindEnum.HIGH, ACWindEnum.MEDIUM, ACWindEnum.LOW,
            ACWindEnum.AUTOMATIC};

    private ACCommandUtils mUtils;
    private ToggleButton mPower;
    private RadioGroup mModeGroup;
    private NumberPicker mTemperature;
    private RadioGroup mWindGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUtils = new ACCommandUtils(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mPower = new ToggleButton(this);
        mPower.setChecked(true);
        content.addView(mPower);
        mModeGroup = new RadioGroup(this);
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1, so REFRIGERATE gets id 1 and HEATING id 2; the same numbering is
            // used in the wind loop.
            button.setId(i + 1);
            button.setText(mUtils.getModeName(MODES[i]));
            mModeGroup.addView(button);
        }
        content.addView(mModeGroup);
        mTemperature = new NumberPicker(this);
        // The picker offers whole degrees from 16 to 30 inclusive, and its value is sent to
        // processCommand as is.
        mTemperature.setMinValue(16);
        mTemperature.setMaxValue(30);
        content.addView(mTemperature);
        mWindGroup = new RadioGroup(this);
        for (int i = 0; i < WINDS.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(mUtils.getWindName(WINDS[i]));
            mWindGroup.addView(button);
        }
        content.addView(mWindGroup);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        // This has to run after every widget above exists, because showCommand writes into all
        // four of them.
        showCommand(getIntent().getStringExtra("lastCommandCode"));
        initActionBar();
    }

    /**
     * Starts from the scene's last command, or from on / cool / 26 / auto wind.
     */
    private void showCommand(String commandCode) {
        // A null map from processCommandItem is treated as empty, so every field falls back to its
        // default.
        HashMap<String, Integer> values = mUtils.processCommandItem(commandCode);
        if (values == null) {
            values = new HashMap<>();
        }
        // Power is off only when "open" is exactly 0; a missing key or any other number leaves it
        // on.
        mPower.setChecked(!Integer.valueOf(0).equals(values.get("open")));
        // A decoded mode n checks id n+1: mode 1 gives id 2, which is HEATING. With no mode, id 1
        // (REFRIGERATE) is checked.
        mModeGroup.check(values.containsKey("mode") ? values.get("mode") + 1 : 1);
        // With no decoded temperature the picker starts at 26.
        mTemperature.setValue(values.containsKey("temp") ? values.get("temp") : 26);
        // With no decoded wind, id WINDS.length (4) is checked, which is AUTOMATIC; a decoded wind
        // 0 gives id 1, which is HIGH.
        mWindGroup.check(values.containsKey("wind") ? values.get("wind") + 1 : WINDS.length);
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout, null);
        view.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.action_title);
        title.setText(R.string.smart_scene_actionbar_title3);
        TextView right = (TextView) view.findViewById(R.id.right_icon);
        right.setText(R.string.ok);
        right.setCompoundDrawables(null, null, null, null);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMode();
            }
        });
        actionBar.setCustomView(view);
    }

    private void saveMode() {
        // Power is sent as 1 or 0. Each checked id minus one gives the array index back: id 2 in
        // the mode group sends 1. showCommand always checks one button per group, and a tapped
        // radio button cannot be unchecked, so an index is present.
        String commandCode = mUtils.processCommand(mPower.isChecked() ? 1 : 0,
                mModeGroup.getCheckedRadioButtonId() - 1, mTemperature.getValue(),
                mWindGroup.getCheckedRadioButtonId() - 1);
        Intent intent = new Intent(this, GeofenceOptionAcitivity.class);
        // CLEAR_TOP closes the device selection and recreates the option screen with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A missing sceneType is forwarded as 2.
        intent.putExtra("sceneType", getIntent().getIntExtra("sceneType", 2));
        intent.putExtra("dataType", GeofenceOptionAcitivity.TYPE_SET);
        // The MAC collection is forwarded in whatever Serializable form the previous screen put
        // it.
        intent.putExtra("deviceMacs", getIntent().getSerializableExtra("deviceMacs"));
        intent.putExtra("commandCode", commandCode);
        startActivity(intent);
        finish();
    }
}
