package com.galdarix.uhome.goodair.ui.smartscene.bean;

import java.util.List;

/**
 * The devices of a scene, sent as a whole to the scene execute call.
 */
public class SmartSceneOpDevList {
    private List<SmartSceneOpDev> opDevList;

    public SmartSceneOpDevList(List<SmartSceneOpDev> opDevList) {
        this.opDevList = opDevList;
    }
}
