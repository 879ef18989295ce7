package com.galdarix.uhome.base.messaging;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * Hands a request to its native module; 0 means it was sent.
 */
public interface RequestHandler {
    int send(BasicReq req);
}
