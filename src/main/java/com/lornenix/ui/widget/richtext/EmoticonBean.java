/*
 * Holds one emoticon entry, which is a drawable resource id, an emoji code point or a text string,
 * tagged by its type. It is parcelable so that lists of entries can travel in a Bundle.
 */
package com.lornenix.ui.widget.richtext;

import android.os.Parcel;
import android.os.Parcelable;

public class EmoticonBean implements Parcelable{
	public enum TYPE{
		/**
		 * 表情类型，BACK_SAPCE为删除符
		 */
		Unknow, SMILY, EMOJI, YAN_WORD, BACK_SAPCE
	}
	// 表情类型 AndroidResource
	public int fileResId;
	// 表情类型 Emoji
	public int codePoint;
	// 文字表情
	public String string;
	// 表情类型
	public TYPE type = TYPE.Unknow;
	
	public EmoticonBean(TYPE type) {
		this.type = type;
	}
	
	protected EmoticonBean(Parcel in) {
		int typeOrdinal = in.readInt();
		// An ordinal past the end of the enum leaves the type as Unknow instead of failing. The
		// read order must match writeToParcel: type, string, fileResId, codePoint.
		if (typeOrdinal < TYPE.values().length) {
			type = TYPE.values()[typeOrdinal];
		}
		string = in.readString();
		fileResId = in.readInt();
		codePoint = in.readInt();
	}

	public static final Creator<EmoticonBean> CREATOR = new Creator<EmoticonBean>() {
		@Override
		public EmoticonBean createFromParcel(Parcel in) {
			return new EmoticonBean(in);
		}

		@Override
		public EmoticonBean[] newArray(int size) {
			return new EmoticonBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type.ordinal());
		dest.writeString(string);
		dest.writeInt(fileResId);
		dest.writeInt(codePoint);
	}
}
