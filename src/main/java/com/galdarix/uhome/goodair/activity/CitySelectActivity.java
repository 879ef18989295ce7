/*
 * Lets the user pick a province and then a city for the stored country, or accept the city found
 * from the device location, and hands the choice back to the caller. onCreate binds the views and
 * builds the list adapter over mProvinceData. It then loads province names from DataBaseManager
 * and starts location. Tapping a province or the search field opens a child screen with request
 * code 65533, and its OK result is passed back with the province filled in. An empty province list
 * sends the user to country confirmation (65530), and the list reloads when that returns OK. A
 * location fix is stored in searchCity, so tapping the location row either retries or returns
 * province, city and areaId at once.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.AddressLocal;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.RtlUtil;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends LocationActivity {

    private final static String TAG = "CitySelectActivity";

    private ListView mListView;

    private ProvinceAdapter mAdapter;

    /**
     * The adapter holds this same list object, so appending here and calling notifyDataSetChanged
     * is how new rows appear.
     */
    private List<String> mProvinceData = new ArrayList<>();

    private DataBaseManager mDataBaseManager;

    @BindView(R.id.tv_search)
    protected TextView mSearch;

    private android.support.v7.app.ActionBar mActionBar;

    /**
     * Null until a location resolves to a known city; onLocationClick uses it to choose between
     * retrying and returning the city.
     */
    private TCity searchCity;

    @BindView(R.id.tv_location)
    protected TextView mLocation;

    /**
     * The last province tapped in the list; it stays null if the user opens search before tapping
     * any province.
     */
    private String mProvince;

    /**
     * Replaces the default title with a custom view whose back icon goes through onBackPressed, so
     * the caller gets RESULT_CANCELED.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // 设置自定义的标题
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.action_title);
        ImageButton goBack = (ImageButton) actionBarView.findViewById(R.id.left_icon);
        ImageButton add = (ImageButton) actionBarView.findViewById(R.id.right_icon);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        add.setImageDrawable(null);
        title.setText(R.string.select_city);
        mActionBar.setCustomView(actionBarView);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list);
    }

    private void initListView() {
        mAdapter = new ProvinceAdapter(mProvinceData, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CitySelectActivity.this, ChooseCityActivity.class);
                // Recorded before launching so onActivityResult can attach the province to a city
                // result that lacks one.
                mProvince = mProvinceData.get(position);
                intent.putExtra("province", mProvince);
                // Search uses the same code 65533, so one branch in onActivityResult handles
                // results from both screens.
                startActivityForResult(intent, 65533);
            }
        });
    }

    /**
     * Appends to mProvinceData without clearing it; the reload after 65530 only happens when the
     * earlier load found no provinces, so the list is still empty then.
     */
    private void initListViewData() {
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getApplicationContext());
        String country = PreferenceConstant.getCountry();
        dataBaseManager.getLcityArrayListofProvince(country, new IUiCallback<ArrayList<AreaInfo>>() {
            @Override
            public void onSuccess(ArrayList<AreaInfo> response) {
                // An empty response means the stored country has no provinces in the database.
                if (!response.isEmpty()) {
                    for (AreaInfo areaInfo : response) {
                        mProvinceData.add(areaInfo.getAreaName());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // 当前国家没有省份数据，重新选择国家
                    Intent data = new Intent(CitySelectActivity.this, ConfirmCountryActivity.class);
                    data.putExtra(ConfirmCountryActivity.IS_FIRST_OPEN, false);
                    startActivityForResult(data, 65530);
                }
            }

            @Override
            public void onFailure(BaseException bizException) {
                // A failure is only logged, so the list stays empty and nothing retries.
                HaierLogger.d(TAG, "error = " + bizException.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled for the caller before the activity closes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Every row gets id 0 from getItemId, so rows are told apart only by position; views are
     * recycled through ViewHolder.
     */
    static class ProvinceAdapter extends BaseAdapter {

        private List<String> mProvinces;

        private LayoutInflater mInflater;

        private Context mContext;

        public ProvinceAdapter(List<String> provinces, Context context) {
            mProvinces = provinces;
            mInflater = LayoutInflater.from(context);
            // The application context is kept only for the layout-direction check made when rows
            // are inflated.
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public Object getItem(int i) {
            return mProvinces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Gravity is set only when a row is first inflated; recycled rows keep theirs. For
            // example, in a right-to-left locale the name is right aligned.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_city, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.tv_city_name);
                if (RtlUtil.isLayoutDirectionRtl(mContext)) {
                    holder.name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    holder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(mProvinces.get(i));
            return view;
        }

        private static class ViewHolder {
            TextView name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // Binding must come before location callbacks, because they write to mLocation.
        ButterKnife.bind(this);
        mDataBaseManager = DataBaseManager.getInstance(this);
        initActionBar();
        initViews();
        // The adapter must exist before initListViewData, because its success callback calls
        // mAdapter.notifyDataSetChanged.
        initListView();
        initListViewData();
        startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startLocation in onCreate.
        stopLocation();
    }

    @OnClick(R.id.tv_search)
    protected void goSearchCity() {
        Intent intent = new Intent(this, CitySearchActivity.class);
        intent.putExtra("province", mProvince);
        startActivityForResult(intent, 65533);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from any child is ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 65533) {
                // Adds the province the user tapped to a city picked from it; a searched city
                // brings its own.
                if (!data.hasExtra("province")) {
                    data.putExtra("province", mProvince);
                }
                setResult(RESULT_OK, data);
                finish();
            }

            if (requestCode == 65530) {
                // The country was re-confirmed, so provinces are loaded again for the newly stored
                // country.
                initListViewData();
            }
        }
    }

    @Override
    protected void onStartLocation() {
        // Clears any earlier match so that a tap during the lookup restarts location; meanwhile
        // the row shows the pin icon with empty text.
        searchCity = null;
        showLocationSuccess("");
    }

    @Override
    protected void onLocationChanged(AddressLocal location) {
        if (location != null) {
            // The three address parts are matched against the database; a null location or no
            // match leads to the retry state.
            TCity city = mDataBaseManager.getCityByName(location.getAddress1(), location.getAddress2(),
                location.getAddress3());
            searchCity = city;
            if (searchCity != null) {
                showLocationSuccess(searchCity.getDistricten());
                return;
            }
        }
        showLocationFailed();
    }

    @OnClick(R.id.tv_location)
    protected void onLocationClick() {
        // No matched city, because the lookup is pending or failed, so a tap starts location
        // again.
        if (searchCity == null) {
            startLocation();
        } else {
            Intent intent = new Intent();
            // Returns the same "province" and "city" keys a picked city uses, plus "areaId" from
            // the matched record.
            String province = searchCity.getProvcn();
            String city = searchCity.getDistrictcn();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("areaId", searchCity.getAreaid());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showLocationSuccess(String location) {
        mLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_icon_dingwei, 0, 0, 0);
        mLocation.setText(location);
    }

    private void showLocationFailed() {
        // Removes the pin icon and shows centered retry text so the row reads as a button.
        mLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mLocation.setText(R.string.retry);
        mLocation.setGravity(Gravity.CENTER);
        mLocation.setTextColor(getResources().getColor(R.color.blue_text));
    }

}
