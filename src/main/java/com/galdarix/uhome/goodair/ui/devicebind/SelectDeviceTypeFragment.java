/*
 * Shows the device types a user can add in an expandable list, remembers the one picked and passes
 * it to the presenter when the add button is pressed. On Android 9 and later the button first
 * needs location to be on and offers a settings dialog if it is not. goOldBindProcess opens the
 * smartlink or softap tips screen with a short device-type code, and a result whose go_where is
 * "bind_device_from" closes the host activity. The presenter must be set before the view is
 * created, because the list content depends on its bind type, and it is subscribed on resume and
 * unsubscribed on pause. Location permission is requested separately and its result is cached in
 * permit.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.AddDevicesSmartLinkBindingTipsActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesSoftAPBindingTipsActivity;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.ui.home.dialogs.PermissionDialog;
import com.galdarix.uhome.goodair.utils.DoubleClickUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.LocationUtil;
import com.galdarix.uhome.goodair.widget.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectDeviceTypeFragment extends BaseFragment implements SelectDeviceTypeContract.View, View.OnClickListener {
    public static final String TAG = "SelectDeviceType f";
    /**
     * Supplies the bind type and receives the selection; set through setPresenter and null until
     * then.
     */
    private SelectDeviceTypeContract.Presenter mPresenter;

    private Button mStraAddBtn;

    /**
     * The type the add button acts on, set by default or by list clicks in initViews. In special
     * mode it stays null until a child is tapped, which is why the button starts disabled there.
     */
    private DeviceTypeInfo mDeviceTypeInfo;

    /**
     * The single location-settings dialog currently held; dialogDismiss closes it and clears the
     * field.
     */
    private Dialog dlg;

    /**
     * Listener for the location-permission dialog, kept as a field so onCreate can attach it again
     * to a dialog restored after recreation. The right button calls goSystemRight and the left one
     * does nothing.
     */
    private PermissionDialog.OnDialogClickListener mListener = new PermissionDialog.OnDialogClickListener() {
        @Override
        public void leftClick() {
        }

        @Override
        public void rightClick() {
            goSystemRight();
        }
    };

    public static SelectDeviceTypeFragment newInstance() {
        return new SelectDeviceTypeFragment();
    }

    private void showGPSConfirmDlg() {
        DialogHelper dialogHelper = new DialogHelper(getContext());
        // Closes any earlier dialog first, so two are never shown and the old one is not left
        // without a reference.
        dialogDismiss();
        dlg = dialogHelper.bindHintDialog(
                R.string.hint_str,
                R.string.location_hint,
                R.string.location_go_next,
                R.string.location_go_setting,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDismiss();
                        // The first button opens the system location settings.
                        Intent serverIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(serverIntent, 2000);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDismiss();
                        // The second button ends the app's own process.
                        Process.killProcess(Process.myPid());
                    }
                });

        // Touches outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public void goOldBindProcess(String bindType) {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();

        if ("smartlink".equals(bindType)) {
            intent.setClass(getActivity(), AddDevicesSmartLinkBindingTipsActivity.class);
            intent.putExtra("bindType", "smartlink");
            intent.putExtra("devicetype", getDeviceType());
        } else if ("softap".equals(bindType)) {
            intent.setClass(getActivity(), AddDevicesSoftAPBindingTipsActivity.class);
            intent.putExtra("bindType", "softap");
            intent.putExtra("devicetype", getDeviceType());
            intent.putExtra("fFlag", "0");
        }

        // Request code 100 is the one onActivityResult checks when deciding whether to close the
        // host activity.
        startActivityForResult(intent, 100);
    }

    /**
     * Maps the selected type's number to the code sent to the tips screens: type 3 gives "MF",
     * type 7 gives "JHMF", and type 1 or any unlisted value falls through to "KT". It reads
     * mDeviceTypeInfo, so it must run only after a type is selected.
     */
    private String getDeviceType() {
        String deviceType = "KT";
        switch (mDeviceTypeInfo.getType()) {
            case 5:
                deviceType = "CJ";
                break;
            case 6:
                deviceType = "JYCJ";
                break;
            case 3:
                deviceType = "MF";
                break;
            case 2:
                deviceType = "JHQ";
                break;
            case 4:
                deviceType = "ZMJHQ";
                break;
            case 7:
                deviceType = "JHMF";
                break;
            default:
                break;
        }
        return deviceType;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation: a PermissionDialog restored by the fragment manager comes back
        // without its listener, so it is found by the tag used in showPermissionDialog and given
        // mListener again.
        if (savedInstanceState != null) {
            if (getFragmentManager() != null) {
                PermissionDialog frag = (PermissionDialog) getFragmentManager().findFragmentByTag("dia_frg_tag_location");
                if (frag != null) {
                    frag.setOnDialogClickListener(mListener);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_device_type, container, false);
        // initViews calls createAdapter, which reads the presenter's bind type outside special
        // mode, so setPresenter has to come first.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Saves the presenter's bind type under "bindType".
        outstate.putString("bindType", mPresenter.getBindType());
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                // Only a result carrying go_where "bind_device_from" closes the host activity; a
                // cancelled result or any other result keeps this list on screen.
                if (intent != null && "bind_device_from".equals(intent.getStringExtra("go_where"))) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    private void initViews(View rootView) {
        ExpandableListView deviceTypeListView = (ExpandableListView) rootView.findViewById(R.id.devices_type_list);
        // Set listview mode
        deviceTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        deviceTypeListView.setAdapter(createAdapter());
        mStraAddBtn = (Button) rootView.findViewById(R.id.btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
        // In special mode the list has one expandable group whose children are the choices, so the
        // button waits for a child tap; otherwise each group is a choice and the first one is
        // preselected.
        if (LocalUtil.isSpecial()) {
            mStraAddBtn.setEnabled(false);
            deviceTypeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                // Checks the tapped child by its flat position, because choice mode counts the
                // visible rows of the flattened list rather than group and child indexes;
                // returning true marks the click as handled.
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Set taped items to check state
                    parent.setItemChecked(
                            parent.getFlatListPosition(
                                    ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
                    mDeviceTypeInfo = (DeviceTypeInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    mStraAddBtn.setEnabled(true);
                    return true;
                }
            });
        } else {
            // Set the first item to check state by default
            mDeviceTypeInfo = (DeviceTypeInfo) deviceTypeListView.getExpandableListAdapter().getGroup(0);
            // Groups here have no children, so a flat position equals the group position and index
            // 0 is the first type.
            deviceTypeListView.setItemChecked(0, true);
            deviceTypeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // Returning true consumes the group click, so a tap only selects the group and
                // never tries to expand it.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    parent.setItemChecked(groupPosition, true);
                    mDeviceTypeInfo = (DeviceTypeInfo) parent.getExpandableListAdapter().getGroup(groupPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Builds the group-to-children map in insertion order, which the adapter keeps as its row
     * order. Special mode gives one parent with three children of types 1, 5 and 6 that share one
     * id list. Otherwise there are up to three childless groups of types 1, 3 and 7, named from
     * the devices string array.
     */
    private DeviceTypeAdapter createAdapter() {
        boolean isSpecial = LocalUtil.isSpecial();
        LinkedHashMap<DeviceTypeInfo, List<DeviceTypeInfo>> map = new LinkedHashMap<>();
        // Outside special mode up to the first three entries of this array are used as names, so
        // it needs at least three entries when the bind type is not softap.
        String[] item_device = getResources().getStringArray(R.array.devices);
        if (isSpecial) {
            DeviceTypeInfo parentInfo = new DeviceTypeInfo();
            parentInfo.setName(getString(R.string.ac_device_us));
            parentInfo.setType(1);
            parentInfo.setIconRes(R.drawable.icon_kt);
            List<DeviceTypeInfo> childInfoList = new ArrayList<DeviceTypeInfo>();

            List<String> deviceTypeIDList = new ArrayList<String>();
            deviceTypeIDList.add("00000000000000008080000000041410");
            deviceTypeIDList.add("0000000000000000C040000000041410");
            deviceTypeIDList.add("111c120024000810020200118000010000000000000000000000000000000000");
            deviceTypeIDList.add("111c120024000810030200118000010000000000000000000000000000000000");
            deviceTypeIDList.add("2008610800820324021200118009090000000000000000000000000000000040");

            DeviceTypeInfo childInfo1 = new DeviceTypeInfo();
            childInfo1.setName(getString(R.string.device_type_split_ac));
            childInfo1.setTypeIdList(deviceTypeIDList);
            childInfo1.setType(1);
            childInfo1.setIconRes(R.drawable.con_equipment_icon_kt);
            childInfoList.add(childInfo1);

            DeviceTypeInfo childInfo2 = new DeviceTypeInfo();
            childInfo2.setName(getString(R.string.device_type_window_ac));
            childInfo2.setTypeIdList(deviceTypeIDList);
            childInfo2.setType(5);
            childInfo2.setIconRes(R.drawable.con_equipment_icon_cj);
            childInfoList.add(childInfo2);

            DeviceTypeInfo childInfo3 = new DeviceTypeInfo();
            childInfo3.setName(getString(R.string.device_type_serenity_ac));
            childInfo3.setTypeIdList(deviceTypeIDList);
            childInfo3.setType(6);
            childInfo3.setIconRes(R.drawable.con_equipment_icon_cj);
            childInfoList.add(childInfo3);

            map.put(parentInfo, childInfoList);
        } else {

            List<String> deviceTypeIDList1 = new ArrayList<String>();
            deviceTypeIDList1.add("00000000000000008080000000041410");
            deviceTypeIDList1.add("0000000000000000C040000000041410");
            deviceTypeIDList1.add("111c120024000810020200118000010000000000000000000000000000000000");
            deviceTypeIDList1.add("111c120024000810030200118000010000000000000000000000000000000000");
            deviceTypeIDList1.add("2008610800820324021200118009090000000000000000000000000000000040");
            DeviceTypeInfo info1 = new DeviceTypeInfo();
            info1.setName(item_device[0]);
            info1.setTypeIdList(deviceTypeIDList1);

            info1.setType(1);
            info1.setIconRes(R.drawable.con_equipment_icon_kt);

            // A null child list marks a group with no children, which the adapter counts as zero
            // children.
            map.put(info1, null);

            if (!"softap".equals(mPresenter.getBindType())) {  //SoftAP配网时不显示以下两个产品
                List<String> deviceTypeIDList2 = new ArrayList<String>();
                deviceTypeIDList2.add("111c120024000810330200118999990000000000000000000000000000000000");
                DeviceTypeInfo info2 = new DeviceTypeInfo();
                info2.setName(item_device[1]);
                info2.setTypeIdList(deviceTypeIDList2);
                info2.setType(3);
                info2.setIconRes(R.drawable.con_equipment_icon_mf);
                map.put(info2, null);

                List<String> deviceTypeIDList3 = new ArrayList<String>();
                deviceTypeIDList3.add("111c120024000810210100118999960000000000000000000000000000000000");
                DeviceTypeInfo info3 = new DeviceTypeInfo();
                info3.setName(item_device[2]);
                info3.setTypeIdList(deviceTypeIDList3);
                info3.setType(7);
                info3.setIconRes(R.drawable.con_equipment_icon_jhmf);
                map.put(info3, null);
            }

        }
        return new DeviceTypeAdapter(map,getContext());
    }

    /**
     * Does nothing when no dialog is held; clearing the field lets the next dialog start fresh.
     */
    private void dialogDismiss() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v, 1000L);
        switch (v.getId()) {
            case R.id.btn_adddevice: {
                checkGps();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Android 9 and later go through GPSSetting, which may stop at the settings dialog; earlier
     * versions pass the current selection to the presenter at once.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GPSSetting();
        } else {
            mPresenter.itemClicked(mDeviceTypeInfo);
        }
    }

    private void GPSSetting() {
        HaierLogger.d(TAG, "GPSSetting()");
        final Activity activity = getActivity();
        // Returns without action when detached, since LocationUtil is created from the activity.
        if (activity == null) {
            return;
        }
        LocationUtil locationUtil = LocationUtil.create(activity);
        boolean isOpened = locationUtil.isGpsOpened();
        if (isOpened) {
            mPresenter.itemClicked(mDeviceTypeInfo);
        } else {
            // Posts the dialog to the UI thread so it is shown there whichever thread runs this.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showGPSConfirmDlg();
                }
            });
        }
    }


    public void setPresenter(SelectDeviceTypeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDeviceTypeList(List<DeviceTypeInfo> typeList) {

    }

    @Override
    public Context context() {
        return getContext();
    }

    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private final int GET_LOCATION_INFO = 0;
    /**
     * Cached permission result. It stays false while a request is pending and is changed only by
     * getWiFiPermission and onRequestPermissionsResult.
     */
    private boolean permit = false;

    /**
     * Returns the cached flag without asking the system, so it reflects the last request result.
     */
    public boolean checkWiFiPermission() {
        return permit;
    }

    public void getWiFiPermission() {
        // Before Android 6 location permission is granted at install time, so permit is set
        // directly. On 6 and later a missing grant starts an asynchronous request, and permit is
        // decided in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null && getActivity()
                    .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GET_LOCATION_INFO);
            } else {
                permit = true;
            }
        } else {
            permit = true;
        }
    }

    private void showPermissionDialog() {
        PermissionDialog dialog = PermissionDialog.newInstance(
                getString(R.string.location_per_close_title), getString(R.string.location_per_close_content));

        dialog.show(getFragmentManager(), "dia_frg_tag_location");
        dialog.setOnDialogClickListener(mListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays; such results, and results arriving after
        // the fragment is detached, are ignored and leave permit unchanged.
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case GET_LOCATION_INFO:
                // Only the first result is read, matching the single permission requested; a
                // denial shows a dialog whose right button runs goSystemRight.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permit = true;
                } else {
                    permit = false;
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Adapter over the map built by createAdapter: keys become groups and values become child
     * lists, both in the map's order, so index i in groupData pairs with index i in childData.
     */
    private static class DeviceTypeAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater = null;
        private List<DeviceTypeInfo> groupData;
        private List<List<DeviceTypeInfo>> childData;


        DeviceTypeAdapter(LinkedHashMap<DeviceTypeInfo, List<DeviceTypeInfo>> map,Context context) {
            mInflater = LayoutInflater.from(context);
            groupData = new ArrayList<>(map.keySet());
            childData = new ArrayList<>(map.values());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a childless group instead of indexing into its list.
            List<DeviceTypeInfo> list = childData.get(groupPosition);
            if (list == null || list.size() == 0) {
                return null;
            }
            return list.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_devices_type, null);
                holder.imgDeviceType = (ImageView) convertView.findViewById(R.id.img_device_type);
                holder.tvDeviceTypeName = (TextView) convertView.findViewById(R.id.tv_device_type_name);
                // Child rows use their own left-padding dimension; the padding is set only when
                // the row is inflated, because recycled rows keep it.
                convertView.setPadding(mInflater.getContext().getResources().getDimensionPixelSize(
                        R.dimen.item_device_type_child_padding_left), 0,
                        mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_device_type_padding_right), 0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceTypeInfo info = (DeviceTypeInfo) getChild(groupPosition, childPosition);
            if (info != null) {
                holder.tvDeviceTypeName.setText(info.getName());
                holder.imgDeviceType.setImageResource(info.getIconRes());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<DeviceTypeInfo> list = childData.get(groupPosition);
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds is false, so the list does not rely on ids to
            // track rows across data changes.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_devices_type, null);
                holder.imgDeviceType = (ImageView) convertView.findViewById(R.id.img_device_type);
                holder.tvDeviceTypeName = (TextView) convertView.findViewById(R.id.tv_device_type_name);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceTypeInfo info = (DeviceTypeInfo) getGroup(groupPosition);
            if (info != null) {
                holder.imgDeviceType.setImageResource(info.getIconRes());
                holder.tvDeviceTypeName.setText(info.getName());
            }
            // Only expandable groups get the plus drawable as the check image background.
            if (getChildrenCount(groupPosition) != 0) {
                holder.imgCheck.setBackgroundResource(R.drawable.add_icon_plus);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches a row's views in its tag so recycled rows skip findViewById; imgCheck is looked
         * up only for group rows.
         */
        private static class ViewHolder {
            ImageView imgDeviceType;
            TextView tvDeviceTypeName;
            ImageView imgCheck;
        }

    }

}
