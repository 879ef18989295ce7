package com.galdarix.uhome.goodair.qrcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.AssemblyModeActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.InProductSingleTypeResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.dialogs.PermissionDialog;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;

/**
 * Lets the user link an indoor model and an assembly work mode to the device given by the "mac"
 * extra. Values are cached in preferences under keys built from the mac and the user id, and are
 * sent to the server on save.
 */
public class ModelAssociationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ModelAssociationActivity.class.getSimpleName();
    private Button btnSave;
    private TextView mTvInModel;
    private TextView mTvOutModel;
    private android.support.v7.app.AlertDialog.Builder builder;
    private android.support.v7.app.ActionBar mActionBar;
    private Context mContext;
    private String mac;
    private String SP_PRODUCT_TYPE; // 拼接 mac & userId
    private String SP_WORK_MODE;
    private String SP_LEROY_MERLIN;
    private String mProductType;
    private int mWorkMode;
    private PermissionDialog.OnDialogClickListener mListener = new PermissionDialog.OnDialogClickListener() {
        @Override
        public void leftClick() {

        }

        @Override
        public void rightClick() {
            goSystemRight();
        }
    };

    /**
     * Fetches the stored type and mode. A successful result is written to preferences, and a null
     * result clears them to "" and 0. A non-OK result leaves them unchanged, so earlier cached
     * values are still shown. The UI is always refreshed from preferences, not from the response.
     */
    private void getUserProductTypeData(String mac) {
        showProgressDialog();
        DataManager.instance().getBusinessRepository().getUserProductTypeData(mac, PreferenceConstant.getUserId())
                .subscribe(new rx.functions.Action1<InProductSingleTypeResult>() {
                    @Override
                    public void call(InProductSingleTypeResult baseResult) {
                        stopProgressDialog();
                        if (baseResult != null) {
                            HaierLogger.w(TAG, "getUserProductTypeData baseResult: " + baseResult.getRetCode());
                            if (baseResult.isResultOk()) {
                                // 请求成功,设置到sp中并显示
                                String productType = baseResult.getInProductTypeValue();
                                int workMode = baseResult.getWorkMode();
                                HaierLogger.d(TAG, "get net data and set to sp: type = " + productType + ", mode = " + workMode);
                                setSP(productType, workMode);
                            }
                        } else {
                            // An empty type with mode 0 is exactly what updateUIData treats as
                            // "nothing stored", so both labels get hidden.
                            setSP("", 0);
                            HaierLogger.w(TAG, "getUserProductTypeData baseResult: null");
                        }
                        // 无论成功还是失败,请求完成后,都需要更新ui;若请求失败,则读取sp中数据,保证连接过后操作,能有后续数据显示
                        updateUIData();
                    }
                });
    }

    @SuppressLint("InflateParams")
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (null == mActionBar) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);

        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        //将自己定义的layout view设为actionbar的customNav
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(R.id.action_title);
        title.setText(getResources().getString(R.string.self_clean_related_model));
        ImageButton back = v.findViewById(R.id.left_icon);
        ImageButton menu = v.findViewById(R.id.right_icon);
        menu.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_right_placeholder));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(v);
    }

    /**
     * 重新设置权限dialog监听，用于处理再次启动app而本地存在dialog的情况
     */
    private void resetPermissionDialog(Bundle savedInstanceState) {
        // 只有本地存储有dialog时需要处理
        if (savedInstanceState != null) {
            // The tag must match the one passed to show() in showSetPermDialog. A dialog restored
            // by the fragment manager gets mListener attached again here.
            PermissionDialog dialog = (PermissionDialog) getSupportFragmentManager().findFragmentByTag("dia_frg_tag_scan");
            if (dialog == null)
                return;
            dialog.setOnDialogClickListener(mListener);
        }
    }

    /**
     * Only an OK result caches the values, returns RESULT_OK and closes the page. The return skips
     * the failure toast. A null or non-OK result keeps the page open and leaves preferences
     * untouched.
     */
    private void saveProductAndAssemblyModel(String productType, int workMode) {
        showProgressDialog();
        DataManager.instance().getBusinessRepository().saveUserProductTypeData(PreferenceConstant.getUserId(), mac, productType, workMode)
                .subscribe(new rx.functions.Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        stopProgressDialog();
                        if (baseResult != null) {
                            HaierLogger.w(TAG, "saveProductAndAssemblyModel baseResult: " + baseResult.getRetCode());
                            if (baseResult.isResultOk()) {
                                // 请求成功,设置到sp中并关闭页面
                                HaierLogger.d(TAG, "save date to sp: " + productType + ", " + workMode);
                                setSP(productType, workMode);
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        } else {
                            HaierLogger.w(TAG, "saveProductAndAssemblyModel baseResult: null");
                        }
                        Toast.makeText(ModelAssociationActivity.this, R.string.group_control_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The keys are built in onCreate from mac and user id, so this must not run before them. Every
     * write also resets the third flag to false.
     */
    private void setSP(String productType, int workMode) {
        DataManager.instance().getPreference().put(SP_PRODUCT_TYPE, productType);
        DataManager.instance().getPreference().put(SP_WORK_MODE, Integer.valueOf(workMode));
        DataManager.instance().getPreference().put(SP_LEROY_MERLIN, Boolean.FALSE);
    }

    /**
     * 更新ui显示
     *
     * @param isDataIn 内部是否有数据
     */
    private void setUIData(boolean isDataIn) {
        if (isDataIn) {
            mTvInModel.setVisibility(View.VISIBLE);
            mTvOutModel.setVisibility(View.VISIBLE);
            mTvInModel.setText(mProductType);
            // Mode 1 shows one-by-one and mode 2 shows multi-split. Any other mode leaves the
            // label visible but empty.
            if (mWorkMode == 1) {
                mTvOutModel.setText(R.string.one_by_one);
            } else if (mWorkMode == 2) {
                mTvOutModel.setText(R.string.multi_split_type);
            } else {
                mTvOutModel.setText("");
            }
        } else {
            mTvInModel.setVisibility(View.INVISIBLE);
            mTvOutModel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示打开相机权限
     */
    private void showSetPermDialog() {
        PermissionDialog dialog = PermissionDialog.newInstance(
                getString(R.string.scan_per_close_title),
                getString(R.string.scan_per_close_content));
        dialog.setOnDialogClickListener(mListener);
        dialog.show(getSupportFragmentManager(), "dia_frg_tag_scan");
    }

    private void startActivity() {
        if (LocalUtil.isItaly()) { // 意大利,扫码
            // Runtime camera permission exists only from API 23. Request code 4 is matched in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 扫码需要android6.0动态权限支持
                requestPermissions(new String[]{Manifest.permission.CAMERA}, Const.REQ_PERMISSION);
            } else {
                startActivity1();
            }
        } else {
            startActivity2();
        }
    }

    /**
     * 扫码配置~意大利
     */
    private void startActivity1() {
        Intent intent = new Intent(mContext, ScanManualActivity.class);
        intent.putExtra("inner", true);
        // Both model pickers use request code 1 with "inner" set to true. onActivityResult expects
        // result code 2 with "model" and "inner" extras.
        startActivityForResult(intent, 1);
    }

    /**
     * 手动配置
     */
    private void startActivity2() {
        Intent intent = new Intent(mContext, ManualActivity.class);
        intent.putExtra("inner", true);
        startActivityForResult(intent, 1);
    }

    private void startAssemblyModeActivity() {
        Intent intent = new Intent(this, AssemblyModeActivity.class);
        intent.putExtra("workMode", mWorkMode);
        // Request code 3 is matched in onActivityResult together with RESULT_OK (-1).
        startActivityForResult(intent, 3);
    }

    private void updateUIData() {
        mProductType = DataManager.instance().getPreference().getString(SP_PRODUCT_TYPE, "");
        mWorkMode = DataManager.instance().getPreference().getInt(SP_WORK_MODE, 0);
        HaierLogger.d(TAG, "updateUIData: productType = " + mProductType + ", workMode = " + mWorkMode);
        // If either value is missing, both labels are hidden. For example, type "X" with mode 0
        // shows nothing.
        if (TextUtils.isEmpty(mProductType) || mWorkMode == 0) {
            setUIData(false);
        } else {
            setUIData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HaierLogger.w("zn", "onActivityResult requestCode: " + requestCode + ",resultCode: " + resultCode);
        // Request 1 expects custom result code 2, not RESULT_OK. The "inner" flag decides which
        // label receives the model text.
        if (1 == requestCode && 2 == resultCode) {
            boolean isInner = data.getBooleanExtra("inner", false);
            String model = data.getStringExtra("model");
            if (isInner) {
                mTvInModel.setVisibility(View.VISIBLE);
                mTvInModel.setText(model);
            } else {
                mTvOutModel.setVisibility(View.VISIBLE);
                mTvOutModel.setText(model);
            }
        } else if (3 == requestCode && -1 == resultCode) {
            HaierLogger.w("zn", "onActivityResult");
            mTvOutModel.setVisibility(View.VISIBLE);
            // A missing "result" extra yields -1. Like any value other than 1, it shows the
            // multi-split label, while mWorkMode keeps the raw value.
            int result = data.getIntExtra("result", -1);
            mWorkMode = result;
            mTvOutModel.setText(this.getString(result == 1 ? R.string.one_by_one : R.string.multi_split_type));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_in_associate:
            case R.id.ibtn_in:
                startActivity();
                break;

            case R.id.rl_out_associate:
            case R.id.ibtn_out:
                startAssemblyModeActivity();
                break;

            case R.id.btn_save_inproduct:
                String model = mTvOutModel.getText().toString();
                // The mode comes from the label text, not from mWorkMode. Text equal to the
                // one-by-one string gives 1. Anything else, including an empty label, gives 2.
                int workMode = model.equals(getString(R.string.one_by_one)) ? 1 : 2;
                saveProductAndAssemblyModel(mTvInModel.getText().toString(), workMode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_association);

        Intent intent = getIntent();
        if (intent != null) {
            mac = intent.getStringExtra("mac");
            HaierLogger.w(TAG, "DEV MAC: " + mac);
        }

        mContext = this;
        initActionBar();
        // Keys combine mac and user id. For example, mac "A1" and user "7" give
        // "self_clean_inproduct_A1_7", and a null mac is concatenated as "null". They must exist
        // before getUserProductTypeData, whose callback writes and reads them.
        SP_PRODUCT_TYPE = "self_clean_inproduct_" + mac + "_" + PreferenceConstant.getUserId();
        SP_WORK_MODE = "self_clean_assembly_" + mac+ "_" + PreferenceConstant.getUserId();
        SP_LEROY_MERLIN = "self_leroy_merlin_" + mac+ "_" + PreferenceConstant.getUserId();
        HaierLogger.d(TAG, "SP_PRODUCT_TYPE = " + SP_PRODUCT_TYPE);
        HaierLogger.d(TAG, "SP_WORK_MODE = " + SP_WORK_MODE);

        findViewById(R.id.rl_in_associate).setOnClickListener(this);
        findViewById(R.id.rl_out_associate).setOnClickListener(this);
        mTvInModel = (TextView) findViewById(R.id.tv_in_model);
        mTvOutModel = (TextView) findViewById(R.id.tv_out_model);
        findViewById(R.id.btn_save_inproduct).setOnClickListener(this);
        findViewById(R.id.ibtn_in).setOnClickListener(this);
        findViewById(R.id.ibtn_out).setOnClickListener(this);

        // 重新设置权限dialog监听，用于处理再次启动app而本地存在dialog的情况
        resetPermissionDialog(savedInstanceState);

        // 获取数据
        getUserProductTypeData(mac);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Const.REQ_PERMISSION) {
            // An empty grantResults, as from a cancelled request, also leads to the settings
            // dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity1();
            } else {
                showSetPermDialog();
            }
        }
    }
}
