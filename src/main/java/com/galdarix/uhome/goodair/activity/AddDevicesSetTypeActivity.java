/*
 * Lets the user pick a device type to bind, then starts the matching tips or bind screen.
 * createAdapter builds an ordered map from group entries to optional child lists. When
 * LocalUtil.isSpecial is true it creates one air-conditioner group with three children; otherwise
 * it creates a flat list of one or three groups, depending on the bind type. initViews wires row
 * clicks so that mDeviceTypeInfo holds the chosen entry. onClick turns that entry's numeric type
 * into a device type code and a target activity. When that step returns go_where bind_device_from
 * under REQUEST_BIND_STEP_HINT, this screen closes.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity;
import com.galdarix.uhome.goodair.ui.devicebind.DeviceTypeInfo;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.Const;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddDevicesSetTypeActivity extends BaseActivity implements View.OnClickListener{

    private Button mStraAddBtn;
    /**
     * Entry whose type drives onClick; it stays null in special mode until a child is picked, and
     * the button stays disabled until then.
     */
    private DeviceTypeInfo mDeviceTypeInfo;
    /**
     * "smartlink" or "softap"; it picks the next screen and, outside special mode, whether the
     * second and third groups are offered.
     */
    private String bindType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices_set_type);
        bindType = getIntent().getStringExtra("bindType");
        initActionBar();
        initViews();
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        ActionBar mActionBar = this.getSupportActionBar();
        if (mActionBar == null) return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_title);

        mTitleTextView.setText(R.string.add_device);
        ImageButton mBackImageView = (ImageButton) mCustomView.findViewById(R.id.left_icon);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton mMenuImageButton = (ImageButton) mCustomView.findViewById(R.id.right_icon);
        mMenuImageButton.setImageDrawable(null);
        mActionBar.setCustomView(mCustomView);
    }
    /**
     * 设备类型选择列表
     */
    private void initViews(){
        ExpandableListView mExpandlistView = (ExpandableListView) findViewById(R.id.devices_type_list);
        // Single choice lets setItemChecked move one highlight between rows.
        mExpandlistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mExpandlistView.setAdapter(createAdapter());

        mStraAddBtn = (Button) findViewById(R.id.btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
        // In special mode only child rows are chosen, so the button starts disabled and the first
        // child click enables it.
        if (LocalUtil.isSpecial()) {
            mStraAddBtn.setEnabled(false);
            mExpandlistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Checked state is indexed by flat row, so the group and child pair is packed
                    // and converted to a flat position first.
                    parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
                    mDeviceTypeInfo = (DeviceTypeInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    mStraAddBtn.setEnabled(true);
                    return true;
                }
            });
        } else {
            // Outside special mode the first group is preselected, so the button works without a
            // click.
            mDeviceTypeInfo = (DeviceTypeInfo)mExpandlistView.getExpandableListAdapter().getGroup(0);
            mExpandlistView.setItemChecked(0, true);
            mExpandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    parent.setItemChecked(groupPosition, true);
                    mDeviceTypeInfo = (DeviceTypeInfo) parent.getExpandableListAdapter().getGroup(groupPosition);
                    // Returning true consumes the click, so groups are never expanded; in this
                    // mode they have no children anyway.
                    return true;
                }
            });
        }
    }

    private DeviceTypeAdapter createAdapter() {
        boolean isSpecial = LocalUtil.isSpecial();

        // LinkedHashMap keeps insertion order, which becomes the group order in the adapter; a
        // null value means a group with no children.
        LinkedHashMap<DeviceTypeInfo, List<DeviceTypeInfo>> map = new LinkedHashMap<>();

        // Outside special mode groups take their names from this array by index 0 to 2, so it
        // needs three entries when all three groups are added.
        String deviceArr[] = getResources().getStringArray(R.array.devices);

        if (isSpecial) {
            // The group entry gets no type id list; only its children do, and all three children
            // share the same list instance.
            DeviceTypeInfo item = new DeviceTypeInfo();
            item.setName(getString(R.string.ac_device_us));
            item.setType(1);
            item.setIconRes(R.drawable.con_equipment_icon_kt);
            List<DeviceTypeInfo> children = new ArrayList<>();
            List<String> typeIds = new ArrayList<>();
            typeIds.add("00000000000000008080000000041410");
            typeIds.add("0000000000000000C040000000041410");
            typeIds.add("111c120024000810030200118000010000000000000000000000000000000000");
            typeIds.add("111c120024000810020200118000010000000000000000000000000000000000");

            DeviceTypeInfo child = new DeviceTypeInfo();
            child.setName(getString(R.string.device_type_split_ac));
            child.setTypeIdList(typeIds);
            child.setType(1);
            child.setIconRes(R.drawable.con_equipment_icon_kt);
            children.add(child);

            DeviceTypeInfo child2 = new DeviceTypeInfo();
            child2.setName(getString(R.string.device_type_window_ac));
            child2.setTypeIdList(typeIds);
            // Type 5 becomes code CJ in onClick, and type 6 below becomes JYCJ.
            child2.setType(5);
            child2.setIconRes(R.drawable.con_equipment_icon_cj);
            children.add(child2);

            DeviceTypeInfo child3 = new DeviceTypeInfo();
            child3.setName(getString(R.string.device_type_serenity_ac));
            child3.setTypeIdList(typeIds);
            child3.setType(6);
            child3.setIconRes(R.drawable.con_equipment_icon_cj);
            children.add(child3);

            map.put(item, children);
        } else {
            List<String> typeIds = new ArrayList<>();
            typeIds.add("00000000000000008080000000041410");
            typeIds.add("0000000000000000C040000000041410");
            typeIds.add("111c120024000810030200118000010000000000000000000000000000000000");
            typeIds.add("111c120024000810020200118000010000000000000000000000000000000000");
            DeviceTypeInfo item = new DeviceTypeInfo();
            item.setName(deviceArr[0]);
            item.setTypeIdList(typeIds);
            item.setType(1);
            item.setIconRes(R.drawable.con_equipment_icon_kt);
            map.put(item, null);

            // Softap binding offers only the first group; smartlink and other values add the
            // second and third.
            if (!"softap".equals(bindType)) {
                List<String> typeIds2 = new ArrayList<>();
                typeIds2.add("111c120024000810330200118999990000000000000000000000000000000000");
                DeviceTypeInfo item2 = new DeviceTypeInfo();
                item2.setName(deviceArr[1]);
                item2.setTypeIdList(typeIds2);
                item2.setType(3);
                item2.setIconRes(R.drawable.con_equipment_icon_mf);
                map.put(item2, null);

                List<String> typeIds3 = new ArrayList<>();
                typeIds3.add("111c120024000810210100118999960000000000000000000000000000000000");
                DeviceTypeInfo item3 = new DeviceTypeInfo();
                item3.setName(deviceArr[2]);
                item3.setTypeIdList(typeIds3);
                item3.setType(7);
                item3.setIconRes(R.drawable.con_equipment_icon_jhmf);
                map.put(item3, null);
            }
        }
        return new DeviceTypeAdapter(map, this);
    }

    @Override
    public void onClick(View v) {
        if (v == mStraAddBtn) {
            if (mDeviceTypeInfo == null) {
                return;
            }
            Intent intent = new Intent();
            // Picks the tips screen by bind type; for types 1, 5 and 6 the switch below replaces
            // it with DeviceBindNewActivity.
            if ("smartlink".equals(bindType)) {
                intent.setClass(AddDevicesSetTypeActivity.this, AddDevicesSmartLinkBindingTipsActivity.class);
                intent.putExtra("bindType", "smartlink");
            } else if ("softap".equals(bindType)) {
                intent.setClass(AddDevicesSetTypeActivity.this, AddDevicesSoftAPBindingTipsActivity.class);
                intent.putExtra("bindType", "softap");
                intent.putExtra("fFlag", "0");
            }
            // Kept when the type matches no case, e.g. an unlisted type is sent as KT.
            String devicetype = "KT";

            // Worked mapping: 1 gives KT, 5 gives CJ and 6 gives JYCJ, all three going to
            // DeviceBindNewActivity; 2, 3, 4 and 7 give JHQ, MF, ZMJHQ and JHMF and keep the tips
            // screen.
            switch (mDeviceTypeInfo.getType()) {
                case 5:
                    intent.setClass(AddDevicesSetTypeActivity.this, DeviceBindNewActivity.class);
                    devicetype = "CJ";
                    break;
                case 2:
                    devicetype = "JHQ";
                    break;
                case 1:
                    intent.setClass(AddDevicesSetTypeActivity.this, DeviceBindNewActivity.class);
                    devicetype = "KT";
                    break;
                case 3:
                    devicetype = "MF";
                    break;
                case 4:
                    devicetype = "ZMJHQ";
                    break;
                case 6:
                    intent.setClass(AddDevicesSetTypeActivity.this, DeviceBindNewActivity.class);
                    devicetype = "JYCJ";
                    break;
                case 7:
                    devicetype = "JHMF";
                    break;
                default:
                    break;

            }

            intent.putExtra("devicetype", devicetype);
            startActivityForResult(intent, Const.REQUEST_BIND_STEP_HINT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; only the go_where value bind_device_from closes this
        // screen, and any other value keeps it open.
        if (requestCode == Const.REQUEST_BIND_STEP_HINT && data != null && data.getStringExtra("go_where").equals("bind_device_from")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The constructor splits the map into parallel lists, keys as groups and values as child
     * lists, so index n in both lists refers to the same group.
     */
    private static class DeviceTypeAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater = null;
        private List<DeviceTypeInfo> groupData;
        private List<List<DeviceTypeInfo>> childData;

        DeviceTypeAdapter(LinkedHashMap<DeviceTypeInfo, List<DeviceTypeInfo>> data, Context context) {
            mInflater = LayoutInflater.from(context);
            groupData = new ArrayList<>(data.keySet());
            childData = new ArrayList<>(data.values());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A group with a null or empty child list yields null, which getChildView skips when
            // binding.
            List<DeviceTypeInfo> children = childData.get(groupPosition);
            if (children == null || children.size() == 0) return null;
            return children.get(childPosition);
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
                holder.imgDeviceType = (ImageView)convertView.findViewById(R.id.img_device_type);
                holder.tvDeviceTypeName = (TextView)convertView.findViewById(R.id.tv_device_type_name);
                // Child rows get their own left padding, which indents them under their group.
                convertView.setPadding(mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_device_type_child_padding_left),
                        0,
                        mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_device_type_padding_right),
                        0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceTypeInfo child = (DeviceTypeInfo)getChild(groupPosition, childPosition);
            if (child != null) {
                holder.tvDeviceTypeName.setText(child.getName());
                holder.imgDeviceType.setImageResource(child.getIconRes());
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<DeviceTypeInfo> children = childData.get(groupPosition);
            return (children == null) ? 0 : children.size();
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
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_devices_type, null);
                holder.imgDeviceType = (ImageView)view.findViewById(R.id.img_device_type);
                holder.tvDeviceTypeName = (TextView)view.findViewById(R.id.tv_device_type_name);
                // imgCheck is looked up only for group rows; child holders leave it null.
                holder.imgCheck = (ImageView)view.findViewById(R.id.img_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            }
            DeviceTypeInfo parent1 = (DeviceTypeInfo)getGroup(groupPosition);
            if (parent1 != null) {
                holder.imgDeviceType.setImageResource(parent1.getIconRes());
                holder.tvDeviceTypeName.setText(parent1.getName());
            }
            // Groups with children get the plus background, e.g. the single special-mode group
            // with its three children.
            if (getChildrenCount(groupPosition) != 0) {
                holder.imgCheck.setBackgroundResource(R.drawable.add_icon_plus);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions rather than values tied to entries, so they are reported as
            // unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private static class ViewHolder{
            ImageView imgDeviceType;
            TextView tvDeviceTypeName;
            ImageView imgCheck;
        }
    }
}
