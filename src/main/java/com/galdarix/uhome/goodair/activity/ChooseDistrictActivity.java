/*
 * Shows the districts of one city as a plain text list and returns the tapped one to the caller.
 * The city name arrives as the "city" extra. Each onResume clears the list and asks
 * DataBaseManager for that city's areas, and their names fill mDistrictListData behind an
 * ArrayAdapter. A tap returns RESULT_OK with "district" and "city" extras and finishes, while the
 * back arrow and the back key both return RESULT_CANCELED.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;

import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictActivity extends BaseActivity {
    private static final String TAG = "ChooseDistrictActivity";

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    private android.support.v7.app.ActionBar mActionBar;
    /**
     * City name read from the launching intent in onCreate; it is set before onResume first runs
     * the query, and it is echoed back in the result.
     */
    private String mCity;

    /**
     * Backing list shared with mAdapter by reference, so changes to it appear only after
     * notifyDataSetChanged.
     */
    private List<String> mDistrictListData = new ArrayList<>();

    /**
     * Replaces the title with a custom bar whose left button acts as back and whose right icon is
     * blanked; returns early and changes nothing if the theme supplies no support action bar.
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

        View actionBarView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionbar_layout, null);
        TextView titleView = (TextView) actionBarView.findViewById(R.id.action_title);

        ImageButton imageButton = (ImageButton) actionBarView
                .findViewById(R.id.left_icon);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton rightButton = (ImageButton) actionBarView
                .findViewById(R.id.right_icon);
        rightButton.setImageDrawable(null);
        titleView.setText(R.string.choose_district_title);
        mActionBar.setCustomView(actionBarView);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.district_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the row through the adapter, which wraps the same list, so the returned
                // name matches the row that was tapped.
                Intent data = new Intent();
                data.putExtra("district", mAdapter.getItem(position));
                data.putExtra("city", mCity);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDistrictListData);
        mListView.setAdapter(mAdapter);
    }

    private void initListData() {
        // Clearing first keeps repeated onResume calls, such as returning to this screen, from
        // appending the same districts twice.
        mDistrictListData.clear();
        mAdapter.notifyDataSetChanged();
        DataBaseManager.getInstance(this).getLcityArrayListofArea(mCity, new IUiCallback<ArrayList<AreaInfo>>() {
            @Override
            public void onSuccess(ArrayList<AreaInfo> result) {
                // An empty result leaves the list empty and shows no message.
                if (!result.isEmpty()) {
                    for (AreaInfo areaInfo : result) {
                        mDistrictListData.add(areaInfo.getAreaName());
                    }
                    if (mDistrictListData.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {
                // A failed lookup is only logged, so the list stays empty.
                HaierDebug.log(TAG, "error = " + e.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_district_layout);
        initActionBar();
        initListView();
        // Read after the list is set up but before onResume, which is when initListData first uses
        // it; initListView must also come first because initListData needs mAdapter.
        mCity = getIntent().getStringExtra("city");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListData();
    }
}
