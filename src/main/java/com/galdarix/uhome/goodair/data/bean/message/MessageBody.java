/*
 * Body half of a Message that separates what is shown (content and title) from how it is shown
 * (dialog and sound style); both parts stay null until set.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class MessageBody {

    private MessageContent messageContent;
    private MessageStyle style;

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public MessageStyle getStyle() {
        return style;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public void setStyle(MessageStyle style) {
        this.style = style;
    }
}
