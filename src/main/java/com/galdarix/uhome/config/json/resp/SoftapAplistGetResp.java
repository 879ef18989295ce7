/*
 * Reply to a soft-AP list query. It carries the device model, MAC, IP, protocol version, room name
 * and password, plus the access points the device can see as ApInfo entries. Of the setters, only
 * setApList checks its argument.
 */
package com.galdarix.uhome.config.json.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.config.json.ApInfo;

import java.util.ArrayList;

public class SoftapAplistGetResp extends BasicResp {
	@JsonField(name = "typeId")
	private String typeId;

	@JsonField(name = "mac")
	private String mac;

	@JsonField(name = "ip")
	private String ip;

	@JsonField(name = "eProtocolVer")
	private String eProtocolVer;

	@JsonField(name = "roomName")
	private String roomName;

	@JsonField(name = "password")
	private String password;

	/**
	 * Starts null. Because setApList refuses null, clearing it means passing an empty list.
	 */
	@JsonField(name = "apList")
	private ArrayList<ApInfo> apList;

	/**
	 * Returns the stored list itself, and returns null if nothing was ever set.
	 */
	public ArrayList<ApInfo> getApList() {
		return apList;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getPassword() {
		return password;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String geteProtocolVer() {
		return eProtocolVer;
	}

	public void setApList(ArrayList<ApInfo> apList) {
		if (apList == null)
			throw new IllegalArgumentException("apList should not be null");
		this.apList = apList;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void seteProtocolVer(String eProtocolVer) {
		this.eProtocolVer = eProtocolVer;
	}

	@Override
	public String toString() {
		// Prints the base sn and errNo, then every field. A null apList is written as [], so an
		// unset list looks the same as an empty one.
		return "SoftapAplistGetResp{" +
		       "sn=" + getSn() +
		       ", errNo=" + getErrNo() +
		       ", typeId=" + typeId +
		       ", mac=" + mac +
		       ", ip=" + ip +
		       ", eProtocolVer=" + eProtocolVer +
		       ", roomName=" + roomName +
		       ", password=" + password +
		       ", apList=" + (null == apList ? "[]" : apList.toString()) +
		       '}';
	}
}

/*
 * typeId: String,属性说明：该设备型号 mac: String,属性说明：mac地址 ip:
 * String, 属性说明:设备的IP地址 eProtocolVer: string,属性说明: 协议版本
 * roomName: String, 属性说明：房间名 password:
 * String, 属性说明：密码 apList: 属性说明：设备可以搜索到的ap列表
 */
