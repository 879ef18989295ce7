package com.galdarix.uhome.goodair.bean;

/**
 * A country, province or city of the city table: its area id, its name and the name's pinyin
 * (English) form.
 */
public class AreaInfo {

    private String areaId;
    private String areaName;
    private String areaPinyin;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaPinyin() {
        return areaPinyin;
    }

    public void setAreaPinyin(String areaPinyin) {
        this.areaPinyin = areaPinyin;
    }
}
