package com.tech.struct;

import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.HashMap;

/**
 * One XML reply as handed to the screens (message what 4660): the parsed document, its labels
 * {"Root", second, third} and the decoded content of the third element.
 */
public class StructDocument {
    // 解析后的文档
    private Document m_document;
    // 标签路径 {"Root", second, third}
    private String[] m_arrayLabels;
    // 解码后的数据: Err, Total, UserData ... 以及 "Ln" 列表
    private HashMap<String, Object> m_hmData;

    public Document getDocument() {
        return m_document;
    }

    public void setDocument(Document document) {
        m_document = document;
    }

    public String[] getArrayLabels() {
        return m_arrayLabels;
    }

    public void setArrayLabels(String[] arrayLabels) {
        m_arrayLabels = arrayLabels;
    }

    // Decoded values (plain text, rows under "Ln"); decoded from the document on first use
    public HashMap<String, Object> getHmData() {
        if (m_hmData == null && m_document != null) {
            m_hmData = XmlDevice.parseLnListNoType(m_document, m_arrayLabels);
        }
        return m_hmData;
    }
}
