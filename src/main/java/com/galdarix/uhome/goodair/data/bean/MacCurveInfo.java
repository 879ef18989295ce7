package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Curves grouped under one device mac. curveList stays null until set. Curve must stay
 * Serializable for this class to serialize.
 */
public class MacCurveInfo implements Serializable {
	private static final long serialVersionUID = 5041795253397102870L;
	private String mac;
    private List<Curve> curveList;
    /**
     * @return the mac
     */
    public String getMac() {
        return mac;
    }
    /**
     * @param mac the mac to set
     */
    public void setMac(String mac) {
        this.mac = mac;
    }
    /**
     * @return the curveList
     */
    public List<Curve> getCurveList() {
        return curveList;
    }
    /**
     * @param curveList the curveList to set
     */
    public void setCurveList(List<Curve> curveList) {
        this.curveList = curveList;
    }
    
}
