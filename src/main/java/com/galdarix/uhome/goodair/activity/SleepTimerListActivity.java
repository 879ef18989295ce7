/*
 * Shows and edits the sleep curves of one device, whose MAC address comes from the launching
 * intent. loadData fetches the curves through DataManager and writes them into the adapter's
 * backing list. The add button and row clicks open SleepTimerEditActivity with request code 900,
 * and onActivityResult merges the returned curve into that same list. Toggling a row calls
 * execSleepLine or cancelSleepLine, then routes the outcome to onExecuteSleepTimerComplete or
 * onCancelSleepTimerCompleted. Those methods set the curve's start flag and show any error.
 * onCreate must call initView before initData, and initData before setListener, because each step
 * uses views or the adapter made by the one before.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.widget.SleepTimerListAdapter;
import com.galdarix.uhome.goodair.widget.SleepTimerListAdapterListener;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for row toggles, row clicks, the add button and dialog
 * cancellation, so every callback works on the same adapter and device fields.
 */
public class SleepTimerListActivity extends BaseActivity implements SleepTimerListAdapterListener, AdapterView.OnItemClickListener,
        View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = SleepTimerListActivity.class.getSimpleName();

    /**
     * Static and public so other code can set it; onRestart reloads the list once when it is true
     * and then clears it.
     */
    public static boolean isNeedReloadData = false;

    private ActionBar mActionBar;

    private Button btnAdd;
    private ListView listViewSleepTimerListDevicesList;

    /**
     * Read from the "device_mac" extra in initData and sent with every fetch, execute and cancel
     * request; it is null if the extra is absent.
     */
    private String currentDeviceMac;
    private String userId = "";

    /**
     * Its public list field is the data the rows show, and this class edits it in place, so every
     * change must be followed by notifyDataSetChanged.
     */
    private SleepTimerListAdapter listAdapter;
    /**
     * Taken from the launching intent and forwarded unchanged to SleepTimerEditActivity for both
     * add and edit.
     */
    boolean isFahrenheitType = false;

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Without a support action bar the custom title and its buttons are never installed.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        // The inflated custom view below only appears because custom display is enabled here.
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionbar_view = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView action_title = (TextView) actionbar_view.findViewById(R.id.action_title);
        action_title.setText(R.string.sleep_line_title);

        ImageButton left_Button = (ImageButton) actionbar_view.findViewById(R.id.left_icon);
        left_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton right_Button = (ImageButton) actionbar_view.findViewById(R.id.right_icon);
        right_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon runs a full reload, which replaces the list contents with a new
                // server copy.
                loadData();
            }
        });

        mActionBar.setCustomView(actionbar_view);
    }

    /**
     * Shows a progress dialog, requests the curves for a one-element MAC list and, on success,
     * replaces the adapter contents. On failure the dialog closes and a toast appears, while the
     * current list stays as it was.
     */
    private void loadData() {
        showProgressDialog(getString(R.string.cube_ptr_refreshing));

        List<String> macs = new ArrayList<>();
        macs.add(currentDeviceMac);
        DataManager.instance().getBusinessRepository().getSleepLine(macs).subscribe(new Subscriber<List<Curve>>() {

            @Override
            public void onCompleted() {
                // The dialog closes here on success, or in onError on failure.
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                // HTTP failures get a message from ManagerError; any other throwable gets the
                // generic "get sleep line failed" text.
                if (e instanceof HttpException) {
                    showToast(ManagerError.getErrorInfo(SleepTimerListActivity.this, e));
                } else {
                    showToast(getString(R.string.string_toast_sleepLine_get_sleepLine_fail));
                }
            }

            @Override
            public void onNext(List<Curve> curves) {
                // Clearing then adding replaces the whole list, so a reload never duplicates rows.
                listAdapter.list.clear();
                listAdapter.list.addAll(curves);
                // The adapter and its listener are set again before the redraw, so toggles keep
                // reaching this activity after a reload.
                listViewSleepTimerListDevicesList.setAdapter(listAdapter);
                listAdapter.setListAdapterListener(SleepTimerListActivity.this);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The list view must already be found by initView, because the adapter is attached to it here
     * before the first load starts.
     */
    protected void initData() {
        currentDeviceMac = getIntent().getStringExtra("device_mac");
        isFahrenheitType = getIntent().getBooleanExtra("device_fahrenheit_type", false);
        listAdapter = new SleepTimerListAdapter(this);
        listViewSleepTimerListDevicesList.setAdapter(listAdapter);
        loadData();
    }

    protected void initView() {
        listViewSleepTimerListDevicesList = (ListView) findViewById(R.id.listView_sleepTimerList_devicesList);
        btnAdd = (Button) findViewById(R.id.confirm_btn);
        btnAdd.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results from the edit screen (request code 900) with a non-null intent
        // change the list; every other result goes straight to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 900) {
                if (data == null) return;
                String action = data.getStringExtra("_curve_action");
                // For an update, the entry with the same sleep id is removed and the returned
                // curve is appended. For example, editing B in [A, B, C] gives [A, C, B']. When
                // the list is empty, the update is ignored.
                if (action.equals("_curve_action_update")) {
                    Curve net_curve = (Curve) data.getSerializableExtra("_curve");
                    if (listAdapter.list != null && listAdapter.list.size() > 0) {
                        for (Curve curve : listAdapter.list) {
                            if (net_curve.getSleepid().equals(curve.getSleepid())) {
                                // The loop breaks right after the removal because a for-each loop
                                // over an ArrayList would throw ConcurrentModificationException on
                                // its next step. Only the first entry with a matching id is
                                // removed.
                                listAdapter.list.remove(curve);
                                break;
                            }
                        }
                        // Both branches append at the end, so the returned curve always lands
                        // last, whether the list starts with a system curve or not.
                        if (listAdapter.list.size() > 0) {
                            boolean systemCurve = listAdapter.list.get(0).isSystemCurve();
                            if (systemCurve) { // 系统曲线
                                listAdapter.list.add(net_curve);
                            } else {
                                listAdapter.list.add(net_curve);
                            }
                        } else {
                            listAdapter.list.add(net_curve);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }

                // A delete removes the first entry whose sleep id matches. If none matches, the
                // list is unchanged but the view is still refreshed.
                if (action.equals("_curve_action_del")) {
                    Curve del_curve = (Curve) data.getSerializableExtra("_curve");

                    if (listAdapter.list != null && listAdapter.list.size() > 0) {
                        for (Curve curve : listAdapter.list) {
                            if (del_curve.getSleepid().equals(curve.getSleepid())) {
                                listAdapter.list.remove(curve);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }

                // A new curve is appended at the end of the list, including when the list is empty;
                // notifyDataSetChanged runs either way.
                if (action.equals("_curve_action_add")) {
                    Curve add_curve = (Curve) data.getSerializableExtra("_curve");
                    if (listAdapter != null && listAdapter.list != null && listAdapter.list.size() > 0) {
                        boolean systemCurve = listAdapter.list.get(0).isSystemCurve();
                        if (systemCurve) { // 系统曲线
                            listAdapter.list.add(add_curve);
                        } else {
                            listAdapter.list.add(add_curve);
                        }
                    } else if (listAdapter.list != null) {
                        listAdapter.list.add(add_curve);
                    }
                    listAdapter.notifyDataSetChanged();
                }

            }
        }
        // The superclass gets every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    /**
     * Handles the result of turning a curve off. Success marks the curve as not started. Failure
     * puts the toggle back to started, and shows a toast only when a result is given.
     */
    public void onCancelSleepTimerCompleted(boolean isSuccess, final int position, final BaseResult result) {
        if (listAdapter == null) return;
        final Curve curve = listAdapter.list.get(position);
        if (!isSuccess) {
            String message = "";
            if (result != null) {
                // The B00007 codes are passed with their info to ManagerError; the two B22200
                // codes map to fixed string resources; any other code gets the generic "unexecute
                // failed" text.
                switch (result.getRetCode()) {
                    case "B00007-21018":
                    case "B00007-21019":
                        message = ManagerError.getErrorInfo(this, result.getRetCode(), result.getRetInfo());
                        break;

                    case "B22200-34028":
                        message = getString(R.string.error_sleep_line_mac_null);
                        break;

                    case "B22200-34026":
                        message = getString(R.string.error_sleep_line_null);
                        break;

                    default:
                        message = getString(R.string.string_toast_sleepLine_unExecuteSleepLineFail);
                        break;
                }
                showToast(message);
            }

            // The toggle was switched off before the request, so a failure turns it back on to
            // match the device.
            curve.setStart(true);
        } else {
            curve.setStart(false);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Opens the editor in add mode; the new curve comes back through onActivityResult
                // with the "_curve_action_add" action.
                Intent intent = new Intent(this, SleepTimerEditActivity.class);
                intent.putExtra("device_fahrenheit_type", isFahrenheitType);
                intent.putExtra("_mode", "add_newCurve");
                startActivityForResult(intent, 900);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer_list);
        userId = PreferenceConstant.getUserId();
        // The order matters: initView finds the list view that initData needs, and initData
        // creates the adapter that setListener registers with.
        initActionBar();
        initView();
        initData();
        setListener();
    }

    /**
     * Handles the result of turning a curve on. Success marks it started; failure maps the result
     * code to a message, shows it and marks the curve not started. The code table has more entries
     * than the cancel path, such as the offline and point errors.
     */
    public void onExecuteSleepTimerComplete(boolean isSuccess, final int position, final BaseResult result) {
        if (listAdapter == null) {
            return;
        }
        final Curve curve = listAdapter.list.get(position);
        if (!isSuccess) {
            String message;
            switch (result.getRetCode()) {
                case "B00007-21018":
                case "B00007-21019":
                    message = ManagerError.getErrorInfo(this, result.getRetCode(), result.getRetInfo());
                    break;

                case "B03002-34021":
                    message = getString(R.string.error_sleep_line_offline);
                    break;

                case "B22200-34028":
                    message = getString(R.string.error_sleep_line_mac_null);
                    break;

                case "B22200-34026":
                    message = getString(R.string.error_sleep_line_null);
                    break;

                case "B22202-34011":
                    message = getString(R.string.error_conflict_with_wt);
                    break;

                case "B22202-34027":
                    message = getString(R.string.error_sleep_line_point);
                    break;

                default:
                    message = getString(R.string.string_toast_sleepLine_executeSleepLineFail);
                    break;
            }

            showToast(message);
            curve.setStart(false);
        } else {
            curve.setStart(true);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions backed by an adapter item open the editor, with that curve passed as a
        // serializable extra in edit mode.
        if (position < listAdapter.getCount()) {
            Intent intent = new Intent(this, SleepTimerEditActivity.class);
            intent.putExtra("_curve", listAdapter.getItem(position));
            intent.putExtra("_mode", "editCurve");
            intent.putExtra("device_fahrenheit_type", isFahrenheitType);
            startActivityForResult(intent, 900);
        }
    }

    @Override
    public void onItemToggleButtonChanged(final ToggleButton toggleButton, boolean isChecked, final int position) {
        final Curve curve = listAdapter.getItem(position);
        if (curve != null) {

            showProgressDialog(getString(R.string.cube_ptr_refreshing));

            if (isChecked) {
                DataManager.instance().getBusinessRepository().execSleepLine(currentDeviceMac, curve.getSleepid()).subscribe(new Subscriber<String>() {

                    // Nothing is done here; the progress dialog is closed in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopProgressDialog();
                        // HTTP failures carry their code and message into a BaseResult, so
                        // onExecuteSleepTimerComplete can pick the matching text.
                        if (e instanceof HttpException) {
                            BaseResult result = new BaseResult(((HttpException) e).getCode(), ((HttpException) e).getMessage());
                            onExecuteSleepTimerComplete(false, position, result);
                        } else {
                            // Other failures turn the toggle back off directly and show
                            // ManagerError's message for the throwable.
                            curve.setStart(false);
                            listAdapter.notifyDataSetChanged();
                            showToast(ManagerError.getErrorInfo(SleepTimerListActivity.this, e));
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        stopProgressDialog();
                        onExecuteSleepTimerComplete(true, position, null);
                    }
                });
            } else {
                // Cancelling mirrors execution, with the opposite start values: success means not
                // started, and failure restores started.
                DataManager.instance().getBusinessRepository().cancelSleepLine(currentDeviceMac, curve.getSleepid()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopProgressDialog();
                        if (e instanceof HttpException) {
                            BaseResult result = new BaseResult(((HttpException) e).getCode(), ((HttpException) e).getMessage());
                            onCancelSleepTimerCompleted(false, position, result);
                        } else {
                            // A non-HTTP failure leaves the curve running, so the toggle is set
                            // back on.
                            curve.setStart(true);
                            listAdapter.notifyDataSetChanged();
                            showToast(ManagerError.getErrorInfo(SleepTimerListActivity.this, e));
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        stopProgressDialog();
                        onCancelSleepTimerCompleted(true, position, null);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        /*
         * 返回时重新刷新数据
		 */
        if (isNeedReloadData) {
            // The flag is cleared after the reload starts, so each request triggers one refresh on
            // return.
            loadData();
            isNeedReloadData = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void setListener() {
        listViewSleepTimerListDevicesList.setOnItemClickListener(this);
        // The adapter is null only if initData has not run, which is why onCreate calls this
        // method last.
        if (listAdapter != null) {
            listAdapter.setListAdapterListener(this);
        }
    }
}
