/*
 * Carries the result of a permission request between processes: a success flag, error message and
 * code, and an optional nested AuthResponseData with the access token and permission lists. Both
 * classes follow the same Parcelable pattern, where writeToParcel and the Parcel constructor must
 * visit fields in the same order. The outer class writes the nested data as a Parcelable, so its
 * layout depends on AuthResponseData's own write and read order.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthResponse implements Parcelable {
    public boolean success;
    public String errorMsg;
    public String errorCode;
    public AuthResponseData data;

    @Override
    public String toString() {
        return "AuthResponse{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", data=" + data +
                '}';
    }

    public AuthResponse() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag is stored as byte 1 or 0 and the
        // constructor treats any nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMsg);
        dest.writeString(this.errorCode);
        // Writes the nested object with its class name first, so data may be null and is read back
        // as null.
        dest.writeParcelable(this.data, flags);
    }

    public AuthResponse(Parcel in) {
        this.success = in.readByte() != 0;
        this.errorMsg = in.readString();
        this.errorCode = in.readString();
        // The class loader lets the Parcel find AuthResponseData's CREATOR from the class name
        // written by writeParcelable.
        this.data = in.readParcelable(AuthResponseData.class.getClassLoader());
    }

    public static final Creator<AuthResponse> CREATOR = new Creator<AuthResponse>() {
        @Override
        public AuthResponse createFromParcel(Parcel source) {
            return new AuthResponse(source);
        }

        @Override
        public AuthResponse[] newArray(int size) {
            return new AuthResponse[size];
        }
    };

    /**
     * Holds the granted token and two permission lists.
     */
    public static class AuthResponseData implements Parcelable{
        public String apiAccessToken;
        public List<String> grantedPermissions;
        public List<String> unauthorized;

        @Override
        public String toString() {
            return "AuthResponseData{" +
                    "apiAccessToken='" + apiAccessToken + '\'' +
                    ", grantedPermissions=" + grantedPermissions +
                    ", unauthorized=" + unauthorized +
                    '}';
        }

        public AuthResponseData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apiAccessToken);
            dest.writeStringList(this.grantedPermissions);
            dest.writeStringList(this.unauthorized);
        }

        /**
         * Must read the token and both lists in the order writeToParcel wrote them; a null list
         * stays null.
         */
        public AuthResponseData(Parcel in) {
            this.apiAccessToken = in.readString();
            this.grantedPermissions = in.createStringArrayList();
            this.unauthorized = in.createStringArrayList();
        }

        public static final Creator<AuthResponseData> CREATOR = new Creator<AuthResponseData>() {
            @Override
            public AuthResponseData createFromParcel(Parcel source) {
                return new AuthResponseData(source);
            }

            @Override
            public AuthResponseData[] newArray(int size) {
                return new AuthResponseData[size];
            }
        };
    }

}
