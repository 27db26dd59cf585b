/*
 * Space record passed between Android components as a Parcelable.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceInfo implements Parcelable{
    int SpaceId;
    String Name;
    int Type;   // 1： 普通空间  2： 智慧空间

    public int getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(int spaceId) {
        SpaceId = spaceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Type has a setter but no getter.
     */
    public void setType(int type) {
        Type = type;
    }

    public static final Creator<SpaceInfo> CREATOR = new Creator<SpaceInfo>() {
        @Override
        public SpaceInfo createFromParcel(Parcel in) {
            return new SpaceInfo(in);
        }

        @Override
        public SpaceInfo[] newArray(int size) {
            return new SpaceInfo[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: int SpaceId, String Name, int Type. Changing one
     * order without the other shifts every later value.
     */
    public SpaceInfo(Parcel in) {
        SpaceId = in.readInt();
        Name = in.readString();
        Type = in.readInt();
    }

    /**
     * The public no-arg constructor leaves SpaceId and Type at 0 and Name null.
     */
    public SpaceInfo(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SpaceId);
        dest.writeString(Name);
        dest.writeInt(Type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
