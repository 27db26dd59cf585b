/*
 * Describes one recording file and packs it into a request body. Setters fill the fields, then
 * getByteArrayOutputStream writes six ints and the name through ReverseDataOutput in a fixed
 * order. The byte layout therefore comes from that method, not from the order of the declarations.
 */
package com.bean;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class DownLoadReplay implements Serializable{
    private int Mode;//指定开始或结束或检索
    private int Offse;//文件结构偏移位置
    private int StartTime;//录像开始时间
    private int EndTime;//录像结束时间
    private int FileSize;//录像文件大小
    private int FileType = 1;//录像文件类型 0:MP4格式 1:stm格式
    /**
     * Fixed length handed to StreamUtil.writeString for Name; changing it changes the size of the
     * packed name.
     */
    private int STR_SIZE_NAME = 96;
    /**
     * FileStatus is neither packed nor printed by toString.
     */
    private int FileStatus;
    private String Name;//文件名称

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getFileStatus() {
        return FileStatus;
    }

    public void setFileStatus(int fileStatus) {
        FileStatus = fileStatus;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public void setOffse(int offse) {
        Offse = offse;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    @Override
    public String toString() {
        return "DownLoadReplay{" +
                "Mode=" + Mode +
                ", Offse=" + Offse +
                ", StartTime=" + StartTime +
                ", EndTime=" + EndTime +
                ", FileSize=" + FileSize +
                ", FileType=" + FileType +
                ",Name='" + Name + '\'' +
                '}';
    }

    /**
     * Each call builds a fresh stream and writes every packed field again, so set all fields
     * first. Under the DataOutput contract the six ints take 4 bytes each, giving 24 bytes before
     * the name. An IOException from any write propagates to the caller.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput dataOutputStream = new ReverseDataOutput(
                new DataOutputStream(byteArrayOutputStream));
        dataOutputStream.writeInt(Mode);
        dataOutputStream.writeInt(Offse);
        dataOutputStream.writeInt(StartTime);
        dataOutputStream.writeInt(EndTime);
        dataOutputStream.writeInt(FileSize);
        dataOutputStream.writeInt(FileType);
        // Name goes last; reordering these writes changes the byte layout.
        StreamUtil.writeString(dataOutputStream, Name, STR_SIZE_NAME);
        return byteArrayOutputStream;
    }
}
