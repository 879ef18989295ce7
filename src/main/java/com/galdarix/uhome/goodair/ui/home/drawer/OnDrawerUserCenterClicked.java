/*
 * Opens the screen for a tapped drawer row. It reads the row's option_name text and compares it,
 * in order, with localized string resources. The first match decides which activity the Intent
 * targets, and the Intent is started from the tapped view's context. A name that matches none of
 * them does nothing, so renaming a row's string or showing other text for it silently disables
 * that row.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.DeviceManagmentActivity;
import com.galdarix.uhome.goodair.activity.MessageCenterActivity;
import com.galdarix.uhome.goodair.activity.QuestionActivity;
import com.galdarix.uhome.goodair.activity.SystemSettingsActivity;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;
import com.galdarix.uhome.goodair.ui.helpcenter.HelpCenterActivity;
import com.galdarix.uhome.goodair.ui.smartscene.SmartSceneListActivity;

/**
 * Click handler of the drawer rows. Only the row view is passed, so the row is told by its name
 * (the names set in DrawerFragment.initDrawerListData).
 */
public class OnDrawerUserCenterClicked<T> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The clicked view must contain a TextView with id option_name, or this line throws;
        // findViewById searches the view itself and its children.
        String name = ((TextView) v.findViewById(R.id.option_name)).getText().toString();
        Intent intent;
        // Compares against getString in the current locale, so the row names must come from these
        // same resources.
        if (name.equals(context.getString(R.string.message_center))) {
            intent = new Intent(context, MessageCenterActivity.class);
        } else if (name.equals(context.getString(R.string.smart_life))) {
            intent = new Intent(context, SmartSceneListActivity.class);
        } else if (name.equals(context.getString(R.string.device_manage))) {
            intent = new Intent(context, DeviceManagmentActivity.class);
        } else if (name.equals(context.getString(R.string.demo_mode))) {
            // The demo row opens the control screen for a fixed device id and tells it to look
            // that id up in the virtual device map instead of the bound devices.
            intent = new Intent(context, DeviceControlActivity.class);
            intent.putExtra(DeviceControlActivity.EXTRA_DEVICE_ID, "VFFFFFFFFFFF");
            intent.putExtra(DeviceControlActivity.EXTRA_DATA_FROM, DeviceControlActivity.DATA_FROM_VIRTUAL_DEVICE_MAP);
        } else if (name.equals(context.getString(R.string.system_settings))) {
            intent = new Intent(context, SystemSettingsActivity.class);
        } else if (name.equals(context.getString(R.string.help))) {
            intent = new Intent(context, HelpCenterActivity.class);
        } else if (name.equals(context.getString(R.string.common_problem))) {
            intent = new Intent(context, QuestionActivity.class);
        } else {
            // An unknown name starts nothing.
            return;
        }
        context.startActivity(intent);
    }
}
