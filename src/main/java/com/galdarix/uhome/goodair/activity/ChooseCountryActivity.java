/*
 * Lets the user pick a country, in one of two modes chosen by the "country_type" extra. In the
 * normal mode the list is loaded from DataBaseManager, scrolled to the entry whose pinyin equals
 * the "countryName" extra, and a tap returns that pinyin as "country". In COUNTRY_FOR_BIND mode
 * the list holds only the stored country. A tap then opens ChooseProvinceActivity with request
 * 65534, and an OK result from it is passed back with "country" added. initListData must run
 * before initView, because it creates the adapter that initView binds to the list.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ChooseCountryActivity extends BaseActivity {

    /**
     * Extra value for "country_type" that selects the single-entry bind flow.
     */
    public static final String COUNTRY_FOR_BIND = "country_for_bind";
    private CountryAdapter mAdapter;
    private List<AreaInfo> mCountryData = new ArrayList<>();
    private ListView mListView;
    private Button mBtnConfirm;
    /**
     * Reassigned from the intent in initListData, and may become null if the extra is absent. The
     * TextUtils.isEmpty checks cover both null and empty.
     */
    private String mType = "";
    private android.support.v7.app.ActionBar mActionBar;
    private static final String TAG = "ChooseCountryActivity";
    /**
     * Pinyin of the country tapped in bind mode, added to the province screen's result.
     */
    private String mCountry = "";
    private String countryname;
    /**
     * Defaults to 0, so the list stays at the top when no entry matches countryName.
     */
    private int selectCountryPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_layout);
        initActionBar();
        initListData();
        initView();
    }

    /**
     * 初始化ActionBar
     */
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
        //清空右侧按钮的图标
        ImageButton rightButton = (ImageButton) actionView.findViewById(R.id.right_icon);
        rightButton.setImageDrawable(null);
        actionTitle.setText(R.string.choose_country);
        //设置自定义标题栏为actionbar
        mActionBar.setCustomView(actionView);
    }

    private void initListData() {
        mCountryData.clear();
        mType = getIntent().getStringExtra("country_type");
        countryname=getIntent().getStringExtra("countryName");
        // The same mode test is repeated, negated, in onItemClick, so both places agree on which
        // flow is active.
        if (!TextUtils.isEmpty(mType) && mType.equals(COUNTRY_FOR_BIND)) {
            String mCountryPinyin = PreferenceConstant.getCountry();
            AreaInfo areaInfo = new AreaInfo();
            // Name and pinyin are both set to the stored country, because rows display and return
            // the pinyin.
            areaInfo.setAreaName(mCountryPinyin);
            areaInfo.setAreaPinyin(mCountryPinyin);
            mCountryData.add(areaInfo);
            mAdapter = new CountryAdapter(this, mCountryData);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new CountryAdapter(this, mCountryData);
            DataBaseManager mManager = DataBaseManager.getInstance(this);
            mManager.getLcityArrayListofCountry(new IUiCallback<ArrayList<AreaInfo>>() {

                @Override
                public void onSuccess(ArrayList<AreaInfo> areaInfoList) {
                    if (!areaInfoList.isEmpty()) {
                        // Appended without clearing, but initListData runs only from onCreate, so
                        // it loads once.
                        mCountryData.addAll(areaInfoList);
                        if (mCountryData.size() > 0) {
                            mAdapter.notifyDataSetChanged();
                            // Linear search for the first pinyin equal to countryName. For
                            // example, with rows A, B, C and countryName "B",
                            // selectCountryPosition becomes 1 and the list scrolls there.
                            for(int i=0;i<mCountryData.size();i++){
                                AreaInfo info = mCountryData.get(i);
                                if(countryname.equals(info.getAreaPinyin())){
                                    selectCountryPosition = i;
                                    break;
                                }
                            }
                            mListView.setSelection(selectCountryPosition);
                        }
                    }
                }

                @Override
                public void onFailure(BaseException e) {
                    HaierDebug.log(TAG, "error = " + e.getMessage());
                }
            });
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(mType) || !mType.equals(COUNTRY_FOR_BIND)) {
                    String country = mCountryData.get(position).getAreaPinyin();
                    Intent mIntent = new Intent();
                    mIntent.putExtra("country", country);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    mCountry = mCountryData.get(position).getAreaPinyin();
                    Intent mIntent = new Intent(ChooseCountryActivity.this, ChooseProvinceActivity.class);
                    mIntent.putExtra("country", mCountry);
                    // The province screen's result comes back in onActivityResult under request
                    // 65534.
                    startActivityForResult(mIntent, 65534);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result finishes this screen. Only request 65534 sets a new result, with the
        // chosen country added to the child's data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 65534) {
                data.putExtra("country", mCountry);
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private class CountryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AreaInfo> mListData;
        private Context mContext;

        public CountryAdapter(Context context, List<AreaInfo> info) {
            inflater = LayoutInflater.from(context);
            mListData = info;
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection and clicks rely on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new CountryViewHolder();
                convertView = inflater.inflate(R.layout.item_room_layout, null);
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.room_item_text);
                mViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.room_item_check);
                if (RtlUtil.isLayoutDirectionRtl(mContext)) {
                    mViewHolder.textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    mViewHolder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (CountryViewHolder) convertView.getTag();
            }
            AreaInfo item = (AreaInfo) getItem(position);
            // Rows show the pinyin, which is also the value returned and compared against
            // countryName.
            mViewHolder.textView.setText(item.getAreaPinyin());

            // Recomputed on every bind, so the checked row follows countryName as rows are
            // recycled. Only the row whose text equals countryName is checked.
            if(countryname.equals(mViewHolder.textView.getText())){
                mListView.setItemChecked(position,true);
           }else{
                mListView.setItemChecked(position,false);
            }

            return convertView;
        }


    }

    /**
     * checkIcon is looked up in getView but never updated there; the checked state comes from
     * setItemChecked on the ListView.
     */
    static class CountryViewHolder {
        TextView textView;
        ImageView checkIcon;
    }
}
