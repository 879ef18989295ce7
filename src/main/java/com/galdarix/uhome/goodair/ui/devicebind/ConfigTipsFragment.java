/*
 * Walks the user through a list of four device-binding tips and hands off to a host listener once
 * the tips are done. onCreate restores the bind type, device type info and current step from saved
 * state or arguments. onCreateView builds one row per step and calls step() to draw the done,
 * current and future rows. onNext and handleBackPress then move the shared mCurTipStep counter
 * forward or back. When next is pressed on the last reachable step, the fragment checks the
 * phone's Wi-Fi and asks the listener for page 3 (smartlink) or page 9 (any other bind type).
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.DoubleClickUtil;
import com.galdarix.uhome.goodair.utils.LocalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConfigTipsFragment extends BaseFragment{
    public static final String TAG = "CTF lyl";
    /**
     * A caller can pass this step under KEY_STEP to open on the last tip. onCreate treats it like
     * any out-of-range value and turns it into TIPS_STEP_COUNT - 2, which is 2.
     */
    public static final int LAST_SETP = -1;

    public static final String KEY_STEP = "tips_step";
    /**
     * initView builds this many rows, so each device branch must supply at least this many
     * strings. Only rows 0 to TIPS_STEP_COUNT - 2 can become current, because onCreate and onNext
     * clamp the counter there, so the fourth row stays hidden.
     */
    private static final int TIPS_STEP_COUNT = 4;

    @BindView(R.id.config_device_tips_layout)
    protected LinearLayout mTipLayout;
    @BindView(R.id.config_device_tips_image)
    protected ImageView mTipsImage;

    private onBtnClickListener mBtnClickListener;
    private Unbinder mUnbinder;
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    private int mCurTipStep = 0;

    /**
     * Device types 2, 3 and 4 share the first, third and fourth texts and differ only in the
     * second. Every other type uses the generic texts, with a different first text when
     * LocalUtil.isSpecial() is true.
     */
    private void initView(LayoutInflater inflater) {
        List<SpannableStringBuilder> stringList = new ArrayList<>();
        switch (mTypeInfo.getType()) {
            case 2:
                // 净化器 F480
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_1)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_2_purifier_f480)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_3)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_softap_1)));
                break;
            case 3:
                // 空气魔方
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_1)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_2_margic_cube)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_3)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_softap_1)));
                break;
            case 4:
                // 桌面净化器
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_1)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_2_desktop_purifier)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_smartlink_3)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_softap_1)));
                break;
            default:
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue));
                if (LocalUtil.isSpecial()) {
                    stringList.add(new SpannableStringBuilder(getString(R.string.config_device_tips_special_1_ac)));
                } else {
                    stringList.add(new SpannableStringBuilder(getString(R.string.config_device_tips_1_ac)));
                }
                stringList.add(new SpannableStringBuilder(getString(R.string.config_device_tips_2_ac)));
                stringList.add(new SpannableStringBuilder(getString(R.string.config_device_tips_3_ac)));
                stringList.add(new SpannableStringBuilder(getString(R.string.add_devices_tips_kt_softap_1)));
                break;
        }
        initView(inflater, stringList);

    }

    /**
     * Rows are added in order, so child i of mTipLayout is step i, which step() relies on when it
     * calls getChildAt. The number shown on each row is one-based, so row 0 reads 1, and the
     * connector line appears from the second row on.
     */
    private void initView(LayoutInflater inflater, List<SpannableStringBuilder> stringList) {
        for(int i = 0; i < TIPS_STEP_COUNT; i++) {
            View tipsStep = inflater.inflate(R.layout.config_device_tips_layout, null);
            ((TextView)tipsStep.findViewById(R.id.config_device_tips_step)).setText("" + (i + 1));
            if (i > 0) {
                tipsStep.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            ((TextView)tipsStep.findViewById(R.id.config_device_tips_text)).setText(stringList.get(i));
            LinearLayout.LayoutParams spl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            spl.leftMargin = spl.rightMargin = (int)getResources().getDimension(R.dimen.normal_padding_side);
            // requireNonNull throws if the fragment has no activity at this point.
            spl.topMargin = (int)DimensionPixelUtil.dip2px(Objects.requireNonNull(getActivity()), 5);
            mTipLayout.addView(tipsStep, spl);
        }
    }

    public interface onBtnClickListener {
        void onNextClick(int nextPage, Bundle bundle);
        void onBackClick(int nextPage, Bundle bundle);
    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public ConfigTipsFragment() {

    }

    public static ConfigTipsFragment newInstance(Bundle args) {
        ConfigTipsFragment fragment = new ConfigTipsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * For types 2, 3 and 4 the array entries stay 0, so no step drawable id is chosen. Other types
     * get one drawable per step, with a Fahrenheit variant at index 2 when isSpecial() is true and
     * the first picture reused at index 3. When isSpecial() is true, step 0 shows
     * pic_bangdingprompt for every type. step must be 0 to 3, or the array index throws.
     */
    private void setStepImage(int step){
        int[] imageIdArray = new int[4];
        int deviceType = mTypeInfo.getType();

        switch (deviceType) {
            case 2:
            case 3:
            case 4:
                // 这些设备不设置步骤图片
                break;
            default:
                imageIdArray[0] = R.drawable.config_tips_step1_img;
                imageIdArray[1] = R.drawable.config_tips_step2_img;
                if (LocalUtil.isSpecial()) {
                    imageIdArray[2] = R.drawable.config_tips_step3_img_fahrenheit;
                } else {
                    imageIdArray[2] = R.drawable.config_tips_step3_img;
                }
                // 第四步暂用第一步的图片
                imageIdArray[3] = R.drawable.config_tips_step1_img;
                break;
        }
        if (LocalUtil.isSpecial() && step == 0) {
            mTipsImage.setImageResource(R.drawable.pic_bangdingprompt);
        } else {
            mTipsImage.setImageResource(imageIdArray[step]);
        }
    }

    /**
     * For example, step(1) draws row 0 grey with its check mark, row 1 black without a check, and
     * hides rows 2 and 3.
     */
    private void step(int stepIndex) {
        setStepImage(stepIndex);
        for (int i = 0; i < stepIndex; i++) {
            View viewTipsStep = mTipLayout.getChildAt(i);
            // 完成的步骤需要设置为Visible
            viewTipsStep.setVisibility(View.VISIBLE);
            TextView viewText = viewTipsStep.findViewById(R.id.config_device_tips_text);
            viewText.setVisibility(View.VISIBLE);
            viewText.setTextColor(getResources().getColor(R.color.dimgrey));
            ImageView viewCheck = viewTipsStep.findViewById(R.id.config_device_tips_check);
            viewCheck.setVisibility(View.VISIBLE);
        }

        View viewTipsStep = mTipLayout.getChildAt(stepIndex);
        // 当前的步骤需要设置为Visible
        viewTipsStep.setVisibility(View.VISIBLE);
        TextView viewText = viewTipsStep.findViewById(R.id.config_device_tips_text);
        viewText.setVisibility(View.VISIBLE);
        viewText.setTextColor(getResources().getColor(R.color.black));
        ImageView viewCheck = viewTipsStep.findViewById(R.id.config_device_tips_check);
        viewCheck.setVisibility(View.INVISIBLE);

        // The pre-increment starts this loop one row past the current one. It changes only the
        // local copy, not mCurTipStep.
        for (int i = ++stepIndex; i < TIPS_STEP_COUNT; i++) {
            viewTipsStep = mTipLayout.getChildAt(i);
            // 将来的步骤需要设置为Invisible
            viewTipsStep.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false when the fragment is detached, so the caller handles back itself. On the first
     * tip it asks the listener for page 1 with only the bind type. Otherwise it moves back one tip
     * and redraws. It returns true even when no listener is set.
     */
    boolean handleBackPress() {
        if (getActivity() == null) return false;
        if (mCurTipStep == 0) {
            Bundle args = new Bundle();
            args.putString("bindType", mBindType);
            if (mBtnClickListener != null) {
                mBtnClickListener.onBackClick(1, args);
            }
            return true;
        }
        step(--mCurTipStep);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated fragment resumes at its
        // current step rather than the step it was launched with.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
            if (args == null) return;
        }
        mBindType = args.getString("bindType", "smartlink");
        mTypeInfo = (DeviceTypeInfo) args.getSerializable("device_type_item");
        mCurTipStep = args.getInt(KEY_STEP, 0);
        // Any step of 2 or more, or below 0, becomes 2. For example, LAST_SETP (-1) and a saved 3
        // both open on the third tip, while 0 and 1 are kept.
        if (mCurTipStep >= (TIPS_STEP_COUNT - 2) || mCurTipStep < 0) {
            mCurTipStep = TIPS_STEP_COUNT - 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_device_tips, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        initView(inflater);

        step(mCurTipStep);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.btn_next)
    protected void onNext() {
        DoubleClickUtil.isDoubleClick(1000L);
        int nextPage = 0;
        Bundle args = new Bundle();

        mCurTipStep ++;
        String connectedSSID = getConnectedSSID();
        // True means the fragment stays on this screen and redraws the current step instead of
        // handing off.
        boolean shouldBack = false;
        if ("smartlink".equals(mBindType)) {
            if (mCurTipStep >= TIPS_STEP_COUNT - 1) {
                mCurTipStep = TIPS_STEP_COUNT - 2;
                shouldBack = !checkWifiValid(connectedSSID);
            } else {
                shouldBack = true;
            }

        } else {
            if (mCurTipStep >= TIPS_STEP_COUNT - 1) {
                mCurTipStep = TIPS_STEP_COUNT - 2;
            } else {
                shouldBack = true;
            }
        }
        if (shouldBack) {
            step(mCurTipStep);
            return;
        }
        // 验证手机所连接的Wi-Fi状态
        if (!checkWiFiNetworkState()) {
            return;
        }
        if ("smartlink".equals(mBindType)) {
            args.putString("bindType", mBindType);
            args.putSerializable("device_type_item", mTypeInfo);
            nextPage = 3;
            if (mBtnClickListener != null) {
                mBtnClickListener.onNextClick(nextPage, args);
            }
        } else {
            nextPage = 9;
            args.putString("bindType", mBindType);
            args.putSerializable("device_type_item", mTypeInfo);
            if (mBtnClickListener != null) {
                mBtnClickListener.onNextClick(nextPage, args);
            }
        }
    }

    /**
     * Writes the same keys that onCreate reads, so the step survives recreation and is clamped
     * again there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
        outState.putInt(KEY_STEP, mCurTipStep);
        super.onSaveInstanceState(outState);
    }
}
