/*
 * Metadata for a Message, all kept as raw strings: author, date, sender, id and type. Nothing is
 * parsed or checked here, so messageDate is not a date object and anything that compares or sorts
 * on it must parse it first.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class MessageHeader {

    private String messageAuthor;
    /**
     * Raw string, so ordering by it is textual unless the caller parses it.
     */
    private String messageDate;
    private String messageFrom;
    private String messageId;
    private String messageType;

    public String getMessageAuthor() {
        return messageAuthor;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageAuthor(String messageAuthor) {
        this.messageAuthor = messageAuthor;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
