/*
 * Serializable response bean that extends BaseResult with a single groupCtrl string, read and
 * written through a plain getter and setter.
 */
package com.galdarix.uhome.goodair.ui.groupcontrol;

import com.galdarix.uhome.goodair.data.bean.BaseResult;

import java.io.Serializable;

public class GroupControlResult extends BaseResult  implements Serializable {

    private static final long serialVersionUID = -6065522601881302426L;

    private String groupCtrl;

    public String getGroupCtrl() {
        return groupCtrl;
    }

    public void setGroupCtrl(String groupCtrl) {
        this.groupCtrl = groupCtrl;
    }
}
