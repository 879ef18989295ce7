/*
 * Network-selection step of soft-AP binding. On creation it asks the DeviceManager for the access
 * points a device can see and shows them in a single-choice list. The add button passes the chosen
 * SSID, with the bind type and device type, to the host listener as step 3. getData turns apList
 * into row maps in data, and MyAdapter renders data with the row at onSelectItem marked as
 * checked. When the arguments carry fFlag "1", a preset ssid and password replace the chosen
 * network in the bundle sent onward.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigSoftApChooseNetFragment  extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mStraAddBtn;
    public static final String TAG = "CSACNF kpw";
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    private onBtnClickListener mBtnClickListener;
    private DeviceManager mDeviceManager;
    private ListView listViewWifi;
    public MyAdapter adapter;
    /**
     * One map per access point, keyed tvSSID, ncheck and scheck. It is replaced whole on each
     * refresh and read by the adapter and the add button.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    List<uSDKDeviceConfigInfoAP> apList = new ArrayList<>();
    /**
     * Index of the checked row. It starts at 0, so the first network is preselected, and it is not
     * reset when the list is rebuilt.
     */
    private int onSelectItem = 0;
    /**
     * Index 0 is the unchecked drawable and index 1 the checked one; getData copies both into
     * every row.
     */
    private int[] itemCheck = new int[]{R.drawable.checkbox_disable, R.drawable.checkbox_enable};
    private String ssidStr;
    private String psd;
    private String ssid;
    private String devicetype = "";
    /**
     * "1" means the arguments carried a preset network. Any other value, including null when the
     * key is absent, leaves the user's choice in force.
     */
    private String fFlag = "0";
    private ProgressHUD mProgressDialog;
    private uSDKDeviceManager uSDKDeviceMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing here is initialised, including the device manager, so the list
        // is never fetched.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        fFlag = args.getString("fFlag");
        if("1".equals(fFlag)){
            this.ssid  = args.getString("ssid");
            this.psd  = args.getString("psd");
        }
        this.devicetype = args.getString("devicetype");
        mDeviceManager = UserManager.getInstance(getContext()).getAirUser().deviceManager;
        uSDKDeviceMgr = uSDKDeviceManager.getSingleInstance();
        // The fetch starts here, before the view exists; results arrive later through
        // refreshWifi(List).
        refreshWifi();
        Bundle arg;
        // Bind type and device type come from saved state when present, otherwise from the
        // arguments, with "smartlink" as the default bind type.
        if (savedInstanceState != null) {
            arg = savedInstanceState;
            mBindType = arg.getString("bindType", "smartlink");
        } else {
            arg = args;
            mBindType = arg.getString("bindType", "smartlink");

        }
        mTypeInfo = (DeviceTypeInfo) arg.getSerializable("device_type_item");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_devices_choose_net, container, false);
        mStraAddBtn = (Button) view.findViewById(R.id.btn_adddevice);
        listViewWifi = (ListView) view.findViewById(R.id.wifi_list_list);
        mStraAddBtn.setOnClickListener(this);
        return view;
    }

    /**
     * 刷新wifi列表
     */
    public void refreshWifi(){
        getUSDKDeviceConfigInfoAPs();
    }

    private void getUSDKDeviceConfigInfoAPs() {
        // The wait dialog stays up during the fetch and is dismissed in the callback whether or
        // not a result arrived.
        mProgressDialog = ProgressHUD.show(getActivity(), getString(R.string.show_wait), true, false, null);
        mDeviceManager.getAPList(new IuSDKSoftApDeviceConfigInfoCallback() {
            @Override
            public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst usdkec, uSDKDeviceConfigInfo usdkdci) {
                HaierLogger.e(TAG, "网络刷新结果：" + usdkec + ", info = " + usdkdci);
                // A null result leaves the previous apList and list untouched; the error code is
                // only logged.
                if (usdkdci != null) {
                    apList = usdkdci.getAplist();
                    refreshWifi(apList);
                }
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void refreshWifi(List<uSDKDeviceConfigInfoAP> apInfos) {
        // The callback can arrive after the fragment has been removed, so this returns rather than
        // touching a context or views that are gone.
        if(!isAdded()){
            return;
        }
        // Rows are built from apList, which the caller assigns just before this call; apInfos is
        // only logged.
        data = getData(apList);
        HaierLogger.d(TAG, "refreshWifi: list = " + apInfos + ", data = " + data);
        // Each refresh creates a new adapter. Single-choice mode, with this fragment as the
        // item-click listener, drives the selection marker.
        adapter = new MyAdapter(getContext());
        listViewWifi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewWifi.setOnItemClickListener(this);
        listViewWifi.setAdapter(adapter);
    }

    /**
     * SSID字符长度限制<br>
     * 小于2或者大于31时return false
     */
    public boolean checkWifiLength(String ssid) {
        boolean result = false;
        // Accepts 2 to 31 characters inclusive. For example, a 2-character SSID passes, while a
        // 32-character one shows the tip toast and returns false. A null argument would throw, so
        // the caller checks for empty first.
        if (ssid.length() > 31 || ssid.length()< 2) {
            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step5_tip), Toast.LENGTH_SHORT).show();
            return result;
        }
        return true;
    }

    /**
     * 初始化数据
     *
     */
    public List<Map<String, Object>> getData(List<uSDKDeviceConfigInfoAP> apInfos) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The loop count comes from the argument but the SSID comes from apList. The only caller
        // in this class passes apList itself, so both refer to the same list.
        for (int i = 0; i < apInfos.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tvSSID", apList.get(i).getSsid());
            map.put("ncheck", itemCheck[0]);
            map.put("scheck", itemCheck[1]);
            list.add(map);
            HaierLogger.d(TAG, "getData: map = " + map);
        }
        return list;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private MyAdapter(Context context) {
            // 根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the outer data field on each call, so the adapter reflects whichever list is
         * current.
         */
        @Override
        public int getCount() {
            // How many items are in the data set represented by this Adapter.
            return data.size();
        }

        /**
         * Returns the position itself, not the row map.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // 获取数据集中与指定索引对应的行id
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data
         * set. You can either create a View manually or inflate it from an XML
         * layout file. When the View is inflated, the parent View (GridView,
         * ListView...) will apply layout parameters using
         * LayoutParams
         */
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new view and holder are inflated only when no recycled view is
            // offered; otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_wifi_list, null);
                holder.tvSSID = (TextView) convertView.findViewById(R.id.wifi_list_item_text);
                holder.check = (ImageView) convertView.findViewById(R.id.wifi_list_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The selected row gets the checked drawable and every other row the unchecked one, so
            // a recycled view is always reset. Both drawables are read from row 0, which holds the
            // same pair as every row.
            if (getOnSelectItem() == position) {
                holder.tvSSID.setText(data.get(position).get("tvSSID").toString());
                if(data.get(0)!=null && data.get(0).get("scheck") != null) {
                    int checkImage = (int) data.get(0).get("scheck");
                    holder.check.setBackgroundResource(checkImage);
                }
            }
            else {
                holder.tvSSID.setText(data.get(position).get("tvSSID").toString());
                if(data.get(0)!=null && data.get(0).get("ncheck") != null) {
                    int checkImage = (int) data.get(0).get("ncheck");
                    holder.check.setBackgroundResource(checkImage);
                }
            }

            return convertView;
        }

        public int getOnSelectItem() {
            return onSelectItem;
        }

        public void setOnSelectItem(int onSelectItem) {
            // Writes the fragment's field, so the adapter and the fragment share one selection
            // index.
            ConfigSoftApChooseNetFragment.this.onSelectItem = onSelectItem;
        }
    }

    static class ViewHolder {
        public TextView tvSSID;
        public ImageView check;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Invalidating the data set makes the list rebind every visible row, so the check marker
        // moves to the tapped one.
        onSelectItem = position;
        adapter.setOnSelectItem(position);
        //刷新数据
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onClick(View v) {
        if (v == mStraAddBtn) {
            // With no networks loaded, a tip toast is shown and nothing is sent. An empty SSID at
            // the selected row shows a different tip.
            if(data!=null && data.size()>0) {
                Bundle bundle = new Bundle();
                ssidStr = data.get(onSelectItem).get("tvSSID").toString();
                if (!TextUtils.isEmpty(ssidStr)) {

                    // The length check runs, and can toast, only after checkWiFiNetworkState
                    // passes. If either check fails, the click does nothing more.
                    if(checkWiFiNetworkState()&&checkWifiLength(ssidStr)){
                        bundle.putString("wifi_name", ssidStr);
                        // With a preset network, the selected SSID is overwritten by the preset
                        // ssid and its password is added. Otherwise no wifi_pwd goes into the
                        // bundle.
                        if("1".equals(fFlag)){
                            bundle.putString("wifi_name", ssid);
                            bundle.putString("wifi_pwd", psd);
                        }
                    } else {
                        return;
                    }
                    bundle.putString("bindType", mBindType);
                    bundle.putSerializable("device_type_item", mTypeInfo);
                    if (mBtnClickListener != null) {
                        // Step 3 goes to the host, which decides what follows.
                        mBtnClickListener.onNextClick(3, bundle);
                    }
                } else {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step2_tip), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step3_tip), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static ConfigSoftApChooseNetFragment newInstance(Bundle args) {
        ConfigSoftApChooseNetFragment fragment = new ConfigSoftApChooseNetFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
    /**
     * While attached, back is always consumed, even without a listener. With a listener, step 9 is
     * reported with tips_step -1 and the current bind type and device type.
     */
    boolean handleBackPress() {
        if (getActivity() == null) {
            return false;
        }
        Bundle data = new Bundle();
        data.putString("bindType", mBindType);
        data.putSerializable("device_type_item", mTypeInfo);
        data.putInt("tips_step", -1);
        if (mBtnClickListener != null) {
            mBtnClickListener.onBackClick(9, data);
        }
        return true;
    }

    public void setOnBtnClickListener(onBtnClickListener btnClickListener) {
        mBtnClickListener = btnClickListener;
    }

    public interface onBtnClickListener {
        void onNextClick(int step, Bundle data);
        void onBackClick(int step, Bundle data);

    }

}
