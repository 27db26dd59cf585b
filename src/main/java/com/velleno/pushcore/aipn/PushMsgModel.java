/*
 * Carries seven string fields of a push message and makes them Parcelable, so they can be passed
 * between Android components. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.velleno.pushcore.aipn;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgModel implements Parcelable {
    private String did;
    private String action;
    private String agent;
    private String token;
    private String subKey;
    private String errorCode;
    private String localLog;

    /**
     * Reads must match writeToParcel's order exactly; adding or reordering a field on only one
     * side shifts every later value into the wrong field.
     */
    protected PushMsgModel(Parcel in) {
        did = in.readString();
        action = in.readString();
        agent = in.readString();
        token = in.readString();
        subKey = in.readString();
        errorCode = in.readString();
        localLog = in.readString();
    }

    public PushMsgModel() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(action);
        dest.writeString(agent);
        dest.writeString(token);
        dest.writeString(subKey);
        dest.writeString(errorCode);
        dest.writeString(localLog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMsgModel> CREATOR = new Creator<PushMsgModel>() {
        @Override
        public PushMsgModel createFromParcel(Parcel in) {
            return new PushMsgModel(in);
        }

        @Override
        public PushMsgModel[] newArray(int size) {
            return new PushMsgModel[size];
        }
    };
}
