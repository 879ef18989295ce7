package com.galdarix.uhome.base.channel;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.json.InComing;

/**
 * Events of the message hub: sent and failed requests, parsed and unparsable messages.
 */
public interface MessageListener {
    void onSendFinished(BasicReq request);

    void onSendFailed(BasicReq request);

    void onInComing(InComing inComing);

    void onParseError(String message);
}
