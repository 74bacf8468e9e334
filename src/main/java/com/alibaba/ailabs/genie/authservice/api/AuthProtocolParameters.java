/*
 * Carries a permission request's app type, app identifier and requested permission names between
 * processes as an Android Parcelable. writeToParcel writes the three fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthProtocolParameters implements Parcelable {
    public String genieAppType;
    public String genieAppIdentifier;
    public List<String> permissions;

    @Override
    public String toString() {
        return "AuthProtocolParameters{" +
                "genieAppType='" + genieAppType + '\'' +
                ", genieAppIdentifier='" + genieAppIdentifier + '\'' +
                ", permissions=" + permissions +
                '}';
    }

    public AuthProtocolParameters() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.genieAppType);
        dest.writeString(this.genieAppIdentifier);
        dest.writeStringList(this.permissions);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side alone
     * misaligns every later field.
     */
    public AuthProtocolParameters(Parcel in) {
        this.genieAppType = in.readString();
        this.genieAppIdentifier = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.permissions = in.createStringArrayList();
    }

    public static final Creator<AuthProtocolParameters> CREATOR = new Creator<AuthProtocolParameters>() {
        @Override
        public AuthProtocolParameters createFromParcel(Parcel source) {
            return new AuthProtocolParameters(source);
        }

        @Override
        public AuthProtocolParameters[] newArray(int size) {
            return new AuthProtocolParameters[size];
        }
    };
}
