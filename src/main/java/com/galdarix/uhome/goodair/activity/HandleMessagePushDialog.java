/*
 * Shows a dialog-styled activity whose title and message come from the launching Intent.
 * Alarm-type messages also tie the dialog to the shared WarnActivityManager holder, so the
 * device's warning entry is removed when the user confirms. onCreate reads the extras, inflates
 * dialog_device_offline and binds the views. Then, for any type other than TYPE_HOME_ALERT, it
 * registers with the manager and caches the holder's device. On Android 8.0 with a translucent or
 * floating theme, it clears the stored orientation before super.onCreate and ignores later
 * orientation requests, both through reflection on framework internals.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.WarnActivityManager;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HandleMessagePushDialog extends Activity
{
    /**
     * 报警
     */
    public static final int TYPE_ALARM = 0;

    /**
     * 消息推送
     */
    public static final int TYPE_HOME_ALERT = 1;

    /**
     * Extra keys read by initData; a sender that omits KEY_TYPE gets TYPE_ALARM behaviour.
     */
    public static final String KEY_TITLE = "_push_title";
    public static final String KEY_MESSAGE = "_push_message";
    public static final String KEY_TIME = "_push_time";
    public static final String KEY_TYPE = "_push_type";

    /**
     * Any value other than TYPE_HOME_ALERT, including a missing extra, is handled as an alarm and
     * joins warning tracking.
     */
    private int type;

    private String title, content, time;

    private TextView mTitle, mContent;

    private Button mOK;
    /**
     * Taken from the shared holder in onCreate for alarm dialogs only; it stays null for home
     * alerts, so OK then just finishes.
     */
    private UpDevice mDevice;
    private WarnActivityManager mWarnActivityManager;

    /**
     * 初始化布局View及其他相关
     */
    private void initViews()
    {
        // Relies on initData having filled title and content first, and on setContentView having
        // already run so the ids resolve.
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);
        mContent = (TextView) findViewById(R.id.content);
        mContent.setText(content);
        mOK = (Button) findViewById(R.id.ok);
        mOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Home alerts never registered with the manager, so only alarm dialogs with a
                // cached device clear their entry before closing.
                if (type != TYPE_HOME_ALERT && null != mDevice)
                {
                    mWarnActivityManager.remove(mDevice);
                }
                finish();
            }
        });
    }

    /**
     * 初始化相关数据, 从Intent中获取Extra
     */
    private void initData()
    {
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        content = intent.getStringExtra(KEY_MESSAGE);
        time = intent.getStringExtra(KEY_TIME);
        // Defaulting to TYPE_ALARM means a push without a type is tracked as an alarm.
        type = intent.getIntExtra(KEY_TYPE, TYPE_ALARM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // On Oreo, translucent or floating activities get their requested orientation reset
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())
        {
            // Done before super.onCreate so the base class already sees the cleared orientation.
            boolean result = fixOrientation();
            HaierLogger.i("add by dev", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_offline);

        initData();
        initViews();

        // Must follow initData, because both type and the content compared in addActivityToWarn
        // come from the Intent.
        if(type != TYPE_HOME_ALERT)
        {
            addActivityToWarn(this);
            mWarnActivityManager = WarnActivityManager.getInstance();
            // mHolder is static and shared, so the device read here is whatever the holder carries
            // at this moment.
            mDevice = WarnActivityManager.mHolder.device;
        }
    }

    /**
     * 若当前报警内容与WarnActivityHolder中的相同，则把本activity登记进去
     */
    private void addActivityToWarn(Activity activity) {

        // Registers only when the holder's stored text equals this dialog's message. For example,
        // holder "Filter low" and dialog "Filter low" leads to the activity being set and
        // addHolder called. A null holder text or a different message leaves the holder untouched.
        String oldWarn = WarnActivityManager.mHolder.content;
        if (oldWarn != null && oldWarn.equals(content)) {
            WarnActivityManager.mHolder.activity = this;
            if (mWarnActivityManager == null) {
                mWarnActivityManager = WarnActivityManager.getInstance();
            }
            mWarnActivityManager.addHolder();
        }
    }

    /**
     * 更新弹出框的content
     *
     * @param content
     */
    public void updateMessage(String content)
    {
        // Needs initViews to have run; before onCreate, mContent is still null.
        mContent.setText(content);
    }

    // Ignores orientation requests on Oreo when the activity is translucent or floating
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Same check as in onCreate; the request is dropped silently instead of reaching the base
        // class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())
        {
            HaierLogger.i("add by dev", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    // Resets the screen orientation stored in mActivityInfo via reflection
    private boolean fixOrientation()
    {
        boolean result;
        try
        {
            // Looked up on Activity.class because the field is declared there; any failure returns
            // false and leaves the orientation as it was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            o.screenOrientation = -1;
            field.setAccessible(false);
            result = true;
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    // Determines via reflection whether this activity uses a translucent or floating window theme
    private boolean isTranslucentOrFloating()
    {
        boolean result = false;
        TypedArray ta = null;
        try
        {
            // Builds the framework Window styleable attributes for this theme, then calls the
            // static ActivityInfo.isTranslucentOrFloating with a null receiver; any reflection
            // failure yields false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get((Object) null);
            ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            result = (boolean) m.invoke((Object) null, new Object[]{ta});
            m.setAccessible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Recycled on every path, including after an exception.
            if (ta != null)
            {
                ta.recycle();
            }
        }
        return result;
    }
}
