/*
 * Reads two flags from the capability XML into a DevFunction, each taken from the first tag of
 * that name anywhere in the document.
 */
package com.dorrifen.util;

import com.dorrifen.bean.DevFunction;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Camera capability reply ("GET /System/DeviceCap", root "Device") into DevFunction.
 */
public class XmlAnalyze {

    // 能力集: 全双工对讲, SD卡 ("true"/"1" = 支持)
    public static DevFunction parseCAP(String strXml) {
        DevFunction devFunction = new DevFunction();
        Document document = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
        // When parsing fails, the DevFunction comes back unfilled with its default field values
        // rather than null.
        if (document != null) {
            devFunction.FullDuplexTalkback = isSupport(document, "FullDuplexTalkback");
            devFunction.SD = isSupport(document, "SD");
        }
        return devFunction;
    }

    private static boolean isSupport(Document document, String strName) {
        Node node = document.getElementsByTagName(strName).item(0);
        String strText = node == null ? "" : node.getTextContent().trim();
        // Only "true" in any case or exactly "1" counts as supported; a missing tag, "0", "false"
        // or "yes" all give false.
        return "true".equalsIgnoreCase(strText) || "1".equals(strText);
    }
}
