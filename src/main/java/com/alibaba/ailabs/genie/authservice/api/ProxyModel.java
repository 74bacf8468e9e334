/*
 * Carries a cloud permission result between processes: a success flag, error message and code, a
 * trace id and a list of permission names. writeToParcel writes these five fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * It is the payload that ICloudRequestPermissionListener receives.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProxyModel implements Parcelable {
    public boolean success;
    public String errorMsg;
    public String errorCode;
    public String traceId;
    public List<String> permissions;

    @Override
    public String toString() {
        return "ProxyModel{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", traceId='" + traceId + '\'' +
                ", permissions=" + permissions +
                '}';
    }

    public ProxyModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as byte 1 or 0 because it is written with writeByte.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMsg);
        dest.writeString(this.errorCode);
        dest.writeString(this.traceId);
        dest.writeStringList(this.permissions);
    }

    /**
     * Fields must be read in the same order as writeToParcel; adding a field means adding it at
     * the same position on both sides. Any nonzero flag byte reads as true, and a null permission
     * list stays null.
     */
    public ProxyModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.errorMsg = in.readString();
        this.errorCode = in.readString();
        this.traceId = in.readString();
        this.permissions = in.createStringArrayList();
    }

    public static final Creator<ProxyModel> CREATOR = new Creator<ProxyModel>() {
        @Override
        public ProxyModel createFromParcel(Parcel source) {
            return new ProxyModel(source);
        }

        @Override
        public ProxyModel[] newArray(int size) {
            return new ProxyModel[size];
        }
    };
}
