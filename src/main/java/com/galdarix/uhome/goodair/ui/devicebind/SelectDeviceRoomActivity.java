/*
 * Lets the user pick a room for a device from a wheel picker and returns the chosen name to the
 * caller under the "device_room" extra. onCreate fills the shared rooms list with the
 * application's default rooms and builds the picker at once. initData then fetches the user's
 * rooms and rebuilds the picker when they arrive. Tapping the main layout returns the picked name,
 * and the add button opens AddRoomActivity, whose result is passed on to the caller before this
 * screen finishes.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.Room;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;

import rx.Subscriber;

import java.util.LinkedList;
import java.util.List;

public class SelectDeviceRoomActivity extends BaseActivity {
    @BindView(R.id.btn_add_room)
    protected ImageButton btnAddRoom;
    @BindView(R.id.main_lay)
    protected RelativeLayout mainLay;
    @BindView(R.id.divider)
    protected RelativeLayout dividerLay;
    @BindView(R.id.picker_lay)
    RelativeLayout pickerLay;

    private Unbinder mUnbinder;
    /**
     * Request code for AddRoomActivity, and the only code onActivityResult acts on.
     */
    public static final int CHOOSE_ROOM = 0x2;

    /**
     * Room name passed in by the caller; the picker starts on the entry with this name.
     */
    private String mRoomName;
    /**
     * Rooms in display order; picker value i maps to rooms.get(i), so the list and the picker must
     * be rebuilt together.
     */
    private LinkedList<Room> rooms = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mRoomName = intent.getStringExtra("device_room");
        setContentView(R.layout.dialog_select_room_picker_layout);
        mUnbinder = ButterKnife.bind(this);
        // Defaults go in before initViews so the picker has entries before the network result
        // arrives.
        initRoomList();
        initViews();
        initData();
    }

    /**
     * Linear search by name that returns -1 when no room matches, which initViews raises to 0 so
     * the first entry is shown.
     */
    private int getPositon(String roomName) {
        for (int i = 0; i < rooms.size(); i++) {
            if (roomName.equals(rooms.get(i).getClassRoom())) {
                return i;
            }
        }
        return -1;
    }

    private void initData() {
        DataManager.instance().getBusinessRepository().getRooms().subscribe(new Subscriber<List<Room>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Room> list) {
                rooms.clear();
                // Starts again from the defaults rather than appending to the current list, so a
                // second emission does not duplicate rooms.
                rooms.addAll(((AirDeviceApplication) getApplicationContext()).getDeviceDefaultRooms());
                int index = 0;
                for (Room room : list) {
                    // The id counts every fetched room, skipped ones included: for names ["Study",
                    // " ", "Den"] the ids are userRoom0, userRoom1 and userRoom2, so Den keeps
                    // userRoom2 although the blank room is dropped.
                    room.setRoomId("userRoom" + index);
                    // Skips blank names and names already present, whether a default room or an
                    // earlier user room; the comparison is by name only.
                    if (!TextUtils.isEmpty(room.getClassRoom().trim()) && !isContainRoom(room)) {
                        rooms.addLast(room);
                    }
                    index++;
                }
                // Rebuilds the picker from the updated list; on error nothing changes and the
                // default-only picker stays.
                initViews();

            }
        });
    }


    private void initRoomList() {
        rooms.addAll(((AirDeviceApplication) getApplicationContext()).getDeviceDefaultRooms());
    }


    private void initViews() {
        // The themed context gives the picker the RoomNumberPicker style.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getApplicationContext(), R.style.RoomNumberPicker);
        final NumberPickerServier roomPicker = new NumberPickerServier(ctw);
        btnAddRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newRoom = new Intent().setClass(getApplicationContext(), AddRoomActivity.class);
                startActivityForResult(newRoom, CHOOSE_ROOM);
                // Hides the picker while AddRoomActivity is in front, since this activity finishes
                // when that one returns.
                mainLay.setVisibility(View.GONE);
            }
        });
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int roomIndex = roomPicker.getValue();
                Intent intent = new Intent();
                intent.putExtra("device_room", rooms.get(roomIndex).getClassRoom());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The range 0..size-1 matches the indexes of nRooms, so each picker value names exactly
        // one room.
        roomPicker.setMaxValue(rooms.size() - 1);
        roomPicker.setMinValue(0);
        String[] nRooms = new String[rooms.size()];
        int indexRoom = 0;
        for (Room room : rooms) {
            nRooms[indexRoom] = room.getClassRoom();
            indexRoom++;
        }
        roomPicker.setDisplayedValues(nRooms);
        roomPicker.setValue(Math.max(getPositon(mRoomName), 0));
        roomPicker.setFocusable(true);
        roomPicker.setFocusableInTouchMode(true);
        // Clearing and re-adding the divider and a fresh picker makes each initViews call replace
        // the earlier picker instead of stacking another.
        pickerLay.removeAllViews();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pickerLay.addView(dividerLay);
        pickerLay.addView(roomPicker, rl);
        mainLay.setVisibility(View.VISIBLE);
    }


    private boolean isContainRoom(Room room) {
        boolean isContain = false;
        for (Room r : rooms) {
            if (r.getClassRoom().equals(room.getClassRoom())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_ROOM:
                if (data != null) {
                    // On success the new room's name becomes this activity's own result; on cancel
                    // no result is set, yet the activity still finishes below.
                    if (RESULT_OK == resultCode) {
                        String newRoomName = data.getStringExtra("device_room");
                        Intent intent = new Intent();
                        intent.putExtra("device_room", newRoomName);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

}
