package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One device-list page of the binary DB channel (StructHeaderDb cmd 8), read after the header:
 * s32 total, s32 row count, then per row a u16 field count and per field a u16 length + UTF-8 name
 * and a u16 length + UTF-8 value (the device-row keys of MaDataBase).
 */
public class StructDbReqDev {
    // 设备总数
    private int m_s32Total;
    // 本页设备
    private List<HashMap<String, Object>> m_listHm = new ArrayList<>();

    public void readObject(DataInput dataInput) throws IOException {
        m_s32Total = dataInput.readInt();
        int s32Rows = dataInput.readInt();
        m_listHm = new ArrayList<>();
        for (int i = 0; i < s32Rows; i++) {
            HashMap<String, Object> hmRow = new HashMap<>();
            int s32Fields = dataInput.readChar();
            for (int j = 0; j < s32Fields; j++) {
                hmRow.put(readString(dataInput), readString(dataInput));
            }
            m_listHm.add(hmRow);
        }
    }

    public int getTotal() {
        return m_s32Total;
    }

    public List<HashMap<String, Object>> getListHm() {
        return m_listHm;
    }

    private static String readString(DataInput dataInput) throws IOException {
        byte[] arrayData = new byte[dataInput.readChar()];
        dataInput.readFully(arrayData);
        return new String(arrayData, StandardCharsets.UTF_8);
    }
}
