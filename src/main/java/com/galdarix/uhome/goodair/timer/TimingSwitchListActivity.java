/*
 * Shows the timers of one air conditioner, chosen by the MAC address passed in the intent, and
 * lets the user turn each timer on or off or open a detail screen to create or edit one.
 * getTimingTasks fetches every task from the business repository. It then hands the list to
 * ParseResultTask, which filters by MAC and by a fixed set of type strings, and builds
 * TimingSwitchItem rows with repeat and description text. onPostExecute swaps those rows into
 * mTimingSwitchItemList, and TimingSwitchListAdapter renders them. A toggle click flows through
 * mSwitchListAdapterListener to setTimingTaskStatus, whose callbacks call
 * onExecuteTimingSwitchComplete to store the final state on the row. mStatusChanged makes
 * onBackPressed send a local broadcast.
 */
package com.galdarix.uhome.goodair.timer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.TimingSwitchItem;
import com.galdarix.uhome.goodair.data.bean.TimingTask;
import com.galdarix.uhome.goodair.data.bean.ValueBean;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.SleepTimerUtil;
import com.galdarix.uhome.goodair.utils.TemperatureUtil;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Subscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the create button and implements onCancel, which only stops the
 * progress dialog when a dialog calls back into this activity.
 */
public class TimingSwitchListActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "TimingSwitchListActivity";

    /**
     * Read from the "device_mac" extra, forwarded to TimingDetailsActivity, and compared with each
     * task's MAC during parsing; parsing calls equals on it, so it must be non-null by then.
     */
    private String mDeviceMac;
    /**
     * Read from the "device_type" extra with default 1; only the values 5 and 6 change the label
     * the mode mappers return for their index-4 mode.
     */
    private int mDeviceType;
    /**
     * Assigned only when the device manager returns an AirConditionDevice; the mode mappers read
     * its subtype, and getTempValue reads isFahrenheitType.
     */
    private AirConditionDevice mDevice;

    private ListView mListView;
    private Button mCreateTiming;

    /**
     * Backing data for the adapter; onPostExecute replaces the reference wholesale, so the adapter
     * must read this field on each call rather than keep its own copy.
     */
    private List<TimingSwitchItem> mTimingSwitchItemList = new ArrayList<>();
    private TimingSwitchListAdapter mTimingSwitchListAdapter;

    /**
     * Bridges a row's toggle click to the server request, using the row's task id; a position
     * whose item is null sends nothing.
     */
    TimingSwitchListAdapterListener mSwitchListAdapterListener = new TimingSwitchListAdapterListener() {

        @Override
        public void onItemToggleButtonChanged(ToggleButton compoundButton, boolean isChecked, int position) {
            TimingSwitchItem item = (TimingSwitchItem) mTimingSwitchListAdapter.getItem(position);
            if (item != null) {
                setTimingTaskStatus(position, item.mTaskId, isChecked);
            }
        }
    };

    /**
     * Set to true on any toggle click, before the server answers, and never reset; it only decides
     * whether leaving the screen broadcasts a change.
     */
    private boolean mStatusChanged;

    private static final String STR_ZER = "0";

    private DeviceManager getDeviceManager() {
        return UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
    }

    /**
     * Shows the loading dialog and requests all timing tasks. On success the dialog is stopped,
     * and ParseResultTask shows its own dialog until parsing ends. On error the current list stays
     * as it is and only a toast appears. Called from onCreate, the action bar refresh button and a
     * successful return from the detail screen.
     */
    private void getTimingTasks() {
        showProgressDialog(getString(R.string.string_loading));

        DataManager.instance().getBusinessRepository().getTimingTask().subscribe(new Subscriber<List<TimingTask>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                showToast(ManagerError.getErrorInfo(TimingSwitchListActivity.this, e));
            }

            @Override
            public void onNext(List<TimingTask> timingTasks) {
                // Stopped here because ParseResultTask.onPreExecute opens a new loading dialog and
                // onPostExecute closes it.
                stopProgressDialog();

                // Parsing runs off the main thread on the shared serial executor.
                // The result is delivered back in onPostExecute.
                new ParseResultTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, timingTasks);
            }
        });
    }

    /**
     * Maps a server code from a failed turn-off request to a toast and returns true unless the
     * code is "00000". An unlisted code falls back to string_close_timing_failed. For example,
     * "B00002-34016" shows string_close_time_expired and returns true. The caller ignores the
     * return value.
     */
    private boolean handleCloseStatusError(String code) {
        boolean isError = true;

        int strId = R.string.string_close_timing_failed;
        switch (code) {
            case "B22200-34013":
                strId = R.string.string_timing_not_exist;
                break;
            case "B00002-34016":
                strId = R.string.string_close_time_expired;
                break;
            case "00000":
                isError = false;
                break;
        }

        if (isError) {
            showToast(getString(strId));
        }

        return isError;
    }

    /**
     * Same scheme as handleCloseStatusError for a failed turn-on request, with more cases.
     * "B22202-34011" and "B22202-34012" share string_time_sleep_open_conflict, "B00002-34019"
     * gives string_open_time_conflict, and any other code except "00000" gives
     * string_open_timing_failed.
     */
    private boolean handleStartStatusError(String code) {
        boolean isError = true;

        int strId = R.string.string_open_timing_failed;
        switch (code) {
            case "B22200-34013":
                strId = R.string.string_timing_not_exist;
                break;
            case "B00002-34016":
                strId = R.string.string_open_time_expired;
                break;
            case "B22202-34011":
            case "B22202-34012":
                strId = R.string.string_time_sleep_open_conflict;
                break;
            case "B00002-34019":
                strId = R.string.string_open_time_conflict;
                break;
            case "00000":
                isError = false;
                break;
        }

        if (isError) {
            showToast(getString(strId));
        }

        return isError;
    }

    /**
     * Replaces the default action bar content with a custom layout holding a title, a left button
     * and a right button; nothing is set up when there is no support action bar.
     */
    private void initActionBar() {
        final android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }

        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);

        ab.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.actionbar_layout, null);
        // 设置action bar标题
        TextView title = customView.findViewById(R.id.action_title);
        title.setText(R.string.default_timing_task_name);

        // Routed through onBackPressed, so the change broadcast also fires when the user leaves
        // with this button.
        ImageButton leftIt = customView.findViewById(R.id.left_icon);
        leftIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 设置右按钮
        ImageButton rightIt = customView.findViewById(R.id.right_icon);
        // Acts as a refresh: it refetches and reparses the full task list.
        rightIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimingTasks();
            }
        });

        ab.setCustomView(customView);
    }

    /**
     * Wires the list to the adapter and the create button to onClick. A row click opens
     * TimingDetailsActivity with the MAC and the row's item, cast to Serializable, under request
     * code 100, the code onActivityResult checks before reloading.
     */
    private void initViews() {
        mListView = findViewById(R.id.listview);
        mTimingSwitchListAdapter = new TimingSwitchListAdapter();

        mListView.setAdapter(mTimingSwitchListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent it = new Intent(TimingSwitchListActivity.this, TimingDetailsActivity.class);
                it.putExtra("device_mac", mDeviceMac);
                it.putExtra("item", (Serializable) mTimingSwitchItemList.get(position));
                startActivityForResult(it, 100);
            }
        });

        mCreateTiming = findViewById(R.id.create_new);
        mCreateTiming.setOnClickListener(this);
    }

    /**
     * Sends the requested on/off state for one task. On success the row keeps the requested state.
     * On failure a message is chosen, then the row is set to the opposite state, undoing the flip
     * the ToggleButton already made on screen. Codes "B00007-21019" and "B00007-21018" go to
     * ManagerError with code and message. Other HTTP codes go to the start or close handler,
     * depending on which state was requested. Non-HTTP errors get the generic error text.
     */
    private void setTimingTaskStatus(final int position, final String id, final boolean status) {
        showProgressDialog("");

        DataManager.instance().getBusinessRepository().setTimingTaskStatus(id, status)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopProgressDialog();

                        if (e instanceof HttpException) {
                            String code = ((HttpException) e).getCode();
                            String message = e.getMessage();

                            if ("B00007-21019".equals(code) || "B00007-21018".equals(code)) {
                                showToast(ManagerError.getErrorInfo(TimingSwitchListActivity.this, code, message));
                            } else {
                                if (status) {
                                    handleStartStatusError(code);
                                } else {
                                    handleCloseStatusError(code);
                                }
                            }

                        } else {
                            showToast(ManagerError.getErrorInfo(TimingSwitchListActivity.this, e));
                        }

                        // Example: the user switches a timer on (status true), the server rejects
                        // it, and the row is written back as off (false).
                        onExecuteTimingSwitchComplete(!status, position);
                    }

                    @Override
                    public void onNext(String id) {
                        stopProgressDialog();
                        onExecuteTimingSwitchComplete(status, position);
                    }
                });
    }

    /**
     * Reloads only for request code 100 with RESULT_OK, so a detail screen closed without saving
     * leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            getTimingTasks();
        }
    }

    /**
     * Broadcasts the device-changed action only when at least one toggle was clicked on this
     * screen; LocalBroadcastManager delivers it only to receivers in this process.
     */
    @Override
    public void onBackPressed() {
        if (mStatusChanged) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed"));
        }

        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    /**
     * Only the create button is handled; the "type" extra set to "create" and the missing "item"
     * extra tell the detail screen to start a new timer instead of editing one.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.create_new) {
            Intent it = new Intent(this, TimingDetailsActivity.class);
            it.putExtra("type", "create");
            it.putExtra("device_mac", mDeviceMac);
            startActivityForResult(it, 100);
        }
    }

    /**
     * The order matters: the action bar and views are built before getTimingTasks, because parsing
     * results go straight into the adapter. When the MAC does not resolve to an AirConditionDevice
     * (including no device), the method returns after setContentView. In that case no adapter is
     * set and nothing is loaded, so the list stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timing_switch_list_layout);
        mDeviceMac = getIntent().getStringExtra("device_mac");

        mDeviceType = getIntent().getIntExtra("device_type", 1);

        UpDevice device = getDeviceManager().getDevice(mDeviceMac);

        if (device instanceof AirConditionDevice) {
            mDevice = (AirConditionDevice) device;
        } else {
            return;
        }

        initActionBar();
        initViews();

        getTimingTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes the final state to the row's setStart and notifies the adapter so getView rebinds the
     * toggle; nothing happens if the adapter was never created.
     */
    public void onExecuteTimingSwitchComplete(boolean status, int position) {
        if (mTimingSwitchListAdapter == null) {
            return;
        }

        TimingSwitchItem item = (TimingSwitchItem) mTimingSwitchListAdapter.getItem(position);
        item.setStart(status);
        mTimingSwitchListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Callback the adapter uses to report a toggle click with the button, its new checked state
     * and the row position.
     */
    public interface TimingSwitchListAdapterListener {
        void onItemToggleButtonChanged(ToggleButton compoundButton, boolean isChecked, int position);
    }

    /**
     * Reads mTimingSwitchItemList on every call, so a replaced list shows up after
     * notifyDataSetChanged; row ids are just positions.
     */
    class TimingSwitchListAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        /**
         * Created on first use and reused for every row inflation.
         */
        private LayoutInflater getInflater() {
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(TimingSwitchListActivity.this);
            }
            return mLayoutInflater;
        }

        @Override
        public int getCount() {
            return mTimingSwitchItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTimingSwitchItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern: a new row caches its child views in its tag, and a recycled
         * row reads them back. The click listener is set again on every bind so a recycled row
         * reports its current position. It is a click listener, not a checked-change listener, so
         * setChecked during binding never sends a server request.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getInflater().inflate(R.layout.item_timing_switch_list_item_layout, null);

                holder.title = convertView.findViewById(R.id.title);
                holder.repeat = convertView.findViewById(R.id.repeat);
                holder.enable = convertView.findViewById(R.id.enable);
                holder.description = convertView.findViewById(R.id.description);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TimingSwitchItem item = mTimingSwitchItemList.get(position);

            // A null entry makes this return null instead of a row view, after logging.
            if (item == null) {
                HaierDebug.log(TAG, "getView item is null");
                return null;
            }

            holder.enable.setChecked(item.mIsEnable);
            holder.repeat.setText(item.mRepeat);

            if (RtlUtil.isLayoutDirectionRtl(TimingSwitchListActivity.this)) {
                holder.title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }

            holder.title.setText(item.mTitle);
            holder.description.setText(item.mDescribe);

            // ToggleButton flips its checked state before the click listener runs, so isChecked()
            // here is the newly requested state.
            holder.enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTimingSwitchListAdapter != null) {
                        mSwitchListAdapterListener.onItemToggleButtonChanged(holder.enable, holder.enable.isChecked(), position);
                        mStatusChanged = true;
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Turns raw tasks into display rows off the main thread. It runs on SERIAL_EXECUTOR, so
     * overlapping refreshes parse one after another, and the last one to finish sets the list.
     */
    class ParseResultTask extends AsyncTask<List<TimingTask>, Void, List<TimingSwitchItem>> {

        @Override
        protected List<TimingSwitchItem> doInBackground(final List<TimingTask>... lists) {
            List<TimingTask> tasks = lists[0];

            List<TimingSwitchItem> switchItems = new ArrayList<>();

            for (TimingTask task : tasks) {

                if (!mDeviceMac.equals(task.getMac())) {
                    continue;
                }
                if ("0000000000000000C040000000041410".equals(task.getType())
                        || "00000000000000008080000000041410".equals(task.getType())
                        || "111c120024000810020200118000010000000000000000000000000000000000".equals(task.getType())
                        || "111c120024000810030200118000010000000000000000000000000000000000".equals(task.getType())
                        || "2008610800820324021200118009090000000000000000000000000000000040".equals(task.getType())) {

                    TimingSwitchItem item = new TimingSwitchItem();
                    item.mIsEnable = task.isStart();
                    item.mPeriod = task.getPeriod();
                    item.mTaskId = task.getId();
                    item.mTime = task.getTime();
                    item.mCommandBean = task.getCommand();

                    // Repeat text rule: with a non-empty period and a repeat flag of "Y", seven
                    // comma-separated entries give "every day". Otherwise each entry becomes a day
                    // label after the repeat mark. Example: "1,3,5" with "Y" gives the mark
                    // followed by " "+week1+" "+week3+" "+week5. The same period with any other
                    // flag gives "once", as does a period whose entries are all outside "1".."7".
                    String repeat;
                    String period = task.getPeriod();
                    if (!TextUtils.isEmpty(period)) {
                        String[] days = period.split(",");
                        if (days != null && days.length > 0 && "Y".equals(task.getRepeat())) {
                            int length = days.length;
                            if (length == 7) {
                                // The check counts entries, not distinct days, so any seven
                                // entries count as every day.
                                repeat = getString(R.string.string_every_day);
                            } else {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < length; i++) {
                                    sb.append(getDay(days[i]));
                                }
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    sb.insert(0, getString(R.string.string_repeat_mark));
                                    repeat = sb.toString();
                                } else {
                                    repeat = getString(R.string.string_once);
                                }
                            }
                        } else {
                            repeat = getString(R.string.string_once);
                        }
                    } else {
                        repeat = getString(R.string.string_once);
                    }
                    item.mRepeat = repeat;

                    String time;
                    // Defaults used when the command has no matching key: the smart-mode label,
                    // temperature "26" and the wind_3 label.
                    String mode = getString(R.string.mode_smart);
                    String temp = "26";
                    String wind = getString(R.string.wind_3);
                    boolean isB08 = false;
                    boolean isF = false;

                    // Uses the stored time as-is in 24-hour mode; otherwise SleepTimerUtil
                    // converts it to 12-hour text.
                    if (PreferenceConstant.isHour24()) {
                        time = task.getTime();
                    } else {
                        time = SleepTimerUtil.convert24HourTo12Str(task.getTime());
                    }

                    if ("2008610800820324021200118009090000000000000000000000000000000040".equals(task.getType())) {

                        // Named-key decoding: "onOffStatus" appends the power-on or power-off
                        // label to the time. "targetTemperature" is taken as raw text, "windSpeed"
                        // and "operationMode" go through the 218SNew mappers, "tempUnit" of "2"
                        // sets isF, and "halfDegreeSettingStatus" of "true" sets isB08. Other
                        // names are ignored.
                        for (ValueBean valueBean : item.mCommandBean.getValueBeenList()) {
                            switch (valueBean.name) {
                                case "onOffStatus":
                                    boolean isOpen = "true".equals(valueBean.value);
                                    int powerStrId = isOpen ? R.string.device_power_on : R.string.device_power_off;
                                    time += " " + getString(powerStrId);
                                    break;
                                case "targetTemperature":
                                    temp = valueBean.value;
                                    break;
                                case "windSpeed":
                                    wind = getWindName218SNew(TimingSwitchListActivity.this, valueBean.value);
                                    break;
                                case "tempUnit":
                                    isF = "2".equals(valueBean.value);
                                    break;
                                case "halfDegreeSettingStatus":
                                    isB08 = "true".equals(valueBean.value);
                                    break;
                                case "operationMode":
                                    mode = getACModeString218SNew(TimingSwitchListActivity.this, valueBean.value);
                                    break;
                            }
                        }
                    } else {
                        // Code-key decoding: under key "202002" the power is shown as on only when
                        // the value equals that same string. Keys "20200D", "20200E" and "20200F"
                        // give mode, temperature and wind, and "20200N" and "20200T" set isF and
                        // isB08 when their value is "302001".
                        for (ValueBean valueBean : item.mCommandBean.getValueBeenList()) {
                            switch (valueBean.name) {
                                case "202002":
                                    if ("202002".equals(valueBean.value)) {
                                        time += " " + getString(R.string.device_power_on);
                                    } else {
                                        time += " " + getString(R.string.device_power_off);
                                    }
                                    break;
                                case "20200D":
                                    mode = getACModeString(TimingSwitchListActivity.this, valueBean.value);
                                    break;
                                case "20200E":
                                    temp = valueBean.value;
                                    break;
                                case "20200F":
                                    wind = getWindName(TimingSwitchListActivity.this, valueBean.value);
                                    break;
                                case "20200N":
                                    isF = "302001".equals(valueBean.value);
                                    break;
                                case "20200T":
                                    isB08 = "302001".equals(valueBean.value);
                                    break;
                            }
                        }
                    }

                    // Replaces the raw number with display text carrying a unit, such as "26°C".
                    temp = getTempValue(isB08, isF, temp);

                    // The description is the time plus any power label. Mode, wind and temperature
                    // are appended only when the power-on label appears. Example: "08:00" plus the
                    // power-on label becomes "08:00 <on> | <mode> | <wind> | 26°C", while a
                    // power-off or powerless command shows only the time part.
                    item.mDescribe = time;
                    if (time.contains(getString(R.string.device_power_on))) {
                        item.mDescribe += " | " + mode + " | " + wind + " | " + temp;
                    }

                    // Falls back to the literal "Timer" when the task has no name.
                    item.mTitle = TextUtils.isEmpty(task.getTaskName()) ? "Timer" : task.getTaskName();

                    switchItems.add(item);
                }
            }

            return switchItems;
        }

        /**
         * Maps a named-key operation mode to a label in two steps, from value to index and from
         * index to label. "6" gives blow, "4" heat, "1" cool, and "2" the dehumidify label, picked
         * by device subtype 5 or 6. "0" gives energy-save for device type 5 or 6 and smart
         * otherwise. Empty or unknown values give smart.
         */
        private String getACModeString218SNew(Context context, String mode) {
            if (TextUtils.isEmpty(mode)) {
                return context.getString(R.string.mode_smart);
            }
            int index = -1;
            switch (mode) {
                case "0":
                    index = 4;
                    break;

                case "1":
                    index = 3;
                    break;

                case "2":
                    index = 2;
                    break;

                case "4":
                    index = 1;
                    break;

                case "6":
                    index = 0;
                    break;
            }

            switch (index) {
                case 0:
                    return context.getString(R.string.mode_blow);

                case 1:
                    return context.getString(R.string.mode_heat);

                case 2://干燥除湿(空气盒)/干燥除湿(轻音窗)
                    if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                        return getString(R.string.mode_dehumidify_ac_window);
                    }
                    return getString(R.string.mode_dehumidify_ac);

                case 3:
                    return context.getString(R.string.mode_cool);

                case 4://智能控制/节能强劲
                    if (mDeviceType == 5
                            || mDeviceType == 6) {
                        return context.getString(R.string.mode_energy_save);
                    } else {
                        return context.getString(R.string.mode_smart);
                    }

                default:
                    return context.getString(R.string.mode_smart);
            }
        }

        /**
         * Same two-step mapping as getACModeString218SNew for code-key values. "302006", "302004",
         * "302002", "302001" and "302000" fill the slots of "6", "4", "2", "1" and "0", and empty
         * or unknown values give the smart label.
         */
        private String getACModeString(Context context, String mode) {

            if (TextUtils.isEmpty(mode)) {
                return context.getString(R.string.mode_smart);
            }

            int index = -1;
            switch (mode) {
                case "302000":
                    index = 4;
                    break;

                case "302001":
                    index = 3;
                    break;

                case "302002":
                    index = 2;
                    break;

                case "302004":
                    index = 1;
                    break;

                case "302006":
                    index = 0;
                    break;
            }

            switch (index) {
                case 0:
                    return context.getString(R.string.mode_blow);

                case 1:
                    return context.getString(R.string.mode_heat);

                case 2://干燥除湿(空气盒)/干燥除湿(轻音窗)
                    if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                        return getString(R.string.mode_dehumidify_ac_window);
                    }
                    return getString(R.string.mode_dehumidify_ac);

                case 3:
                    return context.getString(R.string.mode_cool);

                case 4://智能控制/节能强劲
                    if (mDeviceType == 5
                            || mDeviceType == 6) {
                        return context.getString(R.string.mode_energy_save);
                    } else {
                        return context.getString(R.string.mode_smart);
                    }

                default:
                    return context.getString(R.string.mode_smart);
            }
        }

        /**
         * Returns a leading space plus the weekday label for "1" through "7", so labels join with
         * spaces. Any other value returns "", which adds nothing to the repeat text and can leave
         * it empty.
         */
        String getDay(String day) {
            String strId;
            switch (day) {
                case "1":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_1);
                    break;
                case "2":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_2);
                    break;
                case "3":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_3);
                    break;
                case "4":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_4);
                    break;
                case "5":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_5);
                    break;
                case "6":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_6);
                    break;
                case "7":
                    strId = TimingSwitchListActivity.this.getString(R.string.timing_week_7);
                    break;
                default:
                    return "";
            }

            return " " + strId;
        }

        /**
         * Parses the temperature text, falling back to 0 when parsing fails. On a Fahrenheit
         * device, half a degree is added when isB08 is set, the value is converted by
         * TemperatureUtil.calculateFahrenheit, and the result is truncated to an int with "°F"
         * appended. Otherwise the parsed value is truncated with "°C". Example: "26.5" on a
         * Celsius device gives "26°C".
         */
        private String getTempValue(boolean isB08, boolean isF, String c) {
            float fTemp;
            String temp;

            float f = 0;
            try {
                f = Float.parseFloat(c);
            } catch (Exception ignored) {
            }

            if (mDevice.isFahrenheitType()) {
                if (isB08) {
                    fTemp = f + 0.5f;
                } else {
                    fTemp = f;
                }

                temp = (int) TemperatureUtil.calculateFahrenheit(fTemp) + "°F";
            } else {
                temp = (int) f + "°C";
            }
            return temp;
        }

        /**
         * Maps a code-key wind value to a label: "302001" gives wind_1, "302002" wind_2 and
         * "302005" wind_4. "302003", empty and unknown values all give wind_3, because index 3
         * falls into the default branch.
         */
        private String getWindName(Context context, String wind) {
            if (TextUtils.isEmpty(wind)) {
                return context.getString(R.string.wind_3);
            }

            int index = -1;
            switch (wind) {
                case "302005":
                    index = 2;
                    break;

                case "302003":
                    index = 3;
                    break;

                case "302002":
                    index = 1;
                    break;

                case "302001":
                    index = 0;
                    break;
            }

            switch (index) {
                case 0:
                    return context.getString(R.string.wind_1);
                case 1:
                    return context.getString(R.string.wind_2);
                case 2:
                    return context.getString(R.string.wind_4);
                default:
                    return context.getString(R.string.wind_3);
            }
        }

        /**
         * Same mapping as getWindName for named-key values: "1" gives wind_1, "2" wind_2 and "5"
         * wind_4, while "3", empty and unknown values give wind_3.
         */
        private String getWindName218SNew(Context context, String wind) {
            if (TextUtils.isEmpty(wind)) {
                return context.getString(R.string.wind_3);
            }

            int index = -1;
            switch (wind) {
                case "5":
                    index = 2;
                    break;

                case "3":
                    index = 3;
                    break;

                case "2":
                    index = 1;
                    break;

                case "1":
                    index = 0;
                    break;
            }

            switch (index) {
                case 0:
                    return context.getString(R.string.wind_1);
                case 1:
                    return context.getString(R.string.wind_2);
                case 2:
                    return context.getString(R.string.wind_4);
                default:
                    return context.getString(R.string.wind_3);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread, so the list swap and notifyDataSetChanged happen there. A null
         * result keeps the current rows, and the loading dialog opened in onPreExecute is closed
         * either way.
         */
        @Override
        protected void onPostExecute(final List<TimingSwitchItem> timingSwitchItems) {
            if (timingSwitchItems != null) {
                mTimingSwitchItemList.clear();

                mTimingSwitchItemList = timingSwitchItems;
                mTimingSwitchListAdapter.notifyDataSetChanged();
            }

            super.onPostExecute(timingSwitchItems);

            stopProgressDialog();
        }

        /**
         * Shows the loading dialog that onPostExecute closes, covering the parse time after
         * getTimingTasks has closed its own dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog(getString(R.string.string_loading));
        }
    }

    /**
     * Row views cached in each row's tag so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        TextView repeat;
        ToggleButton enable;
        TextView description;
    }
}
