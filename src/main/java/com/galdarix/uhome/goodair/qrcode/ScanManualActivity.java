/*
 * Hosts two pages in a ViewPager, a camera scan page and a manual page, under a custom action bar
 * and a pair of tab headers. CameraManager is initialised before the pages are built, and the scan
 * page relies on that. The "inner" intent extra is kept in mInner, and the scan page reads it back
 * through getInnerValue when it builds its result. Tab clicks and page swipes both end in
 * selectTab, which keeps the pager and the tab styling in step.
 */
package com.galdarix.uhome.goodair.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class ScanManualActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private boolean mInner;
    private android.support.v7.app.ActionBar mActionBar;
    private TextView mTvScan;
    private TextView mTvManual;
    private View mLineManual;
    private View mLineScan;
    private ViewPager mViewPager;
    private List<Fragment> mDataList;
    private FragmentPagerAdapter mAdapter;

    /**
     * Replaces the standard bar with a custom view: a fixed title, a right icon with its image
     * cleared, and a left icon that acts as back. Nothing is set up when the theme provides no
     * action bar.
     */
    @SuppressLint("InflateParams")
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (null == mActionBar) {
            return;
        }

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View actionBar = inflater.inflate(R.layout.actionbar_layout, null);

        TextView title = (TextView) actionBar.findViewById(R.id.action_title);
        title.setText(this.getResources().getString(R.string.self_clean_related_model));

        ImageButton btn = (ImageButton) actionBar.findViewById(R.id.right_icon);
        btn.setImageDrawable(null);
        btn = (ImageButton) actionBar.findViewById(R.id.left_icon);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mActionBar.setCustomView(actionBar);
    }

    private void initView(){
        // False when the extra is absent; it is read before either page is created.
        mInner = getIntent().getBooleanExtra("inner",false);
        mTvScan = (TextView) findViewById(R.id.tv_scan);
        mTvManual = (TextView) findViewById(R.id.tv_manual);
        mLineScan = findViewById(R.id.line_scan);
        mLineManual = findViewById(R.id.line_manual);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.rl_manual).setOnClickListener(this);
    }

    public boolean getInnerValue(){
        return mInner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_manual);
        // Must run before the scan page is created and resumed, because that page calls
        // CameraManager.get().
        CameraManager.init();
        mContext = this;
        initActionBar();
        initView();
        mViewPager = (ViewPager) findViewById(R.id.vp_scan_manual);
        mDataList = new ArrayList<>();
        ScanFrgment scanFrgment = new ScanFrgment();
        mDataList.add(scanFrgment);
        ManualFrgment manualFrgment = new ManualFrgment();
        mDataList.add(manualFrgment);
        // The adapter hands out the same two pre-built instances, so position 0 is always the scan
        // page and position 1 the manual page.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDataList.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Page 0 is already current after setAdapter, so onPageSelected does not fire and
        // selectTab does not style the first tab here.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the chosen tab text color 0xFF4A90E2 and the other tab 0xFFC8C8C8, and shows only the
     * chosen tab's underline; any non-zero position counts as the manual tab. When called from
     * onPageSelected the pager already shows that page, so setCurrentItem fires no further page
     * change and the two paths do not loop.
     */
    private void selectTab(int position) {
        mViewPager.setCurrentItem(position);
        if(position!=0) {
            mTvScan.setTextColor(0xFFC8C8C8);
            mTvManual.setTextColor(0xFF4A90E2);
            mLineManual.setBackgroundColor(0xFF4A90E2);
            mLineScan.setVisibility(View.GONE);
            mLineManual.setVisibility(View.VISIBLE);
        }else{
            mTvScan.setTextColor(0xFF4A90E2);
            mTvManual.setTextColor(0xFFC8C8C8);
            mLineScan.setBackgroundColor(0xFF4A90E2);
            mLineScan.setVisibility(View.VISIBLE);
            mLineManual.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the two tab rows to page indexes 0 and 1; clicks from any other view return without
        // changing tabs.
        int index = -1;
        switch (v.getId()){
            case R.id.rl_scan:
                index = 0;
                break;
            case R.id.rl_manual:
                index = 1;
                break;
            default:
                return;
        }
        selectTab(index);
    }
}
