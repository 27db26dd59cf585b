/*
 * Read-only holder for an advert's model type, title, push time, content and two URL lists.
 * Nothing in the class assigns its fields, so each stays 0 or null unless it is set from outside
 * these methods.
 */
package com.bean;

import java.util.List;

public class AdverInfo {

    private int m_s32ModelType;
    private String m_strTitle;
    private String m_strPushTime;
    private String m_strAdverCon;

    private List<String>   m_alPicUrl;
    private List<String>   alClickPicUrl;

    public int getModelType() {
        return m_s32ModelType;
    }
    public String getTitle() {
        return m_strTitle;
    }
    public String getPushTime() {
        return m_strPushTime;
    }
    public String getAdverCon() {
        return m_strAdverCon;
    }
    public List<String> getPicUrlList() {
        return m_alPicUrl;
    }
    public List<String> getAlClickPicUrl() {
        return alClickPicUrl;
    }
}
