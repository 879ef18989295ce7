package com.galdarix.uhome.base.json.resp;

import com.galdarix.uhome.base.json.BasicResp;

/**
 * Answer to LogLevelSetReq, received under "log_level_set_resp".
 */
public class LogLevelSetResp extends BasicResp {
}
