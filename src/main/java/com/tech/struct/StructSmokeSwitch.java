/*
 * Reads a fixed table of eight smoke-switch records from a DataInput. The constructor creates
 * every SmokeSwitch up front, so readObject can fill them in place, in array order.
 * getStSmokeSwitch returns that same array.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructSmokeSwitch extends StructBase{


    /**
     * The array is sized from this value at construction, and both the constructor and readObject
     * loop up to it.
     */
    private int SMOKE_SWITCH_SIZE = 8;

    SmokeSwitch[] stSmokeSwitch = new SmokeSwitch[SMOKE_SWITCH_SIZE];

    public StructSmokeSwitch() {
        for (int i =0; i<SMOKE_SWITCH_SIZE; i++) {
            stSmokeSwitch[i] = new SmokeSwitch();
        }
    }

    public SmokeSwitch[] getStSmokeSwitch() {
        return stSmokeSwitch;
    }

    public void readObject(DataInput dataInput) throws IOException
    {
        for (int i =0; i<SMOKE_SWITCH_SIZE; i++) {
            stSmokeSwitch[i].readObject(dataInput);
        }
    }

    public class SmokeSwitch {

        private int STR_SIZE_NAME = 16;
        String devName = "";
        int areaNo;
        int devNo;

        public String getDevName() {
            return devName;
        }

        public int getAreaNo() {
            return areaNo;
        }

        public int getDevNo() {
            return devNo;
        }

        public SmokeSwitch() {

        }

        /**
         * Reads the name through StreamUtil.readString8859 with width 16, then areaNo and devNo as
         * ints. If the name takes exactly 16 bytes, each record is 24 bytes and the table is 192.
         */
        public void readObject(DataInput dataInput) throws IOException
        {
            devName = StreamUtil.readString8859(dataInput, STR_SIZE_NAME);
            areaNo = dataInput.readInt();
            devNo = dataInput.readInt();
        }

        @Override
        public String toString()
        {
            return SmokeSwitch.class.getSimpleName() +"{"
                    +"devName = '" + devName + '\''
                    +", areaNo = " + areaNo
                    +", devNo = " + devNo
                    +"}, ";
        }

    }
}
