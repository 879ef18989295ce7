/*
 * Unit used to show a room's temperature; RoomItem defaults to Celsius.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

public enum TemperatureType {
    Celsius,//摄氏度
    Fahrenheit//华氏度
}
