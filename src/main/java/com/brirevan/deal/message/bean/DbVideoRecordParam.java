/*
 * Maps one row of the weichat_video_record_param table through ORMLite annotations, binding each
 * field to a column of the same name to hold a set of video and audio recording settings. Callers
 * fill it through the setters and store or load it with an ORMLite DAO. toString prints every
 * column for logging.
 */
package com.brirevan.deal.message.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "weichat_video_record_param")
public class DbVideoRecordParam {

    /**
     * With generatedId the database assigns this key when the row is created, so a new object can
     * leave it null and ORMLite writes the assigned value back into the field.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id; //数据库ID

    /**
     * All columns use boxed types, so null means the column holds no value. Unboxing a getter
     * result into an int would throw NullPointerException in that case.
     */
    @DatabaseField(columnName = "type")
    private Integer type; //param type

    @DatabaseField(columnName = "frameRate")
    private Integer frameRate; //video frame

    @DatabaseField(columnName = "bitRate")
    private Integer bitRate; //video bitrate

    @DatabaseField(columnName = "recordHeight")
    private Integer recordHeight; //video height

    @DatabaseField(columnName = "recordWidth")
    private Integer recordWidth; //video width

    /**
     * Stored as Long rather than Integer like the other columns, so its getter and setter take
     * Long, and values beyond the int range fit.
     */
    @DatabaseField(columnName = "duration")
    private Long duration; //recording duration

    @DatabaseField(columnName = "audioBitRate")
    private Integer audioBitRate; //audio bitrate

    @DatabaseField(columnName = "audioSampleRate")
    private Integer audioSampleRate; //audio sampling rate

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(Integer frameRate) {
        this.frameRate = frameRate;
    }

    public Integer getBitRate() {
        return bitRate;
    }

    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    public Integer getRecordHeight() {
        return recordHeight;
    }

    public void setRecordHeight(Integer recordHeight) {
        this.recordHeight = recordHeight;
    }

    public Integer getRecordWidth() {
        return recordWidth;
    }

    public void setRecordWidth(Integer recordWidth) {
        this.recordWidth = recordWidth;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(Integer audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public Integer getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(Integer audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    @Override
    public String toString() {
        return "DbVideoRecordParam{" +
                "id=" + id +
                ", type=" + type +
                ", frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                ", recordHeight=" + recordHeight +
                ", recordWidth=" + recordWidth +
                ", duration=" + duration +
                ", audioBitRate=" + audioBitRate +
                ", audioSampleRate=" + audioSampleRate +
                '}';
    }
}
