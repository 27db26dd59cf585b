package com.tech.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The value encodings, request documents and reply parsing that the screens rest on.
 */
public class XmlDeviceTest {

    private static Document parse(String strXml) {
        return XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void typedValuesReadBackThroughTheirGetters() {
        assertEquals("STR,6|a|b中", XmlDevice.setStrValue("a|b中"));
        assertEquals("a|b中", XmlDevice.getStrValue(XmlDevice.setStrValue("a|b中")));
        assertEquals("PWD,3|abc", XmlDevice.setPwdValue("abc"));
        assertEquals("abc", XmlDevice.getStrValue(XmlDevice.setPwdValue("abc")));
        assertEquals("S32,0,24|7", XmlDevice.setS32Value(7, 0, 24));
        assertEquals(-1, XmlDevice.getS32Value(XmlDevice.setS32Value(-1)));
        assertEquals(3489660928L, XmlDevice.getS64Value(XmlDevice.setS64Value(3489660928L)));
        assertTrue(XmlDevice.getBolValue(XmlDevice.setBolValue(true)));
        assertFalse(XmlDevice.getBolValue("BOL|F"));
        assertEquals(2, XmlDevice.getS32Value(XmlDevice.setTypValue(2)));
        assertEquals(0, XmlDevice.getS32Value("TYP,START|0"));
        assertEquals(-20, XmlDevice.getTemValue(XmlDevice.setTemValue(-20, -100, 100)));
        assertEquals("0.0", XmlDevice.getStrValue(XmlDevice.setStrValue(0.0f)));
        // Decoded (untyped) values and text that is no number
        assertEquals("00", XmlDevice.getStrValue("00"));
        assertEquals(0, XmlDevice.changeStrToS32("abc"));
        assertEquals(0, XmlDevice.changeStrToS32(null));
    }

    @Test
    public void requestDocumentFollowsTheNameOrderAndCarriesTheDevice() {
        HashMap<String, String> hmData = new LinkedHashMap<>();
        hmData.put("Extra", XmlDevice.setStrValue("x<&y"));
        hmData.put("Offset", XmlDevice.setS32Value(5));
        byte[] arrayXml = XmlDevice.setSimplePara("dev1", "Home", "AreaList", hmData, new String[]{"Total", "Ln", "Offset"});

        Document document = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(arrayXml));
        assertEquals(Arrays.asList("Root", "Home", "AreaList"), Arrays.asList(XmlDevice.getXmlLabel(document)));
        assertEquals("dev1", document.getDocumentElement().getAttribute("DevId"));
        assertTrue(new String(arrayXml, StandardCharsets.UTF_8).contains(
                "<AreaList><Total></Total><Ln></Ln><Offset>S32,-2147483648,2147483647|5</Offset><Extra>STR,4|x&lt;&amp;y</Extra></AreaList>"));
        HashMap<String, String> hmThird = XmlDevice.parseThird(document);
        assertEquals("x<&y", XmlDevice.getStrValue(hmThird.get("Extra")));
    }

    @Test
    public void listReplyParsesIntoLnRows() {
        String strXml = "<Root><Pat><GetShareDevList><Err>STR,2|00</Err><Total>S32,0,9|2</Total>"
                + "<L0><DevId>STR,2|d1</DevId><S0><ToAccount>STR,1|u</ToAccount></S0><S1><ToAccount>STR,1|v</ToAccount></S1></L0>"
                + "<L1><DevId>STR,2|d2</DevId></L1></GetShareDevList></Pat></Root>";
        Document document = parse(strXml);
        String[] arrayLabels = XmlDevice.getXmlLabel(document);

        HashMap<String, Object> hmRaw = XmlDevice.parseLnList(document, arrayLabels);
        List<HashMap<String, Object>> listRaw = (List<HashMap<String, Object>>) hmRaw.get("Ln");
        assertEquals(2, listRaw.size());
        assertEquals("STR,2|d2", listRaw.get(1).get("DevId"));
        assertEquals(2, XmlDevice.getS32Value((String) hmRaw.get("Total")));

        // Rows keyed by DevId with their sub rows under "Sn"
        HashMap<String, HashMap<String, Object>> hmByDev = XmlDevice.parseLnSnList(document, arrayLabels, "DevId");
        List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) hmByDev.get("STR,2|d1").get("Sn");
        assertEquals("STR,1|v", listSn.get(1).get("ToAccount"));
        assertEquals(null, hmByDev.get("STR,2|d2").get("Sn"));

        // An empty list still gives an empty "Ln"
        assertTrue(((List<?>) XmlDevice.parseLnList(parse("<Root><Pat><GetDevList><Err>00</Err></GetDevList></Pat></Root>"), null).get("Ln")).isEmpty());
    }

    @Test
    public void replySucceedsOnlyWhenErrIs00() {
        String[] arrayLabels = {"Root", "Pat", "Login"};
        assertTrue(XmlDevice.parseReqIsSuccess(parse("<Root><Pat><Login><Err>STR,2|00</Err></Login></Pat></Root>"), arrayLabels));
        assertTrue(XmlDevice.parseReqIsSuccess(parse("<Root><Pat><Login><Err>00</Err></Login></Pat></Root>"), arrayLabels));
        assertFalse(XmlDevice.parseReqIsSuccess(parse("<Root><Pat><Login><Err>STR,2|98</Err></Login></Pat></Root>"), arrayLabels));
        assertFalse(XmlDevice.parseReqIsSuccess(parse("<Root><Pat><Login><UserType>S32,0,9|1</UserType></Login></Pat></Root>"), arrayLabels));
        assertFalse(XmlDevice.parseReqIsSuccess(parse("<Root><Pat><P2p><Err>00</Err></P2p></Pat></Root>"), arrayLabels));
    }
}
