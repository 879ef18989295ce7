/*
 * Edits a room name passed in through the "oldName" extra and returns it as the "roomName" result
 * extra. The save listener trims the input, then checks in order that it is non-empty, at most 6
 * characters, and not already in the room list. The first failed check shows a toast and stops. A
 * name that passes every check is returned with RESULT_OK. The title-bar back button and the
 * hardware back key both end the screen with RESULT_CANCELED.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.widget.ImageEditText;
import com.galdarix.uhome.goodair.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangeRoomNameActivity extends BaseActivity {
    private ArrayList<String> mRoomList;
    private MessageDialog mMessageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_change_name_layout);
        mMessageDialog = new MessageDialog(this, "");
        initActionBar();
        String oldName = getIntent().getStringExtra("oldName");
        // The list must hold at least three entries, or subList on the next line throws.
        mRoomList = getIntent().getStringArrayListExtra("room_list");
        //跳过前三项，只检查其余房间名是否重复
        final List<String> dataList = mRoomList.subList(3,mRoomList.size());
        final ImageEditText roomName = (ImageEditText) findViewById(R.id.name);
        roomName.setText(oldName);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means "  " fails the empty check, and "Kitchen " is compared as
                // "Kitchen".
                String newName = roomName.getText().toString().trim();

                if (newName.length() < 1) {
                    showMessageDialog(getString(R.string.input_room_name));
                    return;
                }

                if (newName.length() > 6) {
                    showMessageDialog(getString(R.string.input_room_name_error));
                    return;
                }

                // The comparison is exact and case-sensitive. The unchanged old name is rejected
                // too if it sits past the first three entries.
                if (dataList.contains(newName)) {
                    showMessageDialog(getString(R.string.room_name_exists));
                    return;
                }

                //返回并携带房间名数据。
                Intent intent = new Intent();
                intent.putExtra("roomName",newName);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            //不显示返回键
            actionBar.setDisplayShowHomeEnabled(false);
            //不显示home
            actionBar.setDisplayShowTitleEnabled(false);
            //显示自定义actionbar
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final View actionView = inflater.inflate(R.layout.actionbar_layout, null);
            TextView actionTitle = (TextView) actionView.findViewById(R.id.action_title);
            actionTitle.setText(R.string.change_room_name_title);
            ImageButton leftButton = (ImageButton) actionView.findViewById(R.id.left_icon);
            ImageButton rightButton = (ImageButton) actionView.findViewById(R.id.right_icon);
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });

            actionBar.setCustomView(actionView);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Handled on key-up and consumed by returning true, so the caller always gets
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Despite its name it shows a short toast through the application context, not a dialog.
     */
    private void showMessageDialog(String message) {

        Toast.makeText(AirDeviceApplication.getContext(),message,Toast.LENGTH_SHORT).show();

    }
}
