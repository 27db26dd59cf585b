/*
 * Turns camera XML replies into bean objects with HttpUtils.fillBean, one static method per
 * resource, and builds the XML body used to write the bind config. GetMoveInfo also parses the
 * same text a second time. It keeps every child element except Enable and Senstive, serialized
 * back to XML, in the bean's other field. isHost and isGuest compare a role string with fixed
 * codes, ignoring case.
 */
package com.dorrifen.http;

import com.dorrifen.bean.BindConfig;
import com.dorrifen.bean.CardInfo;
import com.dorrifen.bean.MoveInfo;
import com.dorrifen.bean.PushInfo;
import com.dorrifen.bean.SysTimeInfo;
import com.dorrifen.bean.TimeInfo;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Camera reply bodies into the com.dorrifen.bean classes (elements named like the bean fields) and
 * the bind-config body the cameras take.
 */
public class HttpDataUtils {
    // 主帐号 / 游客帐号 (P2pDevice.attr3)
    private static final String ROLE_HOST = "OWN";
    private static final String ROLE_GUEST = "GUE";

    // GET /Disk
    public static CardInfo GetCardInfo(String strXml) {
        return HttpUtils.fillBean(new CardInfo(), strXml);
    }

    // GET /System/Time
    public static TimeInfo GetSysTime(String strXml) {
        return HttpUtils.fillBean(new TimeInfo(), strXml);
    }

    // GET /System/NTP
    public static SysTimeInfo GetSysTimeInfo(String strXml) {
        return HttpUtils.fillBean(new SysTimeInfo(), strXml);
    }

    // GET /System/HTTPEventServerConfigV2
    public static PushInfo GetPushInfo(String strXml) {
        return HttpUtils.fillBean(new PushInfo(), strXml);
    }

    // GET /Pictures/<ch>/Motion or PeopleDetect; the other elements are kept as XML in "other"
    public static MoveInfo GetMoveInfo(String strXml) {
        // The bean is filled first, so it is still returned, with other unset, when the second
        // parse gives no document.
        MoveInfo moveInfo = HttpUtils.fillBean(new MoveInfo(), strXml);
        Document document = HttpUtils.parseXml(strXml);
        if (document == null) {
            return moveInfo;
        }
        StringBuilder sbOther = new StringBuilder();
        // Only the root's direct children are scanned. The ELEMENT_NODE check skips text and
        // whitespace nodes between them.
        NodeList nodeList = document.getDocumentElement().getChildNodes();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration is omitted so the serialized elements can be joined without an XML
            // header between them.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String strName = node.getNodeName();
                if (node.getNodeType() == Node.ELEMENT_NODE && !"Enable".equalsIgnoreCase(strName) && !"Senstive".equalsIgnoreCase(strName)) {
                    StringWriter writer = new StringWriter();
                    transformer.transform(new DOMSource(node), new StreamResult(writer));
                    sbOther.append(writer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        moveInfo.setOther(sbOther.toString());
        return moveInfo;
    }

    // GET /System/DeviceBindConfig
    public static BindConfig parseBindConfig(String strXml) {
        return HttpUtils.fillBean(new BindConfig(), strXml);
    }

    public static boolean isHost(String strAttr3) {
        // equalsIgnoreCase returns false for null, so a null role is neither host nor guest.
        return ROLE_HOST.equalsIgnoreCase(strAttr3);
    }

    public static boolean isGuest(String strAttr3) {
        return ROLE_GUEST.equalsIgnoreCase(strAttr3);
    }

    // Body of "PUT /System/DeviceBindConfig"
    public static String getBindConfig(String strSCode) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("SCode", strSCode);
        // The body is a DeviceBindConfig document at version "1.0" whose only field is SCode. Its
        // bytes are turned into text with the default charset.
        return new String(XmlDevice.setRuiShiPara("DeviceBindConfig", "", "1.0", hmData, null));
    }
}
