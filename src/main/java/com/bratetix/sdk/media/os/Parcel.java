package com.bratetix.sdk.media.os;

/**
 * The request and reply parcel between a player and its media server, kept in an Android parcel.
 * Strings in replies go as byte arrays (createByteArray), strings in requests as strings.
 */
public class Parcel {
    private final android.os.Parcel mParcel;

    private Parcel() {
        mParcel = android.os.Parcel.obtain();
    }

    public static Parcel obtain() {
        return new Parcel();
    }

    public void recycle() {
        mParcel.recycle();
    }

    public void setDataPosition(int pos) {
        mParcel.setDataPosition(pos);
    }

    public int dataAvail() {
        return mParcel.dataAvail();
    }

    public void writeInt(int val) {
        mParcel.writeInt(val);
    }

    public void writeFloat(float val) {
        mParcel.writeFloat(val);
    }

    public void writeString(String val) {
        mParcel.writeString(val);
    }

    public void writeByteArray(byte[] b) {
        mParcel.writeByteArray(b);
    }

    public int readInt() {
        return mParcel.readInt();
    }

    public String readString() {
        return mParcel.readString();
    }

    public byte[] createByteArray() {
        return mParcel.createByteArray();
    }
}
