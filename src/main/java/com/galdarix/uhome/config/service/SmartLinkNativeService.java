/*
 * Bridges Smart-Link requests to a ConfigNative instance. MessageHub hands each request to send,
 * which picks the native call by request type. A SmartLinkConfigReq starts configuration with the
 * request's fields plus a local IP, a SmartLinkConfigStopReq stops it, and a null or other request
 * turns into a ConfigException whose code is returned. The singleton's ConfigNative is wired at
 * construction to deliver incoming packages to MessageHub, and stopConfig2 is also called directly
 * by SmartLinkConfigService.
 */
package com.galdarix.uhome.config.service;

import app.log.Logger;
import app.util.CollectionUtils;
import app.util.SsidUtils;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.config.json.req.SmartLinkConfigReq;
import com.galdarix.uhome.config.json.req.SmartLinkConfigStopReq;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class SmartLinkNativeService implements RequestHandler{
    private ConfigNative nativeConfig;
    
    private static class InstanceHolder{
        private static SmartLinkNativeService instance = new SmartLinkNativeService();
    }
    
    private SmartLinkNativeService(){
        nativeConfig = new ConfigNative();
        // Incoming native packages go to MessageHub, which matches them to pending requests and
        // runs their response callbacks.
        nativeConfig.setUserPackageReceive(MessageHub.getInstance());
    }
    
    public static SmartLinkNativeService getInstance(){
        return InstanceHolder.instance;
    }
    
    /**
     * Builds the type list for the log lines only: [a, b, c] gives "a|b|c", and null or empty
     * gives "".
     */
    private String joinTypeIds(ArrayList<String> typeIds){
        if(CollectionUtils.isEmpty(typeIds)){
            return "";
        }else{
            StringBuffer sb = new StringBuffer();
            for(String id : typeIds){
                if(sb.length() > 0){
                    sb.append("|");
                }
                sb.append(id);
            }
            return sb.toString();
        }
    }
    
    /**
     * Walks every interface's addresses, skipping loopback and link-local ones, and returns one
     * fixed hotspot address only if this device holds it; otherwise, or if the enumeration throws,
     * returns an empty string.
     */
    private String getWifiApIp() {
         try {
            for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en .hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && ! inetAddress.isLinkLocalAddress()) {
                        if (null != inetAddress.getHostAddress()
                        		&& inetAddress.getHostAddress().toString().equals("192.168.43.1")) { 
                            return "192.168.43.1";
                        }
                    }
                }
            }
        } catch (Exception ex) { 
            ex.printStackTrace();
            Logger.error("get my wifi ap ip fail");
        }
        return "";
    }
    
    public int startConfig2(int sn, String apSsid, String apPassword, String devId, ArrayList<String> typeIds,String ip, int security, int timeout){
        // the AP password is masked so it never reaches the log
        Logger.debug("SmartLinkNativeService startConfig(%d,%s,%s,%s,%s,%s,%d,%d).", 
                sn,apSsid,"******",devId,joinTypeIds(typeIds),ip,security,timeout);
        // A null or empty type list goes to the native call as an empty String array; otherwise
        // the list is passed as the Object array from toArray().
        int ret = nativeConfig.startConfig(
                sn,apSsid,apPassword,devId,CollectionUtils.isEmpty(typeIds)?(new String[0]):(typeIds.toArray()),ip,security,timeout);
        Logger.debug("SmartLinkNativeService startConfig(%d,%s,%s,%s,%s,%s,%d,%d) ret %d", 
                sn,apSsid,"******",devId,joinTypeIds(typeIds),ip,security,timeout,ret);
        return ret;
    }
       
    /**
     * 处理应答请求，根据不同类型请求，调用native的方法
     */
    @Override
    public int send(BasicReq request){
        // Default result; the generic catch below leaves it unchanged.
        int ret = 0;
        try {
            if(request == null){
                throw new ConfigException(2, "null request type");
            }else if(request instanceof SmartLinkConfigReq){
                SmartLinkConfigReq startreq = (SmartLinkConfigReq)request;
                String myip = "";
                // The IP is only looked up while the app is on Wi-Fi; otherwise an empty string is
                // sent.
                if (SsidUtils.isWifi(SessionInfo.getInstance().getAppContext())) {
                    myip = getWifiApIp();
                }
                
                ret = startConfig2(startreq.getSn(),startreq.getApSsid(), startreq.getApPassword(), 
                        startreq.getDevId(), startreq.getTypeId(), myip, 
                        startreq.getSecurity(), startreq.getTimeout());
            }else if (request instanceof SmartLinkConfigStopReq){
                SmartLinkConfigStopReq stopreq = (SmartLinkConfigStopReq)request;
                ret = stopConfig2();
            }else{
                throw new ConfigException(2, "wrong request type");
            }
        }catch(ConfigException e){
            // Turns argument errors into a return code instead of letting the exception reach
            // MessageHub.
            e.log();
            ret = e.getCode();
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    
    
    /**
     * 停止Smart-link配网服务<br> 
     */
    public int stopConfig2(){
        Logger.debug("SmartLinkNativeService stopConfig().");
        int ret = nativeConfig.stopConfig();
        Logger.debug("SmartLinkNativeService stopConfig() ret %d", ret);
        return ret;
    }
}
