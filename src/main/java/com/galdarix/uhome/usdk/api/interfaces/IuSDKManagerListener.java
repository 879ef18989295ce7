/*
 * SDK-wide events: a session exception with its token, and business messages as strings.
 */
package com.galdarix.uhome.usdk.api.interfaces;

/**
 * SDK事件监听
 */
public interface IuSDKManagerListener {
    void onSessionException(String token);

    void onBusinessMessage(String message);
}
