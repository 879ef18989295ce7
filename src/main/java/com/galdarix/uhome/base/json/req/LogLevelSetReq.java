/*
 * A request to change log settings, with level, file size, file path and write flag serialized
 * under their own names. buildJson wraps the object's JSON as the value of the single key
 * "log_level_set_req", the same one-key shape that ProtocolProcessor.parser reads. setLevel
 * rejects bad input with IllegalArgumentException before storing anything.
 */
package com.galdarix.uhome.base.json.req;

import android.text.TextUtils;

import app.sdk.core.json.annotation.JsonField;
import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.json.ProtocolConst;

import java.io.File;

public class LogLevelSetReq extends BasicReq {

    @Override
    public String buildJson() {
        JsonObject2 jsonObject = new JsonObject2();
        // The object's own JSON becomes the value of the single wrapping key.
        jsonObject.put("log_level_set_req", JsonUtils.toJson(this));
        return jsonObject.toJsonString();
    }

    @JsonField(name = "level")
    private String level;

    @JsonField(name = "fileMaxSize")
    private long fileMaxSize;

    @JsonField(name = "filePath")
    private String filePath;

    @JsonField(name = "writeFile")
    private String writeFile;

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLevel() {
        return level;
    }

    public String getWriteFile() {
        return writeFile;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public void setFilePath(String filePath) {
        if (TextUtils.isEmpty(level)) {
            if (!new File(filePath).canWrite()) {
                throw new IllegalArgumentException("invalid log file path:" + filePath);
            }
        }
        this.filePath = filePath;
    }

    public void setLevel(String level) {
        // An empty or null level, or one that does not match ProtocolConst.LOG_LEVEL_PATTERN,
        // throws before the field changes, so any earlier valid level stays.
        if (TextUtils.isEmpty(level)
            || !level.matches(ProtocolConst.LOG_LEVEL_PATTERN)) {
            throw new IllegalArgumentException("invalid log level:" + level);
        }
        this.level = level;
    }

    public void setWriteFile(boolean writeFile) {
        // Stored as upper-case text, so true is sent as "TRUE" and false as "FALSE".
        this.writeFile = String.valueOf(writeFile).toUpperCase();
    }

    @Override
    public String toString() {
        return "LogLevelSetReq{" +
            "sn=" + getSn() +
            ", level=" + level +
            ", fileMaxSize=" + fileMaxSize +
            ", filePath='" + filePath +
            '}';
    }
}
