package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.widget.ImageEditText;

/**
 * Asks for the name of a new room and returns it as "device_room" with RESULT_OK. The left button
 * and Back return RESULT_CANCELED.
 */
public class AddRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_change_name_layout);
        initActionBar();
        final ImageEditText roomName = (ImageEditText) findViewById(R.id.name);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = roomName.getText().toString().trim();
                // Same rule as ChangeRoomNameActivity: 1 to 6 characters after trimming.
                if (newName.length() < 1) {
                    showToast(getString(R.string.input_room_name));
                    return;
                }
                if (newName.length() > 6) {
                    showToast(getString(R.string.input_room_name_error));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("device_room", newName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View actionView = inflater.inflate(R.layout.actionbar_layout, null);
            TextView actionTitle = (TextView) actionView.findViewById(R.id.action_title);
            actionTitle.setText(R.string.input_room_name);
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
}
