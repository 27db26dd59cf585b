/*
 * Holds a replay date, a time of day, and a list of start/end pairs added one at a time.
 * addReplayTimeLine wraps each pair in a StructTime and appends it in call order, and getListTime
 * returns that same list. toString prints only the first num entries.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructReplayTimeLine {

    /**
     * The setters narrow these values: setYear casts to short, and setMon and setDay cast to byte.
     * For example, a day of 200 is stored as -56.
     */
    short year;
    byte mon;
    byte day;
    int hour;
    int min;
    int second;

    List<StructTime> listTime = new ArrayList<>();

    /**
     * addReplayTimeLine does not update num. toString requires num to be at most listTime.size(),
     * or listTime.get throws IndexOutOfBoundsException.
     */
    int num;

    public StructReplayTimeLine()
    {
    }

    public void addReplayTimeLine(int timeS, int timeE) {
        StructTime stStructTime = new StructTime();
        stStructTime.setTimeS(timeS);
        stStructTime.setTimeE(timeE);
        listTime.add(stStructTime);
    }

    public List<StructTime> getListTime() {
        return listTime;
    }

    public short getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = (short) year;
    }

    public byte getMon() {
        return mon;
    }

    public void setMon(int mon) {
        this.mon = (byte)mon;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = (byte)day;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    @Override
    public String toString() {
        String sub = "";
        for (int i = 0; i < num; i++) {
            sub += listTime.get(i).toString();
        }
        return "{" +
                "num  = " + num+", " + sub +
                "}";
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its StructReplayTimeLine. Only
     * timeS and timeE have accessors.
     */
    public class StructTime {
        int timeS;
        short hourS;
        byte minS;
        byte secS;
        int timeE;
        short hourE;
        byte minE;
        byte secE;

        public StructTime() {

        }

        public int getTimeS() {
            return timeS;
        }

        public void setTimeS(int timeS) {
            this.timeS = timeS;
        }

        public int getTimeE() {
            return timeE;
        }

        public void setTimeE(int timeE) {
            this.timeE = timeE;
        }

        /**
         * Prints the hour, minute and second fields beside the raw timeS and timeE values.
         */
        @Override
        public String toString() {
            return "{"
                    +"timeS  = " + hourS+":"+minS+":"+secS+"-->"+timeS+
                    ", timeE  = " + hourE+":"+minE+":"+secE+"-->"+timeE+
                    "}";
        }
    }
}
