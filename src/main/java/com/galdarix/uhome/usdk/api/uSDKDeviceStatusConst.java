/*
 * Maps device connection states onto DeviceStatus2 values, with lookups by ordinal, by constant
 * name and by a boolean flag that fall back to STATUS_UNCONNECT or STATUS_OFFLINE instead of
 * failing; getValue returns the label of the wrapped DeviceStatus2.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.DeviceStatus2;

public enum  uSDKDeviceStatusConst {
	STATUS_UNCONNECT(DeviceStatus2.STATUS_UNCONNECT),//局域网在线
	STATUS_OFFLINE(DeviceStatus2.STATUS_OFFLINE),//离线
	STATUS_CONNECTING(DeviceStatus2.STATUS_CONNECTING),//正在连接设备
	STATUS_CONNECTED(DeviceStatus2.STATUS_CONNECTED),//已经连接到设备
	STATUS_READY(DeviceStatus2.STATUS_READY);
	
	
	private DeviceStatus2 statusConst;
	
	uSDKDeviceStatusConst(DeviceStatus2 statusConst){
		this.statusConst=statusConst;
	};
	
	/**
	 * The id is an ordinal position: 0 gives STATUS_UNCONNECT and 4 gives STATUS_READY, while an
	 * out-of-range id such as 5 or -1 falls back to STATUS_UNCONNECT.
	 */
	public static uSDKDeviceStatusConst getInstance(int id){
		try{
			return values()[id];
		}catch(Exception e){
			return STATUS_UNCONNECT;
		}	
	}
	
	/**
	 * An unmatched or null name also falls back to STATUS_UNCONNECT.
	 */
	public static uSDKDeviceStatusConst getInstance(String name){
		try{
			return valueOf(name);
		}catch(Exception e){
			return STATUS_UNCONNECT;
		}
	}
	
	/**
	 * true maps to STATUS_UNCONNECT, the LAN-online state, and false to STATUS_OFFLINE.
	 */
	public static uSDKDeviceStatusConst getInstance(boolean status) {
		return status ? STATUS_UNCONNECT : STATUS_OFFLINE;
	}
	
	
	public String getValue(){
		return statusConst.getLabel();
	}
	
	/**
	 * Only STATUS_UNCONNECT counts as online here, so CONNECTING, CONNECTED and READY all return
	 * false.
	 */
	protected boolean isOnline() {
		return this == STATUS_UNCONNECT;
	}
}
