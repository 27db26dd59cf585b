/*
 * Holds one reading of a temperature-piping sensor. Plain getters and setters carry the id, the
 * name, the temperature as a float and several int codes. Values are stored exactly as the caller
 * sets them, with no checks or conversions. Unlike the beans that travel in Intents, this class
 * does not implement Serializable.
 */
package com.bean;

/**
 * One temperature-piping sensor: id, name, temperature and its sensor, height, status, level
 * status, power, measure status and the time of the reading.
 */
public class TemPiping {
    private String m_strId;
    private String m_strName;
    /**
     * A float keeps fractional temperatures; the int fields below hold codes whose meaning is set
     * by the code that fills them.
     */
    private float m_fTem;
    private int m_s32TemSen;
    private int m_s32Height;
    private int m_s32Status;
    private int m_s32LevelStatus;
    private int m_s32Power;
    private int m_s32MeasureStatus;
    /**
     * The reading time is kept as a string and is never parsed here.
     */
    private String m_strTime;

    public String getId() {
        return m_strId;
    }

    public void setId(String strId) {
        m_strId = strId;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public float getTem() {
        return m_fTem;
    }

    public void setTem(float fTem) {
        m_fTem = fTem;
    }

    public int getTemSen() {
        return m_s32TemSen;
    }

    public void setTemSen(int s32TemSen) {
        m_s32TemSen = s32TemSen;
    }

    public int getHeight() {
        return m_s32Height;
    }

    public void setHeight(int s32Height) {
        m_s32Height = s32Height;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int s32Status) {
        m_s32Status = s32Status;
    }

    public int getLevelStatus() {
        return m_s32LevelStatus;
    }

    public void setLevelStatus(int s32LevelStatus) {
        m_s32LevelStatus = s32LevelStatus;
    }

    public int getPower() {
        return m_s32Power;
    }

    public void setPower(int s32Power) {
        m_s32Power = s32Power;
    }

    public int getMeasureStatus() {
        return m_s32MeasureStatus;
    }

    public void setMeasureStatus(int s32MeasureStatus) {
        m_s32MeasureStatus = s32MeasureStatus;
    }

    public String getTime() {
        return m_strTime;
    }

    public void setTime(String strTime) {
        m_strTime = strTime;
    }
}
