/*
 * Display settings of a message body, holding a dialog part and a sound part that are set
 * independently and stay null until set.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class MessageStyle {

    private MessageStyleDialog diaLog;
    private MessageStyleSound sound;

    public MessageStyleDialog getDiaLog() {
        return diaLog;
    }

    public MessageStyleSound getSound() {
        return sound;
    }

    public void setDiaLog(MessageStyleDialog diaLog) {
        this.diaLog = diaLog;
    }

    public void setSound(MessageStyleSound sound) {
        this.sound = sound;
    }
}
