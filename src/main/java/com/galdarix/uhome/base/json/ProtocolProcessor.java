/*
 * Keeps two static registries: protocol keys mapped to incoming message classes for parser, and
 * request classes mapped to response classes for getResponseClass. Both start with the log-level
 * pair and grow through the register methods. Raw JSON goes through parser and then
 * handleInComing, which calls handle on the result. createResponseByErrorConst builds the error
 * replies that BasicReq reports on a timeout or a mismatched reply.
 */
package com.galdarix.uhome.base.json;

import app.sdk.core.json.JsonUtils;
import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.json.req.LogLevelSetReq;
import com.galdarix.uhome.base.json.resp.LogLevelSetResp;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProcessor {
    private static HashMap<String, Class<? extends InComing>> PROTOCOL_MAPPING = new HashMap<>();
    private static HashMap<Class, Class> REQUEST_RESPONSE_MAPPING;

    static {
        PROTOCOL_MAPPING.put("log_level_set_resp", LogLevelSetResp.class);

        REQUEST_RESPONSE_MAPPING = new HashMap<>();
        REQUEST_RESPONSE_MAPPING.put(LogLevelSetReq.class, LogLevelSetResp.class);

    }

    public static void registerProtocol(String protocol, Class<? extends InComing> clazz) {
        PROTOCOL_MAPPING.put(protocol, clazz);
    }

    public static void registerProtocolChecker(Class req, Class resp) {
        REQUEST_RESPONSE_MAPPING.put(req, resp);
    }

    public static BasicResp createResponseByErrorConst(Class<BasicResp> respClass, ErrorConst errorConst) throws IllegalAccessException, InstantiationException {
        // A null class falls back to plain BasicResp; any other class needs a public no-argument
        // constructor, otherwise newInstance throws.
        BasicResp resp = respClass == null ? new BasicResp() : respClass.newInstance();
        // A null error becomes ERR_INTERNAL, so the reply always carries an error id.
        errorConst = errorConst == null ? ErrorConst.ERR_INTERNAL : errorConst;
        resp.setErrNo(errorConst.getErrorId());
        return resp;
    }

    public static InComing parser(String json) throws JSONException {
        JSONObject respJson = new JSONObject(json);
        Iterator<String> keys = respJson.keys();
        // Only the first key is read. For {"log_level_set_resp": ...} the key selects
        // LogLevelSetResp, and its value, read as a string, is parsed into that class. An empty
        // object returns null.
        if (keys.hasNext()) {
            String key = keys.next();
            return JsonUtils.fromJson(respJson.getString(key), PROTOCOL_MAPPING.get(key));
        }
        return null;
    }

    public static Class<BasicResp> getResponseClass(Class req) {
        Class<BasicResp> respClass = REQUEST_RESPONSE_MAPPING.get(req);
        // Unregistered request classes map to plain BasicResp, so callers never get null.
        if (respClass == null) {
            respClass = BasicResp.class;
        }
        return respClass;
    }

    public static void handleInComing(InComing inComing) {
        if (inComing != null) {
            inComing.handle();
        } else {
            Logger.error("parse inComing json failed,inComing is null");
        }
    }
}
