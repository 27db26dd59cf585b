/*
 * Holds the description of one SD card: id, name, total and available capacity, storage type,
 * attribute, format status, and picture and recording percentages. Each value sits in a public
 * field, and each getter and setter pair reads and writes that same field, so direct access and
 * the accessors see the same value. Nothing is derived or checked here; ints default to 0 and
 * strings to null until they are set.
 */
package com.dorrifen.bean;

public class CardInfo {
    /**
     * SD卡ID
     */
    public int DiskID;

    /**
     * SD卡名字
     */
    public String DiskTypeName;

    /**
     * SD卡总容量
     */
    public int TotalCapacity;

    /**
     * 可用空间
     */
    public int AvailableCapacity;

    /**
     * SD卡存储类型
     */
    public String DiskStorageType;

    /**
     * SD卡属性
     */
    public String DiskStorageAttribute;
    /**
     * SD卡格式化状态
     */
    public String DiskFormatStatus;

    /**
     * 图片容量百分比
     */
    public int PictureCapacityPercent;

    /**
     * 录像容量百分比
     */
    public int RecordCapacityPercent;

    /**
     * 设置ID
     * @param diskID
     */
    public void setDiskID(int diskID) {
        DiskID = diskID;
    }
    /**
     * 获取ID
     * @return
     */
    public int getDiskID() {
        return DiskID;
    }

    /**
     * 设置SD卡名称
     * @param diskTypeName
     */
    public void setDiskTypeName(String diskTypeName) {
        DiskTypeName = diskTypeName;
    }

    /**
     * 获取SD卡名称
     * @return
     */
    public String getDiskTypeName() {
        return DiskTypeName;
    }

    /**
     * 设置总容量
     * @param totalCapacity
     */
    public void setTotalCapacity(int totalCapacity) {
        TotalCapacity = totalCapacity;
    }

    /**
     * 获取总容量
     * @return
     */
    public int getTotalCapacity() {
        return TotalCapacity;
    }

    /**
     * 设置可用容量值
     * @param availableCapacity
     */
    public void setAvailableCapacity(int availableCapacity) {
        // Stored as given; it is not compared with TotalCapacity.
        AvailableCapacity = availableCapacity;
    }

    /**
     * 获取可用容量值
     * @return
     */
    public int getAvailableCapacity() {
        return AvailableCapacity;
    }

    /**
     * 设置SD卡类型
     * @param diskStorageType
     */
    public void setDiskStorageType(String diskStorageType) {
        DiskStorageType = diskStorageType;
    }

    /**
     * 获取SD卡类型
     * @return
     */
    public String getDiskStorageType() {
        return DiskStorageType;
    }

    /**
     * 设置SD卡属性
     * @param diskStorageAttribute
     */
    public void setDiskStorageAttribute(String diskStorageAttribute) {
        DiskStorageAttribute = diskStorageAttribute;
    }
    /**
     * 获取SD卡属性
     * @return
     */
    public String getDiskStorageAttribute() {
        return DiskStorageAttribute;
    }

    /**
     * Stores the picture percentage as given; no 0 to 100 range is enforced.
     */
    public void setPictureCapacityPercent(int pictureCapacityPercent) {
        PictureCapacityPercent = pictureCapacityPercent;
    }
    /**
     * 获取图片容量百分比
     * @return
     */
    public int getPictureCapacityPercent() {
        return PictureCapacityPercent;
    }

    /**
     * Stores the recording percentage as given; nothing checks that it and the picture percentage
     * together stay at or below 100.
     */
    public void setRecordCapacityPercent(int recordCapacityPercent) {
        RecordCapacityPercent = recordCapacityPercent;
    }

    /**
     * 获得录像占比
     * @return
     */
    public int getRecordCapacityPercent() {
        return RecordCapacityPercent;
    }

    /**
     * The format status is a free string; the setter accepts any value, including null.
     */
    public void setDiskFormatStatus(String diskFormatStatus){
        this.DiskFormatStatus=diskFormatStatus;
    }

    public String getDiskFormatStatus(){
        return DiskFormatStatus;
    }



}
