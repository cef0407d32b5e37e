/*
 * Wraps a create-order request as a single Gson JsonObject and carries it through both Java
 * serialization and Android Parcel transport. The JsonObject field is transient, so writeObject
 * and readObject move it as its JSON text. writeToParcel and the Parcel constructor also move it
 * as JSON text, and both paths rebuild it with Gson on the way in.
 */
package com.quavivik.pay.api.model.sdk.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 创建订单请求信息实体
 */
public class PreOrderInfo implements BaseInfo, Serializable, Parcelable {
    /**
     * Transient, so default serialization skips it; writeObject and readObject below carry it as a
     * string instead.
     */
    private transient JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, in the same order readObject reads them back; a null
        // payload is written as null so readObject restores it as null.
        out.writeObject(data == null ? null : data.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String dataStr = (String) in.readObject();
        this.data = dataStr == null ? null : new Gson().fromJson(dataStr, JsonObject.class);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PreOrderInfo{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds exactly one string, and the Parcel constructor must read that one
        // string back in the same order.
        dest.writeString(this.data.toString());
    }

    public PreOrderInfo() {
    }

    protected PreOrderInfo(Parcel in) {
        String dataStr = in.readString();
        // Rebuilds the JsonObject by parsing the JSON text that writeToParcel stored.
        this.data = new Gson().fromJson(dataStr, JsonObject.class);
    }

    public static final Parcelable.Creator<PreOrderInfo> CREATOR = new Parcelable.Creator<PreOrderInfo>() {
        @Override
        public PreOrderInfo createFromParcel(Parcel source) {
            return new PreOrderInfo(source);
        }

        @Override
        public PreOrderInfo[] newArray(int size) {
            return new PreOrderInfo[size];
        }
    };
}
