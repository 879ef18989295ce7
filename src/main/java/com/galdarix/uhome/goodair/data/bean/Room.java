package com.galdarix.uhome.goodair.data.bean;

public class Room {
    private String roomId;
    private String classRoom;

    public Room() {}

    /**
     * id is stored as roomId and name as classRoom.
     */
    public Room(String id, String name) {
        this.roomId = id;
        this.classRoom = name;
    }

    /**
     * @return the classRoom
     */
    public String getClassRoom() {
        return classRoom;
    }

    /**
     * @return the roomId
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @param classRoom the classRoom to set
     */
    public void setClassRoom(String classRoom) {
        this.classRoom = classRoom;
    }

    /**
     * @param roomId the roomId to set
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Prints only classRoom and leaves out roomId, so two rooms with the same name print alike.
     */
    @Override
    public String toString() {
        return "Room{" + "classRoom='" + classRoom + '\''
                + '}';
    }
}
