/*
 * Runs an air-conditioner check screen. It finds a device by the MAC in the "device_mac" extra and
 * collects its alarms. When a button is pressed, it plays a timed scan and then shows either an
 * all-clear panel or a clickable fault list. onCreate binds views, loads the 44 alarm
 * descriptions, sets up the action bar and animations, and reads the device status. onClick
 * rereads the status and branches on network and device state. During a scan, three things drive
 * the UI together: a ValueAnimator moving an icon round an oval, a Timer cycling the detecting
 * label, and a background thread that posts text through the Handler and finally swaps the scan
 * layout for the result layout.
 */
package com.galdarix.uhome.goodair.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.NetUtils;
import com.galdarix.uhome.goodair.widget.FaultListAdapter;
import com.galdarix.uhome.goodair.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 空调检测页面
 *
 */
public class AirConditionDetecterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AirConditionDetecterActivity";
	private TextView mOnLineText;
	private TextView mAirDetectText;
	private TextView mOnDetectingText;
	private Button mBeginButton;
	private String mMAC;
	private RelativeLayout mAirConditionRelayout;
	private MyScrollView mInnerAirConditionRelayout;
	private TextView mHintText;
	private LinearLayout mOkLinearLayout;
	private ImageView mHintImage;
	private ListView mFaultListView;
	private LinearLayout mFaultHintLayout;
	private LinearLayout mNotOnlineLayout;
	private TextView mHintFaultNumber;
	private ValueAnimator mScanAnimator;
	private AlphaAnimation alphaAnimation;
	private ImageView animImage;
	private Timer mTimer;
	/**
	 * Written by the SetTextThread background thread just before it posts what=0, then read on the
	 * main thread by the Handler. This shared field is how each description reaches
	 * mOnDetectingText.
	 */
	private String text;
	/**
	 * Alarm description strings filled by initData. SetTextThread reads indexes 0 to 43 in order,
	 * so the array must hold at least 44 entries.
	 */
	private String[] mData;
	/**
	 * Filtered alarms for the fault list. The same list object is given to FaultListAdapter and
	 * indexed by item position on click, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<AirDeviceAlarmInfo> mListInfo=new ArrayList<>();
	/**
	 * Set by getStatusData. It is null when no device matches mMAC, and onClick then stops early.
	 */
	private AirConditionDevice acDevice;
	private boolean checkNet(){
	        // Any value from NetUtils.getNetConnect other than the exact string "NO", null
	        // included, counts as connected.
	        return !"NO".equals(NetUtils.getNetConnect(this));
	 }
	 private DeviceManager getDeviceManager(){
	    	return UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
	}

	    /**
	     * Reloads the device from the "device_mac" extra and rebuilds mListInfo from its alarms.
	     * If no device matches, acDevice becomes null and mListInfo is left as it was. mListInfo
	     * is cleared whenever a device matches.
	     */
	    private void getStatusData() {
	    	mMAC=getIntent().getStringExtra("device_mac");
	    	getDeviceManager();
	    	acDevice = (AirConditionDevice)getDeviceManager().getDevice(mMAC);
	    	if(acDevice==null)
	    		return;
	    	mListInfo.clear();
	    	if(acDevice.getAlarmList()!=null&&acDevice.getAirDeviceAlarmList().size()>0){
	    		List<AirDeviceAlarmInfo> infoList = acDevice.getAirDeviceAlarmList();
    			if (infoList==null||infoList.size()==0)
	    			return;
	    		mListInfo.clear();
	    		// The else-if chain belongs to the inner if, so null entries are skipped. Codes
	    		// 521000, 502000 and alarmCancel are dropped, and all other entries are kept in
	    		// order. For example, alarms [502000, 502003, alarmCancel] leave only 502003.
	    		for(int i=0;i<infoList.size();i++){
	    			AirDeviceAlarmInfo info =infoList.get(i);
	    			if(info!=null)
	    				if("521000".equals(info.getAlarmCode()))
	    					continue;
	    				else if("502000".equals(info.getAlarmCode()))
	    					continue;
	    				else if("alarmCancel".equals(info.getAlarmCode()))
	    					continue;
	    				else
	    				mListInfo.add(info);
	    		}
	    	}
	    }
	    /**
	     * 页面初始化
	     */
	    private void initView() {
		mOnLineText = (TextView) findViewById(R.id.air_condition_online_text);
		mAirDetectText = (TextView) findViewById(R.id.air_condition_detect_text1);
		mOnDetectingText = (TextView) findViewById(R.id.air_condition_detect_text3);
		mBeginButton = (Button) findViewById(R.id.air_condition_detect_button);
		mBeginButton.setOnClickListener(this);
		mAirConditionRelayout = (RelativeLayout) findViewById(R.id.air_condition_detect);
		mInnerAirConditionRelayout = (MyScrollView) findViewById(R.id.air_condition_detect_inner);
		mHintText = (TextView) findViewById(R.id.inner_air_condition_textView);
		mOkLinearLayout=(LinearLayout) findViewById(R.id.inner_air_condition_ok_linearlayout);
		mFaultListView=(ListView) findViewById(R.id.air_condition_fault_listview);
		mFaultHintLayout=(LinearLayout) findViewById(R.id.air_condition_fault_hint_layout);
		mHintFaultNumber=(TextView) findViewById(R.id.text_fault);
		mNotOnlineLayout = (LinearLayout) findViewById(R.id.not_online_layout);
		Button refresh = (Button) findViewById(R.id.not_online_refresh);
		refresh.setOnClickListener( this);
	}
	/**
	 * Runs off the main thread and touches the UI only by posting to handler. It needs mData
	 * filled first.
	 */
	private class SetTextThread implements Runnable{
		@Override
		public void run() {
			// One what=1 is queued six seconds ahead, so the layout swap comes just after the
			// last entry, as the hint image fades.
			handler.sendEmptyMessageDelayed(1, 6000);
			// 44 steps of 130 ms take about 5720 ms, so the last what=0 arrives shortly before the
			// what=1 queued for 6000 ms.
			for(int i=0;i<44;i++){
				try {
					text=mData[i];
					Thread.sleep(130);
					Message m=new Message();
					m.what=0;
					handler.sendMessage(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	 
	 @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
		 	switch (msg.what) {
	 		case 0:
				mOnDetectingText.setText(text);
	 			break;
	 		case 1:
	 			mAirConditionRelayout.setVisibility(View.GONE);
				mInnerAirConditionRelayout.setVisibility(View.VISIBLE);
			default:
				break;
			}
		 }
	 };
	    /**
	     * 初始化标题栏
	     */
	    @SuppressWarnings("deprecation")
		private void initActionBar() {
	        ActionBar actionBar = getSupportActionBar();
	        if (actionBar == null) return;
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setDisplayUseLogoEnabled(false);
	        actionBar.setDisplayShowCustomEnabled(true);
	        actionBar.setHomeActionContentDescription(R.string.string_back);
	        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = inflator.inflate(R.layout.actionbar_layout, null);
	        TextView title = (TextView) v.findViewById(R.id.action_title);
	        title.setText(R.string.string_air_condition_detect);
	        ImageButton rightIcon = (ImageButton) v.findViewById(R.id.right_icon);
	        rightIcon.setImageDrawable(null);
		   	 ImageButton leftIcon = (ImageButton) v.findViewById(R.id.left_icon);
		   	 leftIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 onBackPressed();
					}
				});
		    
	        actionBar.setCustomView(v);
	    }
	    /**
	     * 定时器启动：每隔1s钟切换一下“正在检测...”
	     */
	    private void setTimer() {
	    	mTimer=new Timer();
	    	// Fires at once and then every 1000 ms on the timer's own thread. The label change
	    	// goes through runOnUiThread because views may only be changed on the main thread.
	    	mTimer.scheduleAtFixedRate(new TimerTask() {
				int count=0;
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// count rises once per tick, so the three labels cycle in turn. For
							// example, the fifth tick has count 4, and 4 % 3 = 1 shows detecting2.
							switch (count%3) {
						        case 0:
						        	mAirDetectText.setText(getString(R.string.string_air_condition_detecting1));
									break;
						        case 1:
						        	mAirDetectText.setText(getString(R.string.string_air_condition_detecting2));
									break;
						        case 2:
						        	mAirDetectText.setText(getString(R.string.string_air_condition_detecting3));
									break;
							}
							count++;
						}
					});
				}
			}, 0, 1000);
	    }
	    
	    /**
	     * 先设置好value、duration、interpolator属性，然后调用ValueAnimator的start方法即可
	     */
	    private void initAnim() {
	        animImage = (ImageView)findViewById(R.id.air_condition_detect_anim_image);
	        final ImageView bg = (ImageView)findViewById(R.id.air_condition_detect_image);
	        /**
	         * 布局完成后按背景的位置和尺寸计算扫描图标的椭圆运动路径
	         */
	        ViewTreeObserver obs = bg.getViewTreeObserver();
	        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	// Removing the listener first means the path is built only once, after the
	            	// first layout pass, when bg and animImage have real positions and sizes.
	            	bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                Path path = new Path();
	                RectF rect = new RectF();
	                // Worked example: with bg at left 100, top 200, size 400×300, and a 40×40
	                // icon, the rect runs from (100,180) to (460,460). The icon's top-left corner,
	                // which setX and setY place, follows that oval.
	                rect.left = bg.getLeft();
	                rect.top = bg.getTop() - animImage.getHeight() / 2.0f;
	                rect.right = bg.getWidth() + rect.left -animImage.getWidth();
	                rect.bottom = bg.getHeight() + rect.top -animImage.getHeight() / 2.0f;
	                path.addOval(rect, Path.Direction.CW);
	                final PathMeasure pathMeasure = new PathMeasure();
	                pathMeasure.setPath(path, true);
	                
	                // The animated value is a distance along the closed oval, from 0 to its full
	                // length. It is covered linearly in 2500 ms and repeats without end, and
	                // getPosTan turns each distance into an x,y point. mScanAnimator exists only
	                // after the first layout, and onClick is what starts it.
	                mScanAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
	                mScanAnimator.setDuration(2500);
	                mScanAnimator.setInterpolator(new LinearInterpolator());
	                mScanAnimator.setRepeatCount(-1);
	                mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                	
	                    @Override
	                    public void onAnimationUpdate(ValueAnimator animation) {
	                        float value = (Float)animation.getAnimatedValue();
	                        float[] mCurrentPosition = new float[2];
	                        pathMeasure.getPosTan(value, mCurrentPosition, null);
	                        animImage.setX(mCurrentPosition[0]);
	                        animImage.setY(mCurrentPosition[1]);
	                    }
	                });
	            }
	        });
	        
	        mHintImage=(ImageView) findViewById(R.id.air_condition_detect_inner_hint_image);
	        //透明度由1-0渐变；持续1s；时间6s后执行
	        alphaAnimation=new AlphaAnimation(1,0);
	        alphaAnimation.setDuration(1000);
	        alphaAnimation.setStartTime(6000);
	        alphaAnimation.setRepeatMode(0);
	        mHintImage.setAnimation(alphaAnimation);
	    }
	    private void initData() {
	    	// SetTextThread shows these strings in array order and reads exactly 44 of them.
	    	mData=new String[]{getResources().getString(R.string.ac_alarm_desc_502000),
	    			getResources().getString(R.string.ac_alarm_desc_502001),
	    			getResources().getString(R.string.ac_alarm_desc_502002),
	    			getResources().getString(R.string.ac_alarm_desc_502003),
	    			getResources().getString(R.string.ac_alarm_desc_502004),
	    			getResources().getString(R.string.ac_alarm_desc_502005),
	    			getResources().getString(R.string.ac_alarm_desc_502006),
	    			getResources().getString(R.string.ac_alarm_desc_502007),
	    			getResources().getString(R.string.ac_alarm_desc_502008),
	    			getResources().getString(R.string.ac_alarm_desc_502009),
	    			getResources().getString(R.string.ac_alarm_desc_50200a),
	    			getResources().getString(R.string.ac_alarm_desc_50200b),
	    			getResources().getString(R.string.ac_alarm_desc_50200c),
	    			getResources().getString(R.string.ac_alarm_desc_50200d),
	    			getResources().getString(R.string.ac_alarm_desc_50200e),
	    			getResources().getString(R.string.ac_alarm_desc_50200f),
	    			getResources().getString(R.string.ac_alarm_desc_50200g),
	    			getResources().getString(R.string.ac_alarm_desc_50200h),
	    			getResources().getString(R.string.ac_alarm_desc_50200i),
	    			getResources().getString(R.string.ac_alarm_desc_50200j),
	    			getResources().getString(R.string.ac_alarm_desc_50200k),
	    			getResources().getString(R.string.ac_alarm_desc_50200l),
	    			getResources().getString(R.string.ac_alarm_desc_50200m),
	    			getResources().getString(R.string.ac_alarm_desc_50200n),
	    			getResources().getString(R.string.ac_alarm_desc_50200o),
	    			getResources().getString(R.string.ac_alarm_desc_50200p),
	    			getResources().getString(R.string.ac_alarm_desc_50200q),
	    			getResources().getString(R.string.ac_alarm_desc_50200r),
	    			getResources().getString(R.string.ac_alarm_desc_50200s),
	    			getResources().getString(R.string.ac_alarm_desc_50200t),
	    			getResources().getString(R.string.ac_alarm_desc_50200u),
	    			getResources().getString(R.string.ac_alarm_desc_50200v),
	    			getResources().getString(R.string.ac_alarm_desc_50200w),
	    			getResources().getString(R.string.ac_alarm_desc_50200x),
	    			getResources().getString(R.string.ac_alarm_desc_50200y),
	    			getResources().getString(R.string.ac_alarm_desc_50200z),
	    			getResources().getString(R.string.ac_alarm_desc_50200A),
	    			getResources().getString(R.string.ac_alarm_desc_50200B),
	    			getResources().getString(R.string.ac_alarm_desc_50200C),
	    			getResources().getString(R.string.ac_alarm_desc_50200D),
	    			getResources().getString(R.string.ac_alarm_desc_50200E),
	    			getResources().getString(R.string.ac_alarm_desc_50200F),
	    			getResources().getString(R.string.ac_alarm_desc_50200G),
	    			getResources().getString(R.string.ac_alarm_desc_50200I)};
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_condition_detecter);
		initView();
	    	initData();
	        initActionBar();
	        initAnim();
	        // Loads the first device state. onClick calls this again, so each scan uses the alarms
	        // current at that press.
	        getStatusData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_condition_detect_button:
		case R.id.not_online_refresh:
			// Both buttons take this path. With no network, the scan layout is swapped for the
			// not-online layout, whose refresh button leads back here.
			mAirConditionRelayout.setVisibility(View.VISIBLE);
			checkNet();
			getStatusData();
			if(!checkNet()){
				mAirConditionRelayout.setVisibility(View.GONE);
				mNotOnlineLayout.setVisibility(View.VISIBLE);
				break;
			}
			// getStatusData sets acDevice to null when no device matches the MAC, and then nothing
			// more is done. Statuses other than OFFLINE, READY and CONNECTED leave only the scan
			// layout visible.
			if(acDevice==null)
				break;
			switch(acDevice.getNetStatus()){
				case OFFLINE:
					mAirConditionRelayout.setVisibility(View.GONE);
					mNotOnlineLayout.setVisibility(View.VISIBLE);
					break;
				// READY and CONNECTED start all three scan drivers at once: the animator, the
				// label timer and the text thread. The result panels are filled now, and the
				// Handler's what=1 message about six seconds later makes
				// mInnerAirConditionRelayout visible.
				case READY:
				case CONNECTED:
					mNotOnlineLayout.setVisibility(View.GONE);
					animImage.setVisibility(View.VISIBLE);
					mScanAnimator.start();
					mOnLineText.setVisibility(View.INVISIBLE);
					mBeginButton.setVisibility(View.GONE);
					mAirDetectText.setVisibility(View.VISIBLE);
					setTimer();
					mOnDetectingText.setVisibility(View.VISIBLE);
					alphaAnimation.start();
					new Thread(new SetTextThread()).start();
					// An empty filtered list, for example when the device has only 502000 or
					// alarmCancel alarms, shows the all-clear text and image. Otherwise the fault
					// hint and list appear.
					if (mListInfo==null||mListInfo.size()==0) {
						mHintText.setText(R.string.string_air_condition_good);
						mHintImage.setImageResource(R.drawable.air_condition_detecter_hint_check_ok);
						mOkLinearLayout.setVisibility(View.VISIBLE);
					}else {
						//设置fault
						mFaultHintLayout.setVisibility(View.VISIBLE);
						mHintFaultNumber.setText(getString(R.string.string_air_condition_fault_text));
						FaultListAdapter faultListAdapter=new FaultListAdapter(this, mListInfo);
						mFaultListView.setAdapter(faultListAdapter);
						mFaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 点击故障项时打开故障报修页面
								Intent intent = new Intent(getApplicationContext(),
										FaultRepairActivity.class);
								// position is used directly as an index into mListInfo, the list
								// the adapter was built from. Its description and code are passed
								// to FaultRepairActivity as the "desc" and "code" extras.
								intent.putExtra("desc", mListInfo.get(position).getAlarmDesc());
								intent.putExtra("code", mListInfo.get(position).getAlarmCode());
								startActivity(intent);
							}
						});
					}
					break;
			}
			break;
		default:
			break;
		}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the label timer and the scan animation. mTimer is set to null so a second check
    	// finds nothing to cancel.
    	if(mTimer!=null){
    		mTimer.cancel();
    		mTimer=null;
    	}
    	if(mScanAnimator!=null){
    		mScanAnimator.cancel();
    	}
    }
}
