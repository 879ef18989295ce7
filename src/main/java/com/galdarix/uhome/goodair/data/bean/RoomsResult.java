package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

/**
 * Response with the room list. classRoomList stays null until set; it does not start empty.
 */
public class RoomsResult extends BaseResult {

    private List<Room> classRoomList;

    /**
     * @return the classRoomList
     */
    public List<Room> getClassRoomList() {
        return classRoomList;
    }

    /**
     * @param classRoomList the classRoomList to set
     */
    public void setClassRoomList(List<Room> classRoomList) {
        this.classRoomList = classRoomList;
    }

}
