/*
 * Carries a purchase request: a product id and a payment method string, set through setters and
 * passable through a Parcel. PAY_TYPE_ALIPAY is the only payment type constant defined here. The
 * Parcel constructor reads the id and then the type, matching writeToParcel.
 */
package com.lornenix.games.werewolf.info.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * [功能简述]支付信息  <br>
 */
public class PayInfo implements Parcelable{
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            PayInfo returnValue = null;

            if (source != null) {
                returnValue = new PayInfo(source);
            }

            return returnValue;
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    /** 产品编号 */
    private int produceId;
    /** 支付方式 */
    private String payType;

    /**
     * Leaves the id at 0 and the type null until the setters are called.
     */
    public PayInfo(){

    }
    public int getProduceId() {
        return produceId;
    }

    public void setProduceId(int produceId) {
        this.produceId = produceId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * A null source leaves the id at 0 and the type null.
     */
    public PayInfo(Parcel source) {
        if (source != null) {
            this.produceId = source.readInt();
            this.payType = source.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // The order must stay int first, then string, to match the Parcel constructor.
            dest.writeInt(this.produceId);
            dest.writeString(this.payType);
        }
    }
}
