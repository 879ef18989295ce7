/*
 * Edits a timer's name and returns it to the caller. The current name arrives in the task_name
 * extra and fills the text field. Pressing save trims the text, rejects empty or over-20-character
 * names with a toast, and otherwise finishes, putting the new name in the result only when it
 * differs. The caller therefore sees RESULT_OK with a task_name extra for a change, and the
 * activity's default result when the name is unchanged.
 */
package com.galdarix.uhome.goodair.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.widget.MessageDialog;

public class ChangeTimerNameActivity extends BaseActivity {
    @BindView(R.id.name)
    protected EditText mEtName;
    private MessageDialog mMessageDialog;
    private String oldTaskName;

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.action_title);
        title.setText(R.string.name);
        ImageButton rightButton = (ImageButton) actionBarView.findViewById(R.id.right_icon);
        // The right action-bar button is left without an image; saving is handled by the separate
        // save view bound to save().
        rightButton.setImageDrawable(null);
        ImageButton back = (ImageButton) actionBarView.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(actionBarView);
    }

    /**
     * Shows the message as a short toast.
     */
    private void showMessageDialog(String message) {
        Toast.makeText(AirDeviceApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_timer_name);
        // Binding must come before any use of mEtName, which the binding fills in.
        ButterKnife.bind(this);
        initActionBar();
        mMessageDialog = new MessageDialog(this, "");
        Intent startIntent = getIntent();
        // The same task_name key carries the new name back in save.
        oldTaskName = startIntent.getStringExtra("task_name");
        mEtName.setText(oldTaskName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessageDialog = null;
    }

    @OnClick(R.id.save)
    protected void save() {
        // Trimmed first, so a name of only spaces counts as empty, and "  ab " is checked and
        // returned as "ab".
        String name = mEtName.getText().toString().trim();
        if (name.length() < 1) {
            showMessageDialog(getString(R.string.input_timer_name));
            return;
        }
        // The limit counts trimmed characters: 20 passes, 21 is rejected.
        if (name.length() > 20) {
            showMessageDialog(getString(R.string.input_timer_name_too_long));
            return;
        }

        // An unchanged name finishes without setResult, so the caller gets no name back.
        if(oldTaskName.equals(name)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("task_name", name);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
