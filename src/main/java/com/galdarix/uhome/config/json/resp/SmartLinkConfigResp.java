/*
 * Holds a SmartLink configuration reply as String fields, each tagged with a JSON name, covering
 * the device's identity, address, protocol version, network credentials and error info. Every
 * field stays null until it is set, and most have a plain getter and setter.
 */
package com.galdarix.uhome.config.json.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;

public class SmartLinkConfigResp extends BasicResp {
	@JsonField(name = "devId")
	private String devId;

	@JsonField(name = "errInfo")
	private String errInfo;

	@JsonField(name = "ip")
	private String ip;

	@JsonField(name = "devTypeId")
	private String devTypeId;

	/**
	 * The accessors for this field are geteProtocolVer and seteProtocolVer, with the e kept
	 * lower-case after get and set.
	 */
	@JsonField(name = "eProtocolVer")
	private String eProtocolVer;

	@JsonField(name = "ssid")
	private String ssid;

	@JsonField(name = "passwd")
	private String passwd;

	@JsonField(name = "scm")
	private String scm;

	public String getDevId() {
		return devId;
	}

	public String getDevTypeId() {
		return devTypeId;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public String getIp() {
		return ip;
	}

	public String getScm() {
		return scm;
	}

	public String getSsid() {
		return ssid;
	}

	public String geteProtocolVer() {
		return eProtocolVer;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setDevTypeId(String devTypeId) {
		this.devTypeId = devTypeId;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setScm(String scm) {
		this.scm = scm;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void seteProtocolVer(String eProtocolVer) {
		this.eProtocolVer = eProtocolVer;
	}

	@Override
	public String toString() {
		// Lists only this class's own fields, not the base sn or errNo that the other replies
		// print, and shows an unset field as the text null.
		return "SmartLinkConfigResp{" +
		       "devId='" + devId + '\'' +
		       ", errInfo='" + errInfo + '\'' +
		       ", ip='" + ip + '\'' +
		       ", devTypeId='" + devTypeId + '\'' +
		       ", eProtocolVer='" + eProtocolVer + '\'' +
		       ", ssid='" + ssid + '\'' +
		       ", passwd='" + passwd + '\'' +
		       ", scm='" + scm + '\'' +
		       '}';
	}
}
