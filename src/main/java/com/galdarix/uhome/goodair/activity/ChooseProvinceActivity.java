/*
 * First step of a province-then-city picker. Each onResume reloads the province names for the
 * country stored in PreferenceConstant into a list backed by an ArrayAdapter. Tapping a province
 * remembers it and starts ChooseCityActivity for a result. When that child returns RESULT_OK, this
 * screen adds its "province" extra to the returned intent, passes it up as its own RESULT_OK
 * result and finishes. Backing out sets RESULT_CANCELED.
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
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceActivity extends BaseActivity {

    private static final String TAG = "ChooseProvinceActivity";

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    private List<String> mProvinceData = new ArrayList<>();
    /**
     * Province of the last tapped row, kept so that onActivityResult can add it to the child's
     * result.
     */
    private String mProvince;

    private android.support.v7.app.ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province_layout);
        initActionBar();
        // initViews must run before initListView, which sets the adapter on mListView.
        initViews();
        initListView();
    }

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
        titleView.setText(R.string.choose_province_title);
        mActionBar.setCustomView(actionBarView);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list);
    }

    private void initListView() {
        // The adapter wraps mProvinceData directly, and the load in onResume fills that list after
        // this point.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mProvinceData);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChooseProvinceActivity.this, ChooseCityActivity.class);
                mProvince = mProvinceData.get(position);
                intent.putExtra("province", mProvince);
                // The request code passed here must match the one checked in onActivityResult.
                startActivityForResult(intent, 65533);
            }
        });
    }

    private void initListViewData() {
        // Cleared on every onResume so that coming back from the city screen does not duplicate
        // the entries.
        mProvinceData.clear();
        mAdapter.notifyDataSetChanged();

        DataBaseManager.getInstance(this).getLcityArrayListofProvince(PreferenceConstant.getCountry(), new IUiCallback<ArrayList<AreaInfo>>() {
            @Override
            public void onSuccess(ArrayList<AreaInfo> result) {
                if (!result.isEmpty()) {
                    for (AreaInfo areaInfo : result) {
                        mProvinceData.add(areaInfo.getAreaName());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseException e) {
                // A failed lookup is only logged, so the list stays empty.
                HaierLogger.d(TAG, "error = " + e.getMessage());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        initListViewData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this screen, but only request code 65533 also forwards the
        // child's intent with the province added. A cancelled child leaves this screen open for
        // another choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 65533) {
                data.putExtra("province", mProvince);
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default handling finishes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
