/*
 * Holds one hour's readings, each kept as text, so callers parse any numbers themselves. There are
 * only getters, with no setters or constructor, so the fields can be filled only through
 * reflection, as a JSON library does, and an absent key leaves its getter returning null.
 */
package com.galdarix.uhome.goodair.bean;

/**
 * Hourly readings of an air magic cube, indoors and outdoors; dateH ends with the hour.
 */
public class AMHourData {

    private String dateH;
    private String outDoorTemp;
    private String inDoorTemp;
    private String outDoorHum;
    private String inDoorHum;
    private String outDoorPm25;
    private String inDoorPm25;

    public String getDateH() {
        return dateH;
    }

    public String getOutDoorTemp() {
        return outDoorTemp;
    }

    public String getInDoorTemp() {
        return inDoorTemp;
    }

    public String getOutDoorHum() {
        return outDoorHum;
    }

    public String getInDoorHum() {
        return inDoorHum;
    }

    public String getOutDoorPm25() {
        return outDoorPm25;
    }

    public String getInDoorPm25() {
        return inDoorPm25;
    }
}
