/*
 * Text part of a message body, a title object plus a detail object, reached from Message through
 * getBody().getMessageContent(); any level may be null.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class MessageContent {

    private MessageContentDetail content;
    private MessageTitle title;

    public MessageContentDetail getContent() {
        return content;
    }

    public MessageTitle getTitle() {
        return title;
    }

    public void setContent(MessageContentDetail content) {
        this.content = content;
    }

    public void setTitle(MessageTitle title) {
        this.title = title;
    }
}
