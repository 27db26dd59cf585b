package com.dorrifen.http;

import com.dorrifen.bean.ResponseStatus;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * Readers of the cameras' HTTP-style replies ("HTTP/1.1 200 OK\r\n...\r\n\r\n<xml>") that the
 * camera SDK hands over in the GET_SET_CONFIG_BY_HTTP broadcast (extra "http").
 */
public class HttpUtils {

    // XML body after the header block, "" when there is none
    public static String getResponseXML(String strHttp) {
        if (strHttp == null) {
            return "";
        }
        int s32Pos = strHttp.indexOf("\r\n\r\n");
        String strBody = s32Pos < 0 ? strHttp : strHttp.substring(s32Pos + 4);
        s32Pos = strBody.indexOf('<');
        return s32Pos < 0 ? "" : strBody.substring(s32Pos).trim();
    }

    // Name of the root element ("Device", "DiskList", "ResponseStatus" ...), "" when not XML
    public static String getHttpXmlInfo(String strXml) {
        Document document = parseXml(strXml);
        return document == null ? "" : document.getDocumentElement().getNodeName();
    }

    // RequestURL and StatusCode ("0" = OK) of a ResponseStatus reply
    public static ResponseStatus parseResponse(String strXml) {
        return fillBean(new ResponseStatus(), strXml);
    }

    static Document parseXml(String strXml) {
        if (strXml == null || strXml.isEmpty()) {
            return null;
        }
        return XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
    }

    // Sets each field of the bean from the first element of the same name (case ignored)
    static <T> T fillBean(T bean, String strXml) {
        Document document = parseXml(strXml);
        if (document == null) {
            return bean;
        }
        NodeList nodeList = document.getElementsByTagName("*");
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isFinal(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (!element.getNodeName().equalsIgnoreCase(field.getName())) {
                    continue;
                }
                String strText = element.getTextContent().trim();
                try {
                    field.setAccessible(true);
                    if (field.getType() == boolean.class) {
                        field.setBoolean(bean, "true".equalsIgnoreCase(strText) || "1".equals(strText));
                    } else if (field.getType() == int.class) {
                        field.setInt(bean, XmlDevice.changeStrToS32(strText));
                    } else if (field.getType() == String.class) {
                        field.set(bean, strText);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return bean;
    }
}
