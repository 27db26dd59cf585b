/*
 * Builds and reads the XML messages exchanged with the alarm platform and its devices. The
 * setXxxValue helpers wrap a plain value in its typed text, and the getXxx and changeXxx helpers
 * strip the type and parse it back, falling back to "" or 0 on bad input. The request builders
 * assemble the document as a string, escaping values but not element names, and return UTF-8
 * bytes. The reply readers parse a stream into a DOM Document, find the third-level element by a
 * label path or by first children, and flatten its children and L/S rows into HashMaps.
 */
package com.tech.xml;

import com.MaApplication;
import com.pridania.R;
import com.tech.struct.StructDeviceAction;
import com.tech.util.ToastUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML protocol of the alarm platform and its devices.
 * Values are typed text "TYPE[,args]|value": STR,len|v  PWD,len|v  S32,min,max|n  S64,min,max|n
 * U32,0,4294967295|n  BOL|T  TYP,name|index  TEM,min,max|n  BIT,len|v  DTA,len|v.
 * Requests are <Root [DevId="id"]><second><third><name>value</name>...</third></second></Root>,
 * list replies carry rows L0, L1 ... (sub rows S0, S1 ...) under the third element.
 */
public class XmlDevice {
    // 列表行标签 L0, L1 ...
    private static final String ROW_LABEL = "L\\d+";
    // 子列表行标签 S0, S1 ...
    private static final String SUB_ROW_LABEL = "S\\d+";

    /**
     * The declared length is the UTF-8 byte count, not the character count: "ab" gives "STR,2|ab",
     * while two CJK characters give "STR,6|" followed by the text.
     */
    public static String setStrValue(String strValue) {
        strValue = strValue == null ? "" : strValue;
        return "STR," + strValue.getBytes(StandardCharsets.UTF_8).length + "|" + strValue;
    }

    /**
     * Writes the caller's limit as the length field instead of measuring the text, so the text
     * itself is not checked against it.
     */
    public static String setStrValue(String strValue, int s32MaxLen) {
        return "STR," + s32MaxLen + "|" + (strValue == null ? "" : strValue);
    }

    public static String setStrValue(int s32Value) {
        return setStrValue(String.valueOf(s32Value));
    }

    /**
     * Float text comes from String.valueOf: 1.5f gives "STR,3|1.5".
     */
    public static String setStrValue(float f32Value) {
        return setStrValue(String.valueOf(f32Value));
    }

    public static String setPwdValue(String strPwd) {
        strPwd = strPwd == null ? "" : strPwd;
        return "PWD," + strPwd.getBytes(StandardCharsets.UTF_8).length + "|" + strPwd;
    }

    public static String setS32Value(int s32Value) {
        // The whole int range goes into the type: 5 gives "S32,-2147483648,2147483647|5".
        return setS32Value(s32Value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static String setS32Value(int s32Value, int s32Min, int s32Max) {
        return "S32," + s32Min + "," + s32Max + "|" + s32Value;
    }

    public static String setS64Value(long s64Value) {
        return "S64," + Long.MIN_VALUE + "," + Long.MAX_VALUE + "|" + s64Value;
    }

    // 无符号32位, 负数按无符号输出
    public static String setU32Value(int s32Value) {
        // -1 becomes "U32,0,4294967295|4294967295".
        return "U32,0,4294967295|" + Integer.toUnsignedString(s32Value);
    }

    public static String setBolValue(boolean bValue) {
        return bValue ? "BOL|T" : "BOL|F";
    }

    // 选项序号, 选项名称由 StructXmlParam.setSelectorNames 给出
    public static String setTypValue(int s32Index) {
        return "TYP,|" + s32Index;
    }

    // 温湿度值及其范围
    public static String setTemValue(int s32Value, int s32Min, int s32Max) {
        return "TEM," + s32Min + "," + s32Max + "|" + s32Value;
    }

    // 区域位图
    public static String setBitValue(String strValue) {
        strValue = strValue == null ? "" : strValue;
        // Here the length is the character count, unlike STR, PWD and DTA, which count UTF-8
        // bytes.
        return "BIT," + strValue.length() + "|" + strValue;
    }

    // 文本编辑界面的值
    public static String setDtaValue(String strValue) {
        strValue = strValue == null ? "" : strValue;
        return "DTA," + strValue.getBytes(StandardCharsets.UTF_8).length + "|" + strValue;
    }

    // Text after the first '|'; an untyped text is returned as it is
    public static String getStrValue(String strRaw) {
        if (strRaw == null) {
            return "";
        }
        int s32Pos = strRaw.indexOf('|');
        // Only the first '|' splits, so "STR,5|a|b|c" yields "a|b|c".
        return s32Pos < 0 ? strRaw : strRaw.substring(s32Pos + 1);
    }

    public static int getS32Value(String strRaw) {
        return changeStrToS32(getStrValue(strRaw));
    }

    public static long getS64Value(String strRaw) {
        return changeStrToS64(getStrValue(strRaw));
    }

    public static boolean getBolValue(String strRaw) {
        // Only the exact text "T" is true; "BOL|F", "BOL|t", an empty text and null all give
        // false.
        return "T".equals(getStrValue(strRaw));
    }

    public static int getTemValue(String strRaw) {
        return getS32Value(strRaw);
    }

    // Plain text to int, 0 when it is not a number (unsigned 32-bit text wraps)
    public static int changeStrToS32(String strValue) {
        // For example "4294967295" parses as a long and the cast turns it into -1, the inverse of
        // setU32Value(-1).
        return (int) changeStrToS64(strValue);
    }

    public static long changeStrToS64(String strValue) {
        try {
            // trim lets " 12 " parse; null throws NullPointerException, which is caught like a
            // format error, so it also gives 0.
            return Long.parseLong(strValue.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String changeS32ToStr(int s32Value) {
        return String.valueOf(s32Value);
    }

    // Int value of one element, e.g. an XPath result
    public static int getResultInt(Node node) {
        // getTextContent joins the text of every nested element, so this reads a leaf element as
        // intended.
        return getS32Value(node.getTextContent());
    }

    /**
     * All setSimplePara overloads feed buildPara; those with s32ResId take the element names and
     * their order from a string-array resource.
     */
    public static byte[] setSimplePara(String strSecond, String strThird, Map<String, String> hmValue) {
        return buildPara(null, strSecond, strThird, hmValue, null);
    }

    public static byte[] setSimplePara(String strSecond, String strThird, Map<String, String> hmValue, int s32ResId) {
        return buildPara(null, strSecond, strThird, hmValue, getLabelArray(s32ResId));
    }

    public static byte[] setSimplePara(String strDevId, String strSecond, String strThird, Map<String, String> hmValue) {
        return buildPara(strDevId, strSecond, strThird, hmValue, null);
    }

    public static byte[] setSimplePara(String strDevId, String strSecond, String strThird, Map<String, String> hmValue, int s32ResId) {
        return buildPara(strDevId, strSecond, strThird, hmValue, getLabelArray(s32ResId));
    }

    public static byte[] setSimplePara(String strDevId, String strSecond, String strThird, Map<String, String> hmValue, String[] arrayNames) {
        return buildPara(strDevId, strSecond, strThird, hmValue, arrayNames);
    }

    // Query: the named elements empty, in the given order
    public static byte[] setSimpleParaOrderly(String strDevId, String strSecond, String strThird, String[] arrayNames) {
        return buildPara(strDevId, strSecond, strThird, null, arrayNames);
    }

    /**
     * Body of a camera "PUT /..." request (plain values): <root Version="v">[<sub>]<name>value</name>
     * ... extra[</sub>]</root>; extra is XML kept from the GET reply and is appended as it is.
     */
    public static byte[] setRuiShiPara(String strRoot, String strSub, String strVersion, Map<String, String> hmValue, String strExtra) {
        // A null or empty sub name leaves out the wrapper element altogether.
        boolean bSub = strSub != null && strSub.length() > 0;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><");
        // Only the version value is escaped; the root and sub names and the extra XML go in as
        // they are.
        sb.append(strRoot).append(" Version=\"").append(escape(strVersion)).append("\">");
        if (bSub) {
            sb.append('<').append(strSub).append('>');
        }
        appendItems(sb, hmValue);
        if (strExtra != null) {
            sb.append(strExtra);
        }
        if (bSub) {
            sb.append("</").append(strSub).append('>');
        }
        sb.append("</").append(strRoot).append('>');
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static Document parseInStreamToDoc(InputStream inputStream) {
        try {
            // Any parse or I/O failure is printed and turned into null, so callers must check the
            // result before reading it.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // {"Root", second, third}: first element of each level, fewer when the document is shallower
    public static String[] getXmlLabel(Document document) {
        List<String> listLabel = new ArrayList<>();
        Element element = document.getDocumentElement();
        // Stops after three levels: for <Root><A><B><C/></B></A></Root> the result is {"Root",
        // "A", "B"}.
        while (element != null && listLabel.size() < 3) {
            listLabel.add(element.getNodeName());
            List<Element> listChild = getChildren(element);
            element = listChild.isEmpty() ? null : listChild.get(0);
        }
        return listLabel.toArray(new String[0]);
    }

    // Children of the third element with their raw typed values
    public static <T> HashMap<String, T> parseThird(Document document) {
        HashMap<String, Object> hmResult = new HashMap<>();
        Element third = getThird(document, null);
        if (third != null) {
            // Keys are element names, so a repeated name keeps only its last value; rows such as
            // L0 are stored as text here, not expanded.
            for (Element child : getChildren(third)) {
                hmResult.put(child.getNodeName(), child.getTextContent());
            }
        }
        // The values are Strings and the generic cast is unchecked, so a caller that reads them as
        // another type gets ClassCastException at that read.
        return (HashMap<String, T>) hmResult;
    }

    // Err of the third element is "00"
    public static boolean parseReqIsSuccess(Document document, String[] arrayLabels) {
        Element third = getThird(document, arrayLabels);
        if (third != null) {
            for (Element child : getChildren(third)) {
                if ("Err".equals(child.getNodeName())) {
                    // The first Err child decides, compared after stripping the type, so "00" and
                    // "STR,2|00" both count; a missing Err or missing element means failure.
                    return "00".equals(getStrValue(child.getTextContent()));
                }
            }
        }
        return false;
    }

    // Raw values of the third element plus "Ln": List of rows (each row with "Sn" when it has sub rows)
    public static <T> HashMap<String, T> parseLnList(Document document, String[] arrayLabels) {
        return (HashMap<String, T>) parseList(getThird(document, arrayLabels), false);
    }

    // Same as parseLnList with the values decoded to plain text
    public static HashMap<String, Object> parseLnListNoType(Document document, String[] arrayLabels) {
        return parseList(getThird(document, arrayLabels), true);
    }

    // Rows keyed by the raw value of their element strKeyName, each with its sub rows under "Sn"
    public static <T> HashMap<String, T> parseLnSnList(Document document, String[] arrayLabels, String strKeyName) {
        HashMap<String, Object> hmResult = new LinkedHashMap<>();
        // The key is the row's raw typed text. The LinkedHashMap keeps document order, and a later
        // row with the same key replaces the earlier one.
        for (HashMap<String, Object> hmRow : (List<HashMap<String, Object>>) parseList(getThird(document, arrayLabels), false).get("Ln")) {
            hmResult.put((String) hmRow.get(strKeyName), hmRow);
        }
        return (HashMap<String, T>) hmResult;
    }

    // Actions of a device (rows Name, Cmd, Status) from the reply strThird
    public static StructDeviceAction parseDeviceInfoList(Document document, String strThird) {
        StructDeviceAction structDeviceAction = new StructDeviceAction();
        // Takes the first element with that tag anywhere in the document, not a label path. When
        // there is none, Err is null, DevNo parses to 0 and the row list is empty.
        HashMap<String, Object> hmData = parseList((Element) document.getElementsByTagName(strThird).item(0), true);
        structDeviceAction.setErrNo((String) hmData.get("Err"));
        int s32DevNo = changeStrToS32((String) hmData.get("DevNo"));
        structDeviceAction.setmDevNo(s32DevNo);
        // Cmd and Status are each passed both as an int (0 when not numeric) and as their text.
        for (HashMap<String, Object> hmRow : (List<HashMap<String, Object>>) hmData.get("Ln")) {
            String strCmd = (String) hmRow.get("Cmd");
            String strStatus = (String) hmRow.get("Status");
            structDeviceAction.addDeviceAction(s32DevNo, (String) hmRow.get("Name"), changeStrToS32(strCmd),
                    changeStrToS32(strStatus), strStatus, strCmd);
        }
        return structDeviceAction;
    }

    /**
     * A missing reply element or Err child shows the failure string, because parseReqIsSuccess
     * returns false then.
     */
    public static void showXmlResultToastTips(Document document, String[] arrayLabels) {
        ToastUtil.showTips(parseReqIsSuccess(document, arrayLabels) ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
    }

    // Document text; names of arrayNames first (empty when the map has no value), then the other keys
    private static byte[] buildPara(String strDevId, String strSecond, String strThird, Map<String, String> hmValue, String[] arrayNames) {
        // Insertion order is kept: the names go in first with empty text, and putAll then fills
        // their values in place and appends other keys, so names {A,B} with map {B=1,C=2} give
        // <A></A><B>1</B><C>2</C>.
        Map<String, String> hmAll = new LinkedHashMap<>();
        if (arrayNames != null) {
            for (String strName : arrayNames) {
                hmAll.put(strName, "");
            }
        }
        if (hmValue != null) {
            hmAll.putAll(hmValue);
        }
        // The DevId attribute appears only when a device id is given; the second and third names
        // are not escaped.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root");
        if (strDevId != null) {
            sb.append(" DevId=\"").append(escape(strDevId)).append('"');
        }
        sb.append("><").append(strSecond).append("><").append(strThird).append('>');
        appendItems(sb, hmAll);
        sb.append("</").append(strThird).append("></").append(strSecond).append("></Root>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String[] getLabelArray(int s32ResId) {
        return MaApplication.getContext().getResources().getStringArray(s32ResId);
    }

    private static void appendItems(StringBuilder sb, Map<String, String> hmValue) {
        if (hmValue == null) {
            return;
        }
        for (Map.Entry<String, String> entry : hmValue.entrySet()) {
            // Keys are written unescaped, so each must already be a valid XML element name.
            sb.append('<').append(entry.getKey()).append('>');
            sb.append(escape(entry.getValue()));
            sb.append("</").append(entry.getKey()).append('>');
        }
    }

    private static String escape(String strValue) {
        if (strValue == null) {
            return "";
        }
        // '&' is replaced first so that the ampersands of the later entities are not escaped
        // again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return strValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // Third element along the labels (the first path when none are given)
    private static Element getThird(Document document, String[] arrayLabels) {
        if (arrayLabels == null) {
            // Without labels, the path of first children is used, so the first third-level element
            // is chosen.
            arrayLabels = getXmlLabel(document);
        }
        Element element = document.getDocumentElement();
        // Starts at 1 because label 0 is the root, whose name is not checked; a step with no
        // matching child gives null, which the loop condition then stops on.
        for (int i = 1; i < arrayLabels.length && element != null; i++) {
            Element next = null;
            for (Element child : getChildren(element)) {
                if (child.getNodeName().equals(arrayLabels[i])) {
                    next = child;
                    break;
                }
            }
            element = next;
        }
        return element;
    }

    // Values of an element's children plus "Ln" (rows Ln / sub rows "Sn"), decoded when bDecode
    private static HashMap<String, Object> parseList(Element parent, boolean bDecode) {
        HashMap<String, Object> hmResult = new HashMap<>();
        List<HashMap<String, Object>> listRow = new ArrayList<>();
        if (parent != null) {
            for (Element child : getChildren(parent)) {
                String strName = child.getNodeName();
                // Rows are recognised by their whole name, L or S followed by digits, so "L12"
                // matches and "Level" does not; their content is parsed recursively with the same
                // rule.
                if (strName.matches(ROW_LABEL) || strName.matches(SUB_ROW_LABEL)) {
                    listRow.add(parseList(child, bDecode));
                } else {
                    String strText = child.getTextContent();
                    // Decoded values drop the type prefix; a repeated name that is not a row keeps
                    // only its last value.
                    hmResult.put(strName, bDecode ? getStrValue(strText) : strText);
                }
            }
        }
        // Every recursive result holds an "Ln" list, so the removal below never returns null.
        for (HashMap<String, Object> hmRow : listRow) {
            // 行自己的 "Ln" 只在有子行时保留为 "Sn"
            List<?> listSub = (List<?>) hmRow.remove("Ln");
            if (!listSub.isEmpty()) {
                hmRow.put("Sn", listSub);
            }
        }
        // Put last so the row list replaces any child element that is literally named "Ln".
        hmResult.put("Ln", listRow);
        return hmResult;
    }

    private static List<Element> getChildren(Element element) {
        List<Element> listChild = new ArrayList<>();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Skips text, comment and whitespace nodes, so indentation in a reply is not counted
            // as children.
            if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                listChild.add((Element) nodeList.item(i));
            }
        }
        return listChild;
    }
}
