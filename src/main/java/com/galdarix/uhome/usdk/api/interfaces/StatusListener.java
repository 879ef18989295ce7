/*
 * Listener for status codes, status details with a reason, token messages and data strings.
 */
package com.galdarix.uhome.usdk.api.interfaces;

public interface StatusListener {
    void onStatusCode(int status);

    void onStatusDetail(int status, String reason);

    void onMessage(String token);

    void onData(String data);
}
