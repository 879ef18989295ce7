/*
 * Root of a message tree that pairs a header of metadata with a body of content and display style;
 * both stay null until set.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class Message {

    private MessageBody body;
    private MessageHeader head;

    public MessageBody getBody() {
        return body;
    }

    public MessageHeader getHead() {
        return head;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public void setHead(MessageHeader head) {
        this.head = head;
    }
}
