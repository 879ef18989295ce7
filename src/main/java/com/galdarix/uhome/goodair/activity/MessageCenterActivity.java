/*
 * Shows a two-page message center: page 0 lists system messages read from the local database for
 * the current user, and page 1 lists device alarms gathered from the user's device manager.
 * onCreate builds the custom action bar tabs and the pager, then starts GetMessageTask. The task
 * clears both backing lists, fills them off the main thread and notifies each SimpleAdapter.
 * onClick drives the tab buttons, the edit/complete label and the clear button, and tapping a row
 * opens MessageDetailsActivity with that row's title, time and content. An intent extra "type" of
 * 1 opens the alarm page first.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdarix.uhome.goodair.Information;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Page positions in mViews and the view pager; the system page is also the default for the
     * incoming "type" extra.
     */
    private final static int SYSTEM_MESSAGE_VIEW_ID = 0;
    private final static int ALARM_MESSAGE_VIEW_ID = 1;

    private DataBaseManager mDataManager;
    private DeviceManager mDeviceManager;

    private android.support.v7.app.ActionBar mActionBar;
    private Button mSysMsgBtn;
    private Button mAlarmMsgBtn;
    private TextView mChooseTextView;
    private Button mClearAll;
    private RelativeLayout mTab;
    private CustomViewPager mViewPager;
    private ListView mSystemMessageListView;
    private ListView mAlarmMessageListView;
    private View tab1Bg;
    private View tab2Bg;


    private Resources mResources;

    /**
     * The two pre-inflated pages, system list first, which MessageViewAdapter serves as they are.
     */
    private List<View> mViews = new ArrayList<View>();
    private SimpleAdapter mSystemMessageAdapter;
    private SimpleAdapter mAlarmMessageAdapter;
    /**
     * Backing lists bound to the two SimpleAdapters; each row maps "title", "time" and "content",
     * though the list rows show only title and time. They are changed in place, because the
     * adapters hold these same list objects.
     */
    private List<HashMap<String, String>> mSystemMessageData = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> mAlarmMessageData = new ArrayList<HashMap<String, String>>();

    /**
     * Page to open first, taken from the "type" extra; stays 0 when there is no intent.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        mResources = this.getResources();

        // Order matters: initActionBar creates the tab backgrounds and the edit label, initViews
        // creates the pager and clear button, and the tab handler below touches both.
        initActionBar();
        initViews();


        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", SYSTEM_MESSAGE_VIEW_ID);
        }

        // Loads messages for the stored user id; both lists stay empty until the task delivers its
        // results.
        new GetMessageTask().execute(PreferenceConstant.getUserId());

        // 1 is the alarm page; switching here also sets the tab highlight and hides the edit
        // controls.
        if (mType == 1) {
            handleAlarmMsgTabClick();
        }

    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        mActionBar = actionBar;
        // Without a support action bar, the tab buttons and edit label are never created.
        if (mActionBar == null)
            return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.message_center_actionbar_layout, null);

        tab1Bg = v.findViewById(R.id.tab1_bg);
        tab2Bg = v.findViewById(R.id.tab2_bg);

        mSysMsgBtn = (Button) v.findViewById(R.id.sys_msg);
        mSysMsgBtn.setOnClickListener(this);
        mAlarmMsgBtn = (Button) v.findViewById(R.id.alarm_msg);
        mAlarmMsgBtn.setOnClickListener(this);

        mTab = (RelativeLayout)v.findViewById(R.id.tab);

        ImageView back = (ImageView) v.findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mChooseTextView = (TextView) v.findViewById(R.id.choose);
        mChooseTextView.setOnClickListener(this);

        mActionBar.setCustomView(v);
    }

    /**
     * Selecting the system page shows the edit label again, but leaves its text and the clear
     * button as the last alarm-tab switch or toggle set them.
     */
    private void handleSysMsgTabClick(){
        mChooseTextView.setVisibility(View.VISIBLE);
        mChooseTextView.setClickable(true);
        mViewPager.setCurrentItem(SYSTEM_MESSAGE_VIEW_ID);
        tab1Bg.setVisibility(View.VISIBLE);
        tab2Bg.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets edit mode: the label goes back to edit and the clear button is hidden, since clearing
     * applies only to system messages.
     */
    private void handleAlarmMsgTabClick(){
        mChooseTextView.setText(R.string.string_edit);
        mChooseTextView.setVisibility(View.INVISIBLE);
        mChooseTextView.setClickable(false);
        mClearAll.setVisibility(View.INVISIBLE);
        mViewPager.setCurrentItem(ALARM_MESSAGE_VIEW_ID);
        tab1Bg.setVisibility(View.INVISIBLE);
        tab2Bg.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        LayoutInflater inflater = LayoutInflater.from(this);
        View tab1 = inflater.inflate(R.layout.system_message_list_layout, null);
        View tab2 = inflater.inflate(R.layout.alarm_message_list_layout, null);

        mViews.add(tab1);
        mViews.add(tab2);
        // The pages must be in mViews before the adapter is set, because getCount reads its size.
        mViewPager.setAdapter(new MessageViewAdapter());

        mSystemMessageListView = (ListView) tab1.findViewById(R.id.sys_msg_list);
        mSystemMessageAdapter = new SimpleAdapter(this, mSystemMessageData,
                R.layout.message_list_item_layout, new String[]{"title", "time"}, new int[]{
                R.id.message_title, R.id.message_time});
        mSystemMessageListView.setAdapter(mSystemMessageAdapter);
        mSystemMessageListView.setOnItemClickListener(onSystemMessageClick);

        mAlarmMessageListView = (ListView) tab2.findViewById(R.id.alarm_msg_list);
        mAlarmMessageAdapter = new SimpleAdapter(this, mAlarmMessageData,
                R.layout.alarm_message_list_item_layout, new String[]{"title", "time"}, new int[]{
                R.id.message_title, R.id.message_time});
        mAlarmMessageListView.setAdapter(mAlarmMessageAdapter);
        mAlarmMessageListView.setOnItemClickListener(onAlarmMessageClick);

        // The clear button sits inside the system page layout; the edit toggle in onClick shows or
        // hides it.
        mClearAll = (Button) tab1.findViewById(R.id.clear);
        mClearAll.setOnClickListener(this);
    }

    /**
     * Serves the fixed views in mViews. The same instance is added on instantiate and removed on
     * destroy. instantiateItem returns the view itself as the page key, so isViewFromObject
     * compares by identity.
     */
    class MessageViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private AdapterView.OnItemClickListener onSystemMessageClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mSystemMessageData directly, which holds because the adapter
            // was built on that list.
            HashMap<String, String> temp = mSystemMessageData.get(position);
            if (temp != null) {
                String title = temp.get("title");
                String time = temp.get("time");
                String content = temp.get("content");
                Intent intent = new Intent(MessageCenterActivity.this, MessageDetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("time", time);
                intent.putExtra("content", content);
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener onAlarmMessageClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, String> temp = mAlarmMessageData.get(position);
            if (temp != null) {
                String title = temp.get("title");
                String time = temp.get("time");
                String content = temp.get("content");
                Intent intent = new Intent(MessageCenterActivity.this, MessageDetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("time", time);
                intent.putExtra("content", content);
                // A type of 1 lets the details screen show the hotline call button.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sys_msg:
                handleSysMsgTabClick();
                break;
            case R.id.alarm_msg:
                handleAlarmMsgTabClick();
                break;
            case R.id.choose:
                // Toggles by comparing the label's current text with the string resources: edit
                // becomes complete and shows the clear button, complete goes back to edit and
                // hides it, and any other text does nothing.
                if (mChooseTextView.getText().toString().equals(
                        getString(R.string.string_edit))) {
                    mChooseTextView.setText(R.string.string_general_complete);
                    mClearAll.setVisibility(View.VISIBLE);
                } else if (mChooseTextView.getText().toString().equals(
                        getString(R.string.string_general_complete))) {
                    mChooseTextView.setText(R.string.string_edit);
                    mClearAll.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.clear: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.string_clear_all_message);

                builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the user's messages from the database, then empties the bound
                        // list in place so the adapter refreshes without a reload.
                        getDataManager().clearInformations(PreferenceConstant.getUserId());
                        mSystemMessageData.clear();
                        mSystemMessageAdapter.notifyDataSetChanged();

                    }
                });

                builder.setNegativeButton(R.string.string_cancel, null);
                AlertDialog mAlertDialog = builder.create();
                mAlertDialog.show();
                // The buttons are fetched after show, since the dialog creates them then.
                mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                mAlertDialog.show();
            }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Looks up the singleton on every call and keeps the latest reference in the field.
     */
    private DataBaseManager getDataManager() {
        mDataManager = DataBaseManager.getInstance(this);
        return mDataManager;
    }

    private DeviceManager getDeviceManager() {
        // Reaches the device manager through the current air user held by UserManager.
        mDeviceManager = UserManager.getInstance(this).getAirUser().deviceManager;
        return mDeviceManager;
    }

    /**
     * The progress type carries the system list and the result carries the alarm list, so each
     * reaches the UI thread separately: system messages appear as soon as the database read
     * finishes, before alarms are collected.
     */
    class GetMessageTask extends AsyncTask<String, List<HashMap<String, String>>, List<HashMap<String, String>>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before loading, so a rerun does not append to old rows.
            if (mSystemMessageData != null)
                mSystemMessageData.clear();
            if (mAlarmMessageData != null)
                mAlarmMessageData.clear();
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(final String... params) {

            // params[0] is the user id passed to execute.
            List<Information> informations = getDataManager().getInformations(params[0]);
            List<HashMap<String, String>> systemMessageData = new ArrayList<HashMap<String, String>>();
            if (informations.size() > 0) {
                //update message list
                for (Information in : informations) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("title", in.getTitle());
                    temp.put("time", in.getTime());
                    temp.put("content", in.getContent());
                    systemMessageData.add(temp);
                }
                // Publishes a separate list. onProgressUpdate copies it into the list the adapter
                // is bound to.
                publishProgress(systemMessageData);
            } else {
                // An empty list is still published; onProgressUpdate then leaves the bound list
                // untouched.
                publishProgress(new ArrayList<HashMap<String, String>>());
            }

            Map<String, List<AirDeviceAlarmInfo>> alarmsMap = getDeviceManager().getAllDeviceAlarm();
            List<HashMap<String, String>> alarmMessageData = new ArrayList<HashMap<String, String>>();
            for (Map.Entry<String, List<AirDeviceAlarmInfo>> entry : alarmsMap.entrySet()) {
                List<AirDeviceAlarmInfo> alarmsList = entry.getValue();
                for (AirDeviceAlarmInfo alarm : alarmsList) {
                    // Skips alarms whose name equals the ac_alarm_desc_502000 string. Every other
                    // alarm of every device becomes a row, with its name used as both title and
                    // content.
                    if (!getString(R.string.ac_alarm_desc_502000).equals(alarm.getAlarmName())) {
                        HashMap<String, String> temp = new HashMap<String, String>();

                        temp.put("title", alarm.getAlarmName());
                        temp.put("time", alarm.getAlarmTime());
                        String content = alarm.getAlarmName();
                        temp.put("content", content);
                        alarmMessageData.add(temp);
                    }
                }

            }

            // Returns a separate alarm list. onPostExecute copies it into the list the adapter is
            // bound to.
            return alarmMessageData;
        }

        @Override
        protected void onProgressUpdate(List<HashMap<String, String>>... values) {
            // values[0] is the single list from publishProgress. Rows are appended, which relies
            // on onPreExecute having cleared the list.
            if (values[0].size() > 0) {
                mSystemMessageData.addAll(values[0]);
                mSystemMessageAdapter.notifyDataSetChanged();
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> alarmMessageData) {
            // Alarms are appended to the bound list only when at least one passed the name filter.
            if (alarmMessageData.size() > 0) {
                mAlarmMessageData.addAll(alarmMessageData);
                mAlarmMessageAdapter.notifyDataSetChanged();
            }

            super.onPostExecute(alarmMessageData);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
