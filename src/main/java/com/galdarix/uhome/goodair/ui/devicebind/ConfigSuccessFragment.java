/*
 * Final step of device binding, where the user picks a city and a room and then saves to bind the
 * configured device. ButterKnife binds the text views and click handlers in onCreateView, routing
 * the save, location and room areas to bindDevice, selectLocation and selectRoom. Picker results
 * come back through onActivityResult and go to the presenter, which answers with onLocation or
 * setRoom. The bind outcome returns through bindSuccess or bindFailed. The presenter should be set
 * before onAttach, since init is only called from there and it creates the presenter's database
 * and location helpers.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.activity.CitySelectActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.DialogHelper;

public class ConfigSuccessFragment extends BaseFragment implements ConfigSuccessContract.View {

    public static final String TAG = "ConfigSuccessFragment";
    @BindView(R.id.tv_location)
    protected TextView mTvLocation;
    @BindView(R.id.tv_room)
    protected TextView mTvRoom;
    /**
     * Request code for the room picker, which the presenter compares against; the city picker uses
     * 65535 instead.
     */
    public static final int CHOOSE_ROOM = 2;


    private Unbinder mUnbinder;
    /**
     * Context received in onAttach, cast to Activity and passed to the presenter's init.
     */
    Activity mActivity;
    private ConfigSuccessContract.Presenter mPresenter;




    public static ConfigSuccessFragment newInstance() {
        return new ConfigSuccessFragment();
    }

    /**
     * Confirmation shown on back: confirm finishes the activity, and cancel only closes the
     * dialog. Any dialog already held in dlg is dismissed first, so only one is ever kept, and
     * both buttons clear dlg. Touches outside the dialog do not dismiss it.
     */
    private void showDialog() {
        if (getActivity() == null) {
            return;
        }
        DialogHelper helper = new DialogHelper(getActivity());
        if(null != dlg) {
            dlg.dismiss();
            dlg = null;
        }
        dlg = helper.bindHintDialog(R.string.hint_str, R.string.bind_hint_str, R.string.btn_str_yes, R.string.btn_str_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null) {
                    dlg.dismiss();
                    dlg = null;
                }
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null) {
                    dlg.dismiss();
                    dlg = null;
                }
            }
        });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }



    /**
     * The room text is trimmed and mapped to a room id through the application before binding. The
     * presenter itself refuses with a toast when no city has been chosen.
     */
    @OnClick(R.id.btn_save)
    protected void bindDevice() {
        if (getActivity() == null) {
            return;
        }
        AirDeviceApplication myApp = (AirDeviceApplication)getContext().getApplicationContext();
        String deviceRoomId;
        deviceRoomId=AirDeviceApplication.getRealDeviceRoomId(mTvRoom.getText().toString().trim());
        mPresenter.bindDevice(deviceRoomId);
    }

    /**
     * A message containing [G20908] tells the host listener to go back to step 1, with an empty
     * bundle, and is replaced by the generic config-failed text. Any other message is shown as
     * given.
     */
    @Override
    public void bindFailed(String errorMsg) {


        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("[G20908]")) {
            Bundle args = new Bundle();
             if (mBtnClickListener != null ) mBtnClickListener.onBindFailed(1, args);
        errorMsg = getString(R.string.config_failed);
        }
        showToast(errorMsg);
    }

    /**
     * Sends the device-changed action through LocalBroadcastManager, so receivers registered
     * locally for it learn of the new device, then closes the bind flow.
     */
    @Override
    public void bindSuccess() {
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent(
                "com.haieruhom.internationanl.ACTION.device_changed"));
        getActivity().finish();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    private Dialog dlg;

    /**
     * Always consumes the back press; leaving happens only through the dialog's confirm button.
     */
    public boolean handleBackPress() {
        showDialog();
        return true;
    }

    /**
     * Results from both pickers and from the location helper all go to the presenter, which tells
     * them apart by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Calling init here gives the presenter its database and location helpers; a presenter set
     * after attach never gets init from this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity)context;
        if (mPresenter != null) {
            mPresenter.init(mActivity);
        }
        HaierLogger.d("mActivity=" + mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_success,
                container, false);

        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Unbinding clears the text view references and click listeners, and destroy stops the
     * presenter's location helper.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    /**
     * A null city keeps any text already shown and asks the user to pick a city only when the
     * field is empty. Otherwise the province name and city name are joined with a space.
     */
    @Override
    public void onLocation(TCity city) {
        if (getActivity() == null) {
            return;
        }
        if (mTvLocation == null) {
            return;
        }

        if (city != null) {
            String country = city.getProvcn();
            String address = city.getNamecn();
            mTvLocation.setText(country + " " + address);
        } else {
            if (TextUtils.isEmpty(mTvLocation.getText().toString())){
                showToast(getString(R.string.select_device_city));
            }
        }
    }

    /**
     * Unsubscribing stops the presenter's location helper, which only exists after init has run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * The presenter is subscribed only while no location text is shown. mTvLocation must already
     * be bound here, which relies on onCreateView having run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(mTvLocation.getText())) {
            if(mPresenter != null) {
                mPresenter.subscribe();
            }
        }
    }

    /**
     * Bind type and device type are read from the presenter, not from fields here, so mPresenter
     * must be set by the time state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("bindType", mPresenter.getBindType());
        outState.putSerializable("device_type_item", mPresenter.getDeviceType());
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the city picker in bind mode with request code 65535, the code the presenter checks
     * for a city result.
     */
    @OnClick(R.id.location_layout)
    protected void selectLocation() {
        if (getActivity() == null) {
            return;
        }
        Intent areaIntent = new Intent(getActivity(), CitySelectActivity.class);
        areaIntent.putExtra("country_type", "country_for_bind");
        startActivityForResult(areaIntent, 65535);
    }

    /**
     * Passes the current room text under device_room, the same key the presenter reads back from
     * the result delivered with CHOOSE_ROOM.
     */
    @OnClick(R.id.room_layout)
    protected void selectRoom() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), SelectDeviceRoomActivity.class);
        intent.putExtra("device_room", mTvRoom.getText().toString());
        startActivityForResult(intent, CHOOSE_ROOM);
    }



    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    public void setPresenter(ConfigSuccessContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Called by the presenter with the device_room extra returned by the room picker.
     */
    @Override
    public void setRoom(String room) {
        mTvRoom.setText(room.trim());
    }

    /**
     * Progress and toast calls are ignored when the fragment is detached or its activity is not a
     * BaseActivity.
     */
    @Override
    public void showProgressDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg);
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
    }

    @Override
    public void stopProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopProgressDialog();
        }
    }

    /**
     * Implemented by the host to return to an earlier step after a bind failure; step 1 is the
     * only value sent here.
     */
    public interface onBtnClickListener {
        void onBindFailed(int step, Bundle args);
    }

    private onBtnClickListener mBtnClickListener;
}
