/*
 * Holds one purchasable top-up product, filled either from a server JSON object or from an Android
 * Parcel, and written back to a Parcel so it can be passed between components. The JSON and Parcel
 * constructors fill the same eight fields, and the Parcel constructor reads them in exactly the
 * order writeToParcel writes them.
 */
package com.lornenix.games.werewolf.info.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 *  充值产品
 */
public class ProductInfo implements Parcelable {

    /**
     * These values line up with the codes read into monthCardStatus; nothing in this class
     * compares against them.
     */
    public static final int MONTH_CARD_STATUS_UNKNOW = 0;
    public static final int MONTH_CARD_STATUS_IDLE = 1;
    public static final int MONTH_CARD_STATUS_ALREADY = 2;

	
    private int productId;            //产品ID
	private String name;            //产品名称
	private String bewrite;            //产品描述
	private String img;
	private long androidPrice;    //价格
	private int isFirst;            //是否首次购买
	private int ownDays;            //月卡时有效天数（非月卡时默认为0）
	private int monthCardStatus;    //月卡时状态：1未购买，2已购买（非月卡时默认为0）

	/**
	 * With a null object every field keeps its default (0 or null). A missing key gives 0 from
	 * optInt and optLong and an empty string from optString, so a partial JSON object still yields
	 * a usable product.
	 */
	public ProductInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
            productId = jsonObject.optInt("productId");
			name = jsonObject.optString("name");
			bewrite = jsonObject.optString("bewrite");
			img = jsonObject.optString("img");
			androidPrice = jsonObject.optLong("androidPrice");
			isFirst = jsonObject.optInt("isFirst");
            ownDays = jsonObject.optInt("ownDays");
            monthCardStatus = jsonObject.optInt("monthCardStatus");
		}
	}

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBewrite() {
		return bewrite;
	}

	public void setBewrite(String bewrite) {
		this.bewrite = bewrite;
	}

	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}

	public long getAndroidPrice() {
		return androidPrice;
	}

	public void setAndroidPrice(long androidPrice) {
		this.androidPrice = androidPrice;
	}

	public int getIsFirst() {
		return isFirst;
	}

    public int getOwnDays() {
        return ownDays;
    }

    public int getMonthCardStatus() {
        return monthCardStatus;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding or reordering a field means
     * changing both methods together, or every later field is read from the wrong slot.
     */
    public ProductInfo(Parcel source) {
        if(source != null) {
            productId = source.readInt();
            name = source.readString();
            bewrite = source.readString();
            img = source.readString();
            androidPrice = source.readLong();
            isFirst = source.readInt();
            ownDays = source.readInt();
            monthCardStatus = source.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing, so a later read of that parcel finds no data for this
        // object.
        if(dest != null) {
            dest.writeInt(productId);
            dest.writeString(name);
            dest.writeString(bewrite);
            dest.writeString(img);
            dest.writeLong(androidPrice);
            dest.writeInt(isFirst);
            dest.writeInt(ownDays);
            dest.writeInt(monthCardStatus);
        }
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            // A null parcel produces null here instead of an empty product.
            ProductInfo returnValue = null;

            if(source != null) {
                returnValue = new ProductInfo(source);
            }

            return returnValue;
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
    
    /**
     * 是否是首次充值
     * 
     * @return true是首次充值
     */
    public boolean isFirstTime() {
        // Only the value 1 counts as a first purchase; 0, or any other value, gives false.
        return isFirst == 1;
    }
}
