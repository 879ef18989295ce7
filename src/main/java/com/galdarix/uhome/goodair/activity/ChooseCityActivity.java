/*
 * Shows the cities of the province passed in the "province" extra and returns the tapped city's id
 * as the "areaId" result. Two parallel lists hold names for display and ids for the result; they
 * are filled together from one DataBaseManager query, so a list position indexes both. The query
 * runs on every onResume after both lists are cleared. The nested adapter renders only the name
 * list, aligning text for RTL or LTR layouts.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.RtlUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {
    /**
     * Kept the same length as mCityIdListData, because onSuccess appends to both in the same loop.
     */
    private List<String> mCityListData = new ArrayList<>();
    private List<String> mCityIdListData = new ArrayList<>();
    private CityAdapter mAdapter;
    private ListView mListView;
    private android.support.v7.app.ActionBar mActionBar;
    private static final String TAG = "ChooseCityActivity";
    private String mProvince;
    /**
     * Last tapped area id, reused when a result for request 65531 arrives.
     */
    private String mAreaId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city_layout);
        initActionBar();
        initListView();
        // Read after initListView but before onResume, which is the first point where the query
        // uses it.
        mProvince = getIntent().getStringExtra("province");
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        //不显示返回键
        mActionBar.setDisplayShowHomeEnabled(false);
        //不显示home
        mActionBar.setDisplayShowTitleEnabled(false);
        //能够显示自定义actionbar
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View actionView = inflater.inflate(R.layout.actionbar_layout, null);
        //标题初始化
        TextView actionTitle = (TextView) actionView.findViewById(R.id.action_title);
        ImageButton leftButton = (ImageButton) actionView.findViewById(R.id.left_icon);
        //设置左侧返回按钮的监听器
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton rightButton = (ImageButton) actionView.findViewById(R.id.right_icon);
        rightButton.setImageDrawable(null);
        actionTitle.setText(R.string.select_city);
        //设置自定义标题栏为actionbar
        mActionBar.setCustomView(actionView);

    }


    private void initListData() {
        // Clearing both lists, and notifying right away, stops a second onResume from appending
        // duplicates or leaving stale rows visible while the new query runs.
        mCityListData.clear();
        mCityIdListData.clear();
        mAdapter.notifyDataSetChanged();
        DataBaseManager mManager = DataBaseManager.getInstance(this);
        String mCountryPinyin = PreferenceConstant.getCountry();
        mManager.getLcityArrayListofCity(mProvince, mCountryPinyin, new IUiCallback<ArrayList<AreaInfo>>() {
            @Override
            public void onSuccess(ArrayList<AreaInfo> areaInfoList) {
                // An empty result leaves the list blank. A failure is only logged, so the screen
                // also stays empty.
                if (!areaInfoList.isEmpty()) {
                    for (AreaInfo areaInfo : areaInfoList) {
                        mCityListData.add(areaInfo.getAreaName());
                        mCityIdListData.add(areaInfo.getAreaId());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseException e) {
                HaierDebug.log(TAG, "error = " + e.getMessage());
            }
        });

    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken from the parallel list at the same position as the displayed
                // name.
                mAreaId = mCityIdListData.get(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("areaId",mAreaId);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        // The adapter holds the same list instance, so later clears and appends show up after
        // notifyDataSetChanged.
        mAdapter = new CityAdapter(mCityListData, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 65531 returns OK, the stored area id is added to that child's result and
        // passed on to this activity's caller.
        if (requestCode == 65531 && resultCode == RESULT_OK) {

            data.putExtra("areaId", mAreaId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    static class CityAdapter extends BaseAdapter {
        private List<String> mCity;
        private LayoutInflater mInflater;
        private Context mContext;

        public CityAdapter(List<String> info, Context context) {
            mCity = info;
            mInflater = LayoutInflater.from(context);
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return mCity.size();
        }

        @Override
        public Object getItem(int position) {
            return mCity.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks rely on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_city, null);
                mViewHolder = new ViewHolder();
                mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_city_name);
                // Gravity is set only when a row is inflated; recycled rows keep the alignment
                // they were given then.
                if (RtlUtil.isLayoutDirectionRtl(mContext)) {
                    mViewHolder.name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    mViewHolder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.name.setText(mCity.get(position));
            return convertView;
        }

        private static class ViewHolder {

            TextView name;

        }
    }
}
