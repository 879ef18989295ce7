/*
 * Registers JSON message keys and request/response pairings with ProtocolProcessor for three
 * config services, one static method per service. Each method first maps incoming response keys to
 * the classes they are parsed into. It then pairs each request class with the response class
 * expected back for it. The class keeps no state of its own: every call only adds entries to
 * ProtocolProcessor, so a key and its pairing exist only after that service's method has run.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.config.json.req.SmartLinkConfigReq;
import com.galdarix.uhome.config.json.req.SmartLinkErrInfoGetReq;
import com.galdarix.uhome.config.json.req.SoftapAplistGetReq;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.json.resp.NoPasswordRxAckResp;
import com.galdarix.uhome.config.json.resp.SmartLinkConfigResp;
import com.galdarix.uhome.config.json.resp.SmartLinkErrInfoGetResp;
import com.galdarix.uhome.config.json.resp.SoftapAplistGetResp;

/**
 * Message keys of the config services, registered by each service when it is created.
 */
public class ConfigProtocol {
    /**
     * Registers one response key and one pairing: a SmartLinkConfigReq expects a
     * SmartLinkConfigResp, parsed from smartlink_config_resp.
     */
    public static void registerSmartlink() {
        ProtocolProcessor.registerProtocol("smartlink_config_resp", SmartLinkConfigResp.class);
        ProtocolProcessor.registerProtocolChecker(SmartLinkConfigReq.class, SmartLinkConfigResp.class);
    }

    public static void registerNoPassword() {
        ProtocolProcessor.registerProtocol("nopassword_rxack_resp", NoPasswordRxAckResp.class);
        ProtocolProcessor.registerProtocolChecker(NoPasswordRxAckReq.class, NoPasswordRxAckResp.class);
    }

    /**
     * Registers three keys and three pairings, more than the other two methods. The smartlink
     * error-info key sits here rather than in registerSmartlink, so SmartLinkErrInfoGetResp is
     * known only once this SoftAP method has run.
     */
    public static void registerSoftAP() {
        ProtocolProcessor.registerProtocol("softap_aplist_get_resp", SoftapAplistGetResp.class);
        // softap_config_resp has no dedicated class and is parsed as the generic BasicResp, which
        // is also the response paired with SoftapConfigReq below.
        ProtocolProcessor.registerProtocol("softap_config_resp", BasicResp.class);
        ProtocolProcessor.registerProtocol("smartlink_errinfo_get_resp", SmartLinkErrInfoGetResp.class);
        ProtocolProcessor.registerProtocolChecker(SoftapAplistGetReq.class, SoftapAplistGetResp.class);
        ProtocolProcessor.registerProtocolChecker(SoftapConfigReq.class, BasicResp.class);
        ProtocolProcessor.registerProtocolChecker(SmartLinkErrInfoGetReq.class, SmartLinkErrInfoGetResp.class);
    }
}
