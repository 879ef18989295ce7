/*
 * Callback that receives the answer to a request as a parsed BasicResp.
 */
package com.galdarix.uhome.base.api;

import com.galdarix.uhome.base.json.BasicResp;

public interface ResponseCallback {
    void onResponse(BasicResp resp);
}
