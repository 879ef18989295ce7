/*
 * Holds the message content as raw bytes; the setter stores the array reference as given, with no
 * copy.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 业务消息
 */
public class uSDKBusinessMessage {
    private byte[] messageContent;

    public byte[] getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(byte[] messageContent) {
        this.messageContent = messageContent;
    }
}
