/*
 * Parcelable carrier for two push-message strings, an open type and a source; writeToParcel writes
 * openType then sources, and the Parcel constructor used by CREATOR reads them back in that same
 * order.
 */
package com.pritatra.dreamlive.data.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息通用部分
 */
public class PushContentInfo implements Parcelable{
	
	//推送类型
	private String openType;
	
	//来源
	private String sources;
	
	
	
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openType);
		dest.writeString(sources);
	}
	
	public PushContentInfo(){	
	}
	
	/**
	 * Fields must be read in the order writeToParcel wrote them; reordering either side swaps the
	 * two values.
	 */
	protected PushContentInfo(Parcel in){
		openType=in.readString();
		sources=in.readString();
	}
	
	public static final Creator<PushContentInfo> CREATOR = new Creator<PushContentInfo>() {
		@Override
		public PushContentInfo createFromParcel(Parcel source) {
			return new PushContentInfo(source);
		}

		@Override
		public PushContentInfo[] newArray(int size) {
			return new PushContentInfo[size];
		}
	};

}
