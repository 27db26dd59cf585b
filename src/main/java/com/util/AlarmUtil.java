/*
 * Turns alarm codes into localized message text and builds the lists of codes or texts that apply
 * to the device currently under control. Codes are short strings of digits, and some contain an
 * upper-case letter. getAlarmString resolves one code through a long chain of exact string
 * matches, then reads the matching string resource through the context from MaApplication.
 * getAlarmList returns a fixed catalogue of codes, getNbAlarmList and getCareAlarmModeList pick a
 * per-device subset by testing the device type from MaApplication against DeviceUtil predicates,
 * and getAlarmInfoList returns texts that are already resolved. Nothing is cached, so each call
 * reads the context or device type afresh and returns a new list.
 */
package com.util;

import android.content.Context;

import com.MaApplication;
import com.pridania.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state. The only outside inputs are
 * the context and the device type, both read from MaApplication at the moment of each call, so
 * results follow whatever device or locale is current then.
 */
public class AlarmUtil {

    /**
     * Finds the display text for one alarm code. Matching uses String.equals, so it is exact and
     * case-sensitive: "130a", " 1100" or "1100 " do not match "130A" or "1100" and drop through to
     * the fallback at the end. The first match returns at once, so later checks are skipped. A
     * code near the end, such as "9999", is compared against every earlier literal before it is
     * found. Placement of a branch never changes the result, because two different literals cannot
     * both equal the same input.
     */
    public static String getAlarmString(String strCmdCode) {
        // The context is fetched before any comparison because every path, including the
        // unknown-code fallback, reads a string resource through it. Context.getString returns the
        // text for the current locale and configuration, so the same code can give different words
        // after a language change.
        final  Context c = MaApplication.getContext();

        // The literal is the receiver of equals, so a null code does not throw here. For null,
        // every comparison returns false and control reaches the fallback, which gives the
        // alarm_wrong text followed by "(null)". The single-digit codes "0" to "4" are distinct
        // from the four-character codes: "0" and "0000" map to different resources, and "00"
        // matches neither.
        if ("0".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_0);
        }
        // Each branch names its R.string field directly, as alarm_ followed by the code literal.
        // The method never builds a resource name from the input, so a new code needs both a
        // resource and a branch of its own.
        if ("1".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1);
        }
        if ("2".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_2);
        }

        if ("3".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_3);
        }
        if ("4".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_4);
        }
        // "0000" is matched on its own and apart from "0". Codes are never trimmed or parsed as
        // numbers, so a numerically equal string such as "000" is not recognised and gets the
        // fallback text.
        if ("0000".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_0000);
        }
        // From here on, codes are four characters. The lookup never splits a code into digits, so
        // each code needs its own branch. For example, "1119" has no branch even though "1118" and
        // "1120" do, so "1119" returns the fallback text.
        if ("1100".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1100);
        }
        if ("1101".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1101);
        }

        if ("1102".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1102);
        }
        if ("1103".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1103);
        }
        if ("1110".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1110);
        }

        if ("1111".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1111);
        }
        if ("1112".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1112);
        }
        if ("1113".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1113);
        }
        if ("1114".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1114);
        }
        if ("1115".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1115);
        }
        if ("1116".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1116);
        }
        if ("1117".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1117);
        }
        if ("1118".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1118);
        }
        if ("1120".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1120);
        }
        if ("1121".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1121);

        }
        if ("1122".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1122);

        }
        if ("1123".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1123);

        }

        if ("1130".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1130);

        }
        if ("1131".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1131);

        }
        if ("1132".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1132);

        }
        if ("1133".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1133);
        }

        if ("1134".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1134);

        }
        if ("1135".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1135);

        }
        if ("1136".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1136);

        }
        if ("1137".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1137);

        }
        if ("1138".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1138);

        }
        if ("1139".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1139);

        }
        if ("1140".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1140);

        }
        if ("1141".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1141);
        }
        if ("1142".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1142);

        }
        if ("1143".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1143);

        }
        if ("1144".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1144);

        }
        if ("1145".equals(strCmdCode)) {
            return  c.getString(R.string.alarm_1145);

        }
        // The numbering has real gaps: the branch for "1145" is followed directly by "1150". Codes
        // "1146" to "1149" therefore reach the fallback.
        if ("1150".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1150);

    }
        if ("1151".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1151);

    }

        if ("1152".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1152);

    }

        if ("1153".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1153);

    }

        if ("1154".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1154);

    }

        if ("1155".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1155);

    }

        if ("1156".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1156);

    }

        if ("1157".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1157);

    }

        if ("1158".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1158);

    }

        if ("1159".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1159);

    }

        // There is no branch for "1160". After "1159" the next literals are "1161" and "1162", so
        // "1160" gets the alarm_wrong text with "(1160)" appended.
        if ("1161".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1161);
    }

        if ("1162".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1162);

    }

        // The 12xx codes run only from "1200" to "1206". Any other 12xx value, such as "1234",
        // falls through to the fallback.
        if ("1200".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1200);

    }

        if ("1201".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1201);

    }

        if ("1202".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1202);

    }

        if ("1203".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1203);

    }

        if ("1204".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1204);

    }

        if ("1205".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1205);

    }

        if ("1206".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1206);

    }

        // In the 13xx range some codes mix digits with an upper-case letter, such as "130A",
        // "132A", "137A" and "13A0" to "13A8". These are plain string literals, so the caller must
        // pass the letter in upper case for them to match.
        if ("1300".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1300);

    }

        if ("1301".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1301);

    }

        if ("1302".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1302);

    }

        if ("1303".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1303);

    }

        if ("1304".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1304);

    }

        if ("1305".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1305);

    }

        if ("1302".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1302);

    }

        if ("1306".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1306);

    }

        if ("1307".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1307);

    }

        if ("1308".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1308);

    }

        if ("1309".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1309);

    }

        // "130A" matches only with an upper-case A, so "130a" reaches the fallback. The branch
        // sits between "1309" and "1310", but with equality matching any placement would give the
        // same result.
        if ("130A".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_130A);
    }

        if ("1310".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1310);

    }

        if ("1320".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1320);

    }

        if ("1321".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1321);

    }

        if ("1322".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1322);

    }

        if ("1323".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1323);
    }

        if ("1324".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1324);

    }

        if ("1325".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1325);

    }

        if ("132A".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_132A);
    }

        if ("1330".equals(strCmdCode)) {
        return  c.getString(R.string.alarm_1330);

    }

        if ("1331".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1331);

}

        if ("1332".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1332);

}

        if ("1333".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1333);

}

        if ("1334".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1334);

}

        if ("1335".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1335);

}

        if ("1336".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1336);

}

        if ("1337".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1337);

}

        if ("1338".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1338);

}

        if ("1339".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1339);

}

        // There is no "1340" branch: the 134x codes handled are "1341" and "1342" only.
        if ("1341".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1341);

}

        if ("1342".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1342);

}

        if ("1350".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1350);

}

        if ("1351".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1351);
}

        if ("1352".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1352);

}

        if ("1353".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1353);

}

        if ("1354".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1354);

}

        if ("1355".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1355);

}

        if ("1356".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1356);

}

        if ("1357".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1357);

}

        if ("1370".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1370);

}

        if ("1371".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1371);

}

        if ("1372".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1372);

}

        if ("1373".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1373);

}

        if ("1374".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1374);

}

        // "137A" comes after "1374" and before "1380". There are no branches for "1375" to "1379",
        // so those codes give the fallback text.
        if ("137A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_137A);
}

        if ("1380".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1380);

}

        if ("1381".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1381);

}

        if ("1382".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1382);

}

        if ("1383".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1383);

}

        if ("1384".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1384);

}

        if ("1385".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1385);

}

        if ("1386".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1386);

}

        if ("1387".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1387);

}

        if ("1388".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1388);

}

        if ("1389".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1389);

}

        // The "13A0" to "13A8" branches follow "1389". "13A9" has no branch and returns the
        // fallback.
        if ("13A0".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A0);

}

        if ("13A1".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A1);

}

        if ("13A2".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A2);

}

        if ("13A3".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A3);

}

        if ("13A4".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A4);

}

        if ("13A5".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A5);

}

        if ("13A6".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A6);

}

        if ("13A7".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A7);

}

        if ("13A8".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_13A8);

}

        if ("1400".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1400);

}

        if ("1401".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1401);

}

        if ("1402".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1402);

}

        if ("1403".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1403);

}

        if ("1404".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1404);

}

        if ("1405".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1405);

}

        if ("1406".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1406);

}

        if ("1407".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1407);

}

        if ("1408".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1408);

}

        if ("1409".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1409);

}

        // "140A" and "140B" extend the 1400 series past "1409". "140C" is not handled.
        if ("140A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_140A);

}

        if ("140B".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_140B);

}

        // After "140B" the series jumps to "1411", so "1410" has no branch and gets the fallback.
        if ("1411".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1411);

}

        if ("1412".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1412);

}

        if ("1413".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1413);

}

        if ("1414".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1414);

}

        if ("1415".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1415);

}

        if ("1421".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1421);

}

        if ("1422".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1422);

}

        if ("1440".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1440);

}


        if ("1441".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1441);

}

        if ("1450".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1450);

}

        if ("1451".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1451);

}

        if ("1452".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1452);

}

        if ("1453".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1453);

}

        if ("1454".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1454);

}

        if ("1455".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1455);

}

        if ("1456".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1456);

}

        if ("1457".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1457);

}

        if ("1458".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1458);

}

        if ("1459".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1459);

}

        // The 15xx range is sparse. It has "1520" to "1525", "1530", "1532", "1540", "1551",
        // "1552" and "1570" to "1575". For example, "1531" and "1550" both reach the fallback.
        if ("1520".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1520);

}

        if ("1521".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1521);

}

        if ("1522".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1522);

}

        if ("1523".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1523);

}

        if ("1524".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1524);

}

        if ("1525".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1525);

}

        if ("1530".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1530);

}

        if ("1532".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1532);

}

        if ("1540".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1540);

}

        if ("1551".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1551);

}

        if ("1552".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1552);

}

        if ("1570".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1570);

}

        if ("1571".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1571);

}

        if ("1572".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1572);

}

        if ("1573".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1573);

}

        if ("1574".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1574);

}

        if ("1575".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1575);

}

        // The 16xx codes start at "1601"; "1600" and "1610" have no branch. The range continues
        // with "1621" to "1632", "1690" and "1695" to "1699".
        if ("1601".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1601);

}

        if ("1602".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1602);

}

        if ("1603".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1603);

}


        if ("1604".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1604);

}

        if ("1605".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1605);

}

        if ("1606".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1606);

}

        if ("1607".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1607);

}

        if ("1608".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1608);

}

        if ("1609".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1609);

}

        if ("1611".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1611);

}

        if ("1612".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1612);

}

        if ("1621".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1621);

}

        if ("1622".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1622);

}

        if ("1623".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1623);

}

        if ("1624".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1624);

}

        if ("1625".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1625);

}

        if ("1626".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1626);

}

        if ("1627".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1627);

}

        if ("1628".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1628);

}

        if ("1629".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1629);

}

        if ("1630".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1630);

}

        if ("1631".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1631);

}

        if ("1632".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1632);

}

        if ("1690".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1690);

}

        if ("1695".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1695);

}

        if ("1696".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1696);

}

        if ("1697".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1697);

}

        if ("1698".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1698);

}

        if ("1699".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1699);

}

        // "1701" is the only 17xx code handled. The 19xx codes that follow are "1901", "1910" to
        // "1913", "1915" to "1917" and "1919", so "1914" and "1918" fall through.
        if ("1701".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1701);

}

        if ("1901".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1901);

}

        if ("1910".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1910);

}

        if ("1911".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1911);

}

        if ("1912".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1912);

}

        if ("1913".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1913);

}

        if ("1915".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1915);

}

        if ("1916".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1916);

}

        if ("1917".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1917);

}

        if ("1919".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_1919);

}

        // Many 3xxx codes here share their last three digits with a 1xxx code above, for example
        // "3100" and "1100", or "3137" and "1137". Each still has its own branch and its own
        // resource. Nothing in the lookup links the two, so adding a 1xxx code does not make its
        // 3xxx counterpart resolve.
        if ("3100".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3100);

}

        if ("3101".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3101);

}

        if ("3102".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3102);

}

        if ("3103".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3103);

}

        if ("3110".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3110);

}

        if ("3111".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3111);

}


        if ("3112".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3112);

}

        if ("3113".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3113);

}


        if ("3114".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3114);

}

        if ("3115".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3115);

}


        if ("3116".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3116);

}

        if ("3117".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3117);

}


        if ("3118".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3118);

}

        if ("3120".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3120);

}

        if ("3121".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3121);

}


        if ("3122".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3122);

}

        if ("3123".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3123);

}

        if ("3130".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3130);

}

        if ("3131".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3131);

}

        if ("3132".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3132);

}

        if ("3133".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3133);

}

        if ("3134".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3134);

}

        if ("3135".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3135);

}

        if ("3136".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3136);

}

        if ("3137".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3137);

}

        if ("3138".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3138);

}

        if ("3139".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3139);

}

        if ("3140".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3140);

}

        if ("3141".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3141);

}

        if ("3142".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3142);

}

        if ("3143".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3143);

}

        if ("3144".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3144);

}

        if ("3145".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3145);

}

        if ("3150".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3150);

}

        if ("3151".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3151);

}

        if ("3152".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3152);

}

        if ("3153".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3153);

}

        if ("3154".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3154);

}

        if ("3155".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3155);

}

        if ("3156".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3156);

}

        if ("3157".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3157);

}

        if ("3158".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3158);

}

        if ("3159".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3159);

}

        // "3160" has no branch, just as "1160" has none. The check after "3159" is "3161".
        if ("3161".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3161);

}

        if ("3162".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3162);

}

        if ("3200".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3200);

}

        if ("3201".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3201);

}

        if ("3202".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3202);

}

        if ("3203".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3203);

}

        if ("3204".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3204);

}

        if ("3205".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3205);

}

        if ("3206".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3206);

}

        if ("3300".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3300);

}

        if ("3301".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3301);

}

        if ("3302".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3302);

}

        if ("3303".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3303);

}

        if ("3304".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3304);

}

        if ("3305".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3305);

}

        if ("3306".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3306);

}

        if ("3307".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3307);

}

        if ("3308".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3308);

}

        if ("3309".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3309);

}

        // As in the 13xx block, "330A", "332A" and "337A" must arrive with an upper-case A to
        // match.
        if ("330A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_330A);
}

        if ("3310".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3310);

}

        if ("3320".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3320);

}

        if ("3321".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3321);

}

        if ("3322".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3322);

}

        if ("3323".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3323);

}

        if ("3324".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3324);

}

        if ("3325".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3325);

}

        if ("332A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_332A);
}

        if ("3330".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3330);

}

        if ("3331".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3331);

}

        if ("3332".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3332);

}

        if ("3333".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3333);

}

        if ("3334".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3334);

}

        if ("3335".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3335);

}

        if ("3336".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3336);

}

        if ("3337".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3337);

}

        if ("3338".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3338);

}

        if ("3339".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3339);

}

        // The 334x codes handled are "3341" and "3342" only, so "3340" reaches the fallback.
        if ("3341".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3341);

}

        if ("3342".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3342);

}

        if ("3350".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3350);

}

        if ("3351".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3351);

}

        if ("3352".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3352);

}

        if ("3353".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3353);

}

        if ("3354".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3354);

}

        if ("3355".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3355);

}

        if ("3356".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3356);

}

        if ("3357".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3357);

}

        // Here "3371" is tested before "3370", unlike the ascending order used elsewhere. Because
        // each test is an exact equality, the order has no effect on which resource is returned.
        if ("3371".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3371);

}

        if ("3370".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3370);

}

        if ("3372".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3372);

}

        if ("3373".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3373);

}

        if ("3374".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3374);

}

        if ("337A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_337A);
}

        if ("3380".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3380);

}

        if ("3381".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3381);

}

        if ("3382".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3382);

}

        if ("3383".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3383);

}

        if ("3384".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3384);

}

        if ("3385".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3385);

}

        if ("3386".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3386);

}

        if ("3387".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3387);

}

        if ("3388".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3388);

}

        if ("3389".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3389);

}

        if ("3400".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3400);

}

        if ("3401".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3401);

}

        if ("3402".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3402);

}

        if ("3403".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3403);

}

        if ("3404".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3404);

}

        if ("3405".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3405);

}

        if ("3406".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3406);

}

        if ("3407".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3407);

}

        if ("3408".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3408);

}

        if ("3409".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3409);

}

        if ("340A".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_340A);

}

        if ("340B".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_340B);

}

        if ("3411".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3411);

}

        if ("3412".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3412);

}

        if ("3413".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3413);

}

        if ("3414".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3414);

}

        if ("3415".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3415);

}

        if ("3421".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3421);

}

        if ("3422".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3422);

}

        // "3441" is the only 344x code handled here, although the 1xxx side has branches for both
        // "1440" and "1441". So "3440" gives the fallback text.
        if ("3441".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3441);
}

        if ("3450".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3450);

}

        if ("3451".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3451);

}

        if ("3452".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3452);

}

        if ("3453".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3453);

}

        if ("3454".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3454);

}

        if ("3455".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3455);

}

        if ("3456".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3456);

}

        if ("3457".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3457);

}

        if ("3458".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3458);

}

        if ("3459".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3459);

}

        // "3481" stands alone after the 345x codes, and there is no "1481" branch above.
        if ("3481".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3481);

}

        if ("3520".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3520);

}

        if ("3521".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3521);

}

        if ("3522".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3522);

}

        if ("3523".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3523);

}

        if ("3524".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3524);

}

        if ("3525".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3525);

}

        if ("3530".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3530);

}

        if ("3540".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3540);

}

        if ("3551".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3551);

}

        if ("3552".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3552);

}

        if ("3570".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3570);

}

        if ("3571".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3571);

}

        if ("3572".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3572);

}

        if ("3573".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3573);

}

        if ("3574".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3574);

}

        if ("3575".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3575);

}

        if ("3601".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3601);

}

        if ("3602".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3602);

}

        if ("3603".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3603);

}

        if ("3604".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3604);

}

        if ("3605".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3605);

}

        if ("3606".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3606);

}

        if ("3607".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3607);

}

        if ("3608".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3608);

}

        if ("3609".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3609);

}

        if ("3901".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3901);

}

        // "3994" and "3995" have no 1xxx counterparts in this lookup, so "1994" and "1995" reach
        // the fallback.
        if ("3994".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3994);

}

        if ("3995".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_3995);

}

        // The "33A0" to "33A8" branches come after "3995" rather than next to "3389". Equality
        // matching makes the position irrelevant to the result, but these codes are found only
        // after every earlier comparison fails.
        if ("33A0".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A0);

}

        if ("33A1".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A1);

}

        if ("33A2".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A2);

}

        if ("33A3".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A3);

}

        if ("33A4".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A4);

}

        if ("33A5".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A5);

}

        if ("33A6".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A6);

}

        if ("33A7".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A7);

}

        if ("33A8".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_33A8);

}

        if ("6666".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_6666);

}

        if ("6667".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_6667);

}

        // The 9xxx codes begin with "9420" and "9421" and then resume at "9892". Codes between
        // them, such as "9500", reach the fallback.
        if ("9420".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9420);

}

        if ("9421".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9421);

}

        if ("9892".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9892);

}

        if ("9893".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9893);

}

        if ("9894".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9894);

}

        if ("9895".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9895);

}

        if ("9896".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9896);

}

        if ("9897".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9897);

}

        if ("9898".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9898);

}

        if ("9899".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9899);

}

        if ("9902".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9902);

}

        if ("9903".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9903);

}

        if ("9904".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9904);

}

        if ("9905".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9905);

}

        if ("9906".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9906);

}

        if ("9907".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9907);

}

        if ("9908".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9908);

}

        if ("9909".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9909);

}

        if ("9910".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9910);

}

        if ("9911".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9911);

}

        if ("9912".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9912);

}

        if ("9913".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9913);

}

        if ("9914".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9914);

}

        if ("9915".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9915);

}

        if ("9916".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9916);

}

        if ("9917".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9917);

}

        if ("9918".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9918);

}

        if ("9919".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9919);

}

        if ("9920".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9920);

}

        if ("9921".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9921);

}

        if ("9922".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9922);

}

        if ("9923".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9923);

}

        if ("9924".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9924);

}

        if ("9925".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9925);

}

        if ("9926".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9926);

}

        if ("9927".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9927);

}

        if ("9928".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9928);

}

        if ("9929".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9929);

}

        if ("9930".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9930);

}

        if ("9931".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9931);

}

        if ("9932".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9932);

}

        if ("9933".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9933);

}

        if ("9934".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9934);

}

        if ("9935".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9935);

}

        if ("9936".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9936);

}

        if ("9937".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9937);

}

        if ("9938".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9938);

}

        if ("9939".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9939);

}

        if ("9940".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9940);

}

        if ("9941".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9941);

}

        if ("9942".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9942);

}

        if ("9943".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9943);

}

        if ("9944".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9944);

}

        // After "9944" the lookup handles "9952", "9953" and then "9969" to "9986". So "9945" to
        // "9951" and "9954" to "9968" get the fallback text.
        if ("9952".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9952);

}

        if ("9953".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9953);

}

        if ("9969".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9969);

}

        if ("9970".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9970);

}

        if ("9971".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9971);

}

        if ("9972".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9972);

}

        if ("9973".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9973);

}

        if ("9974".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9974);

}

        if ("9975".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9975);

}

        if ("9976".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9976);

}

        if ("9977".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9977);

}

        if ("9978".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9978);

}

        if ("9979".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9979);

}

        if ("9980".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9980);

}

        if ("9981".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9981);

}

        if ("9982".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9982);

}

        if ("9983".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9983);

}

        if ("9984".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9984);

}

        if ("9985".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9985);

}

        if ("9986".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9986);

}

        // "9987", "9989", "9990", "9992" and "9993" have no branch. The last code handled is
        // "9999".
        if ("9988".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9988);

}

        if ("9991".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9991);

}

        if ("9994".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9994);

}

        if ("9995".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9995);

}

        if ("9996".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9996);

}

        if ("9997".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9997);

}

        if ("9998".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9998);

}

        if ("9999".equals(strCmdCode)) {
    return  c.getString(R.string.alarm_9999);

}

        // This is the fallback for any code without a branch. It returns the alarm_wrong text with
        // the raw code appended in parentheses, so the unknown code "1234" gives that text
        // followed by "(1234)" and the unrecognised value stays in the result. String
        // concatenation turns null into "null", so a null code gives "(null)" here rather than an
        // exception.
        return c.getString(R.string.alarm_wrong) + "(" + strCmdCode +")";
    }

    /**
     * Returns a new mutable ArrayList holding the general catalogue of codes in ascending order.
     * Each listed code has its own branch in getAlarmString, so none of them resolves to the
     * alarm_wrong fallback. The catalogue is smaller than the set getAlarmString recognises:
     * "9998", for example, has a branch but is not listed. Each call builds a fresh list, so a
     * caller may add or remove entries without affecting other callers.
     */
    public static List<String> getAlarmList() {
        List<String> list = new ArrayList<>();
        // Two single-digit codes lead the list. "2", "3", "4" and "0000" are recognised by
        // getAlarmString but are not included.
        list.add("0");
        list.add("1");
        list.add("1100");
        list.add("1101");
        list.add("1110");

        list.add("1113");
        list.add("1120");
        list.add("1121");
        list.add("1122");
        list.add("1131");
        list.add("1132");
        list.add("1133");
        list.add("1134");
        list.add("1137");

        list.add("1151");
        list.add("1300");
        list.add("1301");
        list.add("1302");
        list.add("1306");

        list.add("1321");

        list.add("1350");
        list.add("1351");

        list.add("1370");

        list.add("1381");
        list.add("1384");

        list.add("1401");
        list.add("1406");

        list.add("1455");

        list.add("1532");
        list.add("1570");

        list.add("1601");
        list.add("1602");

        list.add("1701");

        list.add("1901");
        list.add("1916");

        // The 3xxx entries largely repeat the 1xxx entries above with 3 as the first digit, such
        // as "1100"/"3100" and "1137"/"3137", but not one for one. "3103" and "3154" are listed
        // while "1103" and "1154" are not, and "1101" is listed without "3101".
        list.add("3100");
        list.add("3103");
        list.add("3110");
        list.add("3120");
        list.add("3122");
        list.add("3130");
        list.add("3131");
        list.add("3132");
        list.add("3133");
        list.add("3134");
        list.add("3137");
        list.add("3154");

        list.add("3301");
        list.add("3302");

        list.add("3321");

        list.add("3350");
        list.add("3351");

        list.add("3370");

        list.add("3381");
        list.add("3384");

        list.add("3401");
        list.add("3441");

        list.add("3570");

        list.add("3601");

        list.add("3901");
        list.add("3994");
        list.add("3995");

        // From here the list holds selected 6xxx and 9xxx codes. "9937" is in this part, so the
        // fallback in getNbAlarmList, which copies this list, also includes that code.
        list.add("6666");
        list.add("6667");
        list.add("9895");
        list.add("9896");
        list.add("9897");
        list.add("9898");
        list.add("9899");

        list.add("9937");
        list.add("9938");
        list.add("9939");
        list.add("9940");
        list.add("9952");
        list.add("9953");

        list.add("9969");
        list.add("9970");
        list.add("9971");
        list.add("9972");
        list.add("9973");
        list.add("9974");
        list.add("9975");
        list.add("9976");
        list.add("9977");
        list.add("9978");
        list.add("9979");
        list.add("9980");
        list.add("9981");
        list.add("9982");
        list.add("9983");
        list.add("9984");
        list.add("9985");
        list.add("9986");
        list.add("9988");
        list.add("9991");
        list.add("9994");
        list.add("9995");
        list.add("9996");
        list.add("9997");
        list.add("9999");
        return list;
    }

    /**
     * Chooses the alarm codes for the device type currently under control. The type is read once
     * from MaApplication and passed to DeviceUtil predicates in if/else-if order, so the first
     * matching group decides. A type that satisfied predicates in two groups would get only the
     * earlier group's list. A type matched by no group gets a copy of the whole getAlarmList
     * catalogue. Every outcome, including that fallback, contains "9937" as its code list.
     */
    public static List<String> getNbAlarmList() {
        long type = MaApplication.getCtrlDevType();
        List<String> list = new ArrayList<>();
        if (DeviceUtil.checkIs4gSos(type) ||
                DeviceUtil.checkIsNbD0(type) ||
                DeviceUtil.checkIsNbDA(type) ||
                DeviceUtil.checkIsNbE4(type)
        ) {
            // The first group gives five codes in this order: "1120", "3120", "1302", "3302" and
            // "9937".
            list.add("1120");
            list.add("3120");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else if (DeviceUtil.checkIs4gDoor(type) ||
                DeviceUtil.checkIsNbD3(type) ||
                DeviceUtil.checkIsNbDD(type) ||
                DeviceUtil.checkIsNbE7(type)
        ) {
            // The door group starts with the "1901"/"3901" pair, the same pair
            // getCareAlarmModeList returns for these four predicates. It is followed by the
            // "1137"/"3137" and "1302"/"3302" pairs and then "9937".
            list.add("1901");
            list.add("3901");
            list.add("1137");
            list.add("3137");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else if (DeviceUtil.checkIsNbD2(type) ||
                DeviceUtil.checkIsNbDC(type) ||
                DeviceUtil.checkIsNbDE(type) ||
                DeviceUtil.checkIsNbDF(type) ||
                DeviceUtil.checkIsNbE1(type) ||
                DeviceUtil.checkIsNbE6(type)
        ) {
            // This group has the largest list, eleven codes. "1158" and "3158" are not in
            // getAlarmList, but they do have branches in getAlarmString, so they still resolve to
            // specific text.
            list.add("1110");
            list.add("3110");
            list.add("1158");
            list.add("3158");
            list.add("1601");
            list.add("3601");
            list.add("1137");
            list.add("3137");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else if (DeviceUtil.checkIsNbD1(type) ||
                DeviceUtil.checkIsNbDB(type) ||
                DeviceUtil.checkIsNbEF(type)
        ) {
            // The group matched by checkIsNbD1, checkIsNbDB and checkIsNbEF lists "1130" first.
            // That is also the only code getCareAlarmModeList returns for the same predicates.
            // "1130" itself is not in getAlarmList but does have a branch in getAlarmString.
            list.add("1130");
            list.add("3130");
            list.add("1137");
            list.add("3137");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else if (DeviceUtil.checkIsNbD4(type) ||
                DeviceUtil.checkIsNbD9(type) ||
                DeviceUtil.checkIsNbE8(type)
        ) {
            // This is the only group whose list lacks the "1302"/"3302" pair. It carries
            // "1151"/"3151" and "9918"/"9919" ahead of "9937".
            list.add("1151");
            list.add("3151");
            list.add("9918");
            list.add("9919");
            list.add("9937");
        } else if (DeviceUtil.checkIsNbD5(type) ||
                DeviceUtil.checkIsNbD8(type)
        ) {
            // This group has the same shape as the previous one, but with "1154"/"3154" in place
            // of "1151"/"3151". It also adds "1302"/"3302" before "9937".
            list.add("1154");
            list.add("3154");
            list.add("9918");
            list.add("9919");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else if (DeviceUtil.checkIsNbD7(type)) {
            // Only checkIsNbD7 selects this branch. Its list has "1158"/"3158", which the group
            // ending in checkIsNbE6 also carries.
            list.add("1158");
            list.add("3158");
            list.add("1302");
            list.add("3302");
            list.add("9937");
        } else {
            // addAll copies the general catalogue into this method's own list. The result is still
            // a fresh list, separate from the one getAlarmList built and from any other call's.
            list.addAll(getAlarmList());
        }
        return list;
    }

    /**
     * Returns codes for a narrower purpose than getNbAlarmList, from the same device-type source.
     * Only two groups produce entries: the door group gets "1901" and "3901", and the
     * checkIsNbD1/checkIsNbDB/checkIsNbEF group gets "1130" alone. Any other type gets an empty
     * list rather than null, with no fallback to getAlarmList, so callers must cope with zero
     * entries.
     */
    public static List<String> getCareAlarmModeList() {
        long type = MaApplication.getCtrlDevType();
        List<String> list = new ArrayList<>();
        if (DeviceUtil.checkIs4gDoor(type) ||
                DeviceUtil.checkIsNbD3(type) ||
                DeviceUtil.checkIsNbDD(type) ||
                DeviceUtil.checkIsNbE7(type)) {
            list.add("1901");
            list.add("3901");
        } else if (DeviceUtil.checkIsNbD1(type) ||
                DeviceUtil.checkIsNbDB(type) ||
                DeviceUtil.checkIsNbEF(type)) {
            list.add("1130");
        }
        return list;
    }

    /**
     * Builds display texts rather than codes. Each entry is already resolved through the context,
     * so comparing entries with the code lists above will not match, and the text follows the
     * locale at call time. The 45 entries follow a fixed, hand-picked order that is not numeric
     * and does not depend on device type.
     */
    public static List<String> getAlarmInfoList() {
        final Context c = MaApplication.getContext();
        List<String> list =  new ArrayList<>();
        // The first two entries come from the same resource. Index 0 is the plain alarm_1134 text
        // and index 1 is that text with a space and "2" appended, giving two distinct strings with
        // a shared base.
        list.add(c.getString(R.string.alarm_1134));
        list.add(c.getString(R.string.alarm_1134) + " 2");
        list.add(c.getString(R.string.alarm_1131));
        list.add(c.getString(R.string.alarm_1132));
        list.add(c.getString(R.string.alarm_1120));

        list.add(c.getString(R.string.alarm_1133));
        list.add(c.getString(R.string.alarm_1110));
        // alarm_1154 is included here even though "1154" is not in getAlarmList.
        list.add(c.getString(R.string.alarm_1154));
        list.add(c.getString(R.string.alarm_1100));
        list.add(c.getString(R.string.alarm_1137));

        // "3401" comes before "1401" here, and later pairs also switch between 1xxx and 3xxx texts
        // with no fixed rule. An entry's position therefore cannot be derived from its code.
        list.add(c.getString(R.string.alarm_3401));
        list.add(c.getString(R.string.alarm_1401));

        list.add(c.getString(R.string.alarm_3441));
        list.add(c.getString(R.string.alarm_1302));
        list.add(c.getString(R.string.alarm_1301));
        list.add(c.getString(R.string.alarm_3301));

        list.add(c.getString(R.string.alarm_1406));
        list.add(c.getString(R.string.alarm_1384));
        list.add(c.getString(R.string.alarm_3384));
        list.add(c.getString(R.string.alarm_1381));
        list.add(c.getString(R.string.alarm_1306));

        list.add(c.getString(R.string.alarm_1455));
        list.add(c.getString(R.string.alarm_1602));
        list.add(c.getString(R.string.alarm_1570));
        list.add(c.getString(R.string.alarm_3302));

        list.add(c.getString(R.string.alarm_1350));
        list.add(c.getString(R.string.alarm_3570));
        list.add(c.getString(R.string.alarm_3350));
        list.add(c.getString(R.string.alarm_1370));

        list.add(c.getString(R.string.alarm_3370));
        list.add(c.getString(R.string.alarm_1321));

        list.add(c.getString(R.string.alarm_3321));
        list.add(c.getString(R.string.alarm_1121));

        // "3130" appears in this list as well as in getAlarmList. This list is
        // built separately, not derived from the code lists above.
        list.add(c.getString(R.string.alarm_3134));
        list.add(c.getString(R.string.alarm_3131));
        list.add(c.getString(R.string.alarm_3132));
        list.add(c.getString(R.string.alarm_3130));
        list.add(c.getString(R.string.alarm_3133));

        list.add(c.getString(R.string.alarm_3110));
        list.add(c.getString(R.string.alarm_3122));
        list.add(c.getString(R.string.alarm_3137));
        list.add(c.getString(R.string.alarm_3381));
        list.add(c.getString(R.string.alarm_1351));


        // The list ends with the alarm_3351 and alarm_1532 texts. Its length is fixed by these add
        // calls, and the only thing that varies between calls is the language of the texts.
        list.add(c.getString(R.string.alarm_3351));
        list.add(c.getString(R.string.alarm_1532));
        return list;
    }
}
