/*
 * Shows a dialog with a title, a message and one button that closes it; the text travels in the
 * fragment arguments and the window is sized against the screen on each resume.
 */
package com.galdarix.uhome.goodair.ui.home.dialogs;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

/**
 * 设备离线时提示用户的提示框
 */
public class DeviceOfflineDialog extends android.support.v4.app.DialogFragment {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";

    /**
     * Keeping title and content in the arguments bundle rather than in fields lets the fragment
     * manager restore them when the dialog is recreated.
     */
    public static DeviceOfflineDialog newInstance(String title, String content) {
        DeviceOfflineDialog dialog = new DeviceOfflineDialog();
        Bundle saveData = new Bundle();
        saveData.putString(KEY_CONTENT, content);
        saveData.putString(KEY_TITLE, title);
        dialog.setArguments(saveData);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_offline, null, false);

        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.content)).setText(getArguments().getString(KEY_CONTENT));
        Button button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still works when the click lands after the activity has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Sized in onResume because the dialog's window exists by then; on a 1080 by 1920 pixel
        // screen this gives a window of 810 by 960 pixels.
        getDialog().getWindow().setLayout(screenWidth*3/4, screenHeight/2);//宽占屏幕3/4，高占屏幕1/2
    }
}
