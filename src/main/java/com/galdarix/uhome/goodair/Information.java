/*
 * Plain holder for one INFORMATION row: a title, content, a time kept as text, the owning user id,
 * an integer flag and the row id. Every field is a String or boxed type, so each may be null, and
 * InformationDao writes such fields as SQL NULL. The full constructor's argument order matches the
 * table's column order.
 */
package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "INFORMATION": a message shown in the message center.
 */
public class Information {

    private Long id;
    private String title;
    private String content;
    /**
     * The time is a plain string; nothing here parses, validates or orders it.
     */
    private String time;
    private String userId;
    private Integer flag;

    public Information() {
    }

    /**
     * Argument order follows the columns InformationDao.readEntity reads, from id at ordinal 0 to
     * flag at ordinal 5.
     */
    public Information(Long id, String title, String content, String time, String userId, Integer flag) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.userId = userId;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
