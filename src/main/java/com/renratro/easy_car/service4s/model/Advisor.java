/*
 * Holds one advisor record and passes it between Android components as a Parcelable. Every field
 * is fixed at construction except the head image URL, which has its own setter. writeToParcel and
 * the Parcel constructor must handle the seven fields in the same order. CREATOR is what the
 * platform calls to rebuild an instance from a Parcel or to allocate an array of them.
 */
package com.renratro.easy_car.service4s.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Advisor implements Parcelable {
	private String id;
	private String serviceId;
	private String loginName;
	private String realName;
	private String phoneNumber;
	private String headUrl;
	/**
	 * Parceled as a single byte, 1 for true and 0 for false; on reading, any nonzero byte counts
	 * as true.
	 */
	private boolean isDiscard;

	/**
	 * headUrl is not a constructor argument, so it stays null until setHeadUrl is called.
	 */
	public Advisor(String id, String serviceId, String loginName, String realName, String phoneNumber,
			boolean isDiscard) {
		super();
		this.id = id;
		this.serviceId = serviceId;
		this.loginName = loginName;
		this.realName = realName;
		this.phoneNumber = phoneNumber;
		this.isDiscard = isDiscard;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getId() {
		return id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getRealName() {
		return realName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public boolean isDiscard() {
		return isDiscard;
	}

	@Override
	public String toString() {
		return "Advisor [id=" + id + ", serviceId=" + serviceId + ", loginName=" + loginName + ", realName=" + realName
				+ ", phoneNumber=" + phoneNumber + ", isDiscard=" + isDiscard + ", headUrl=" + headUrl + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores values without names, so this write order has to match the read order in
		// the Parcel constructor exactly.
		dest.writeString(this.id);
		dest.writeString(this.serviceId);
		dest.writeString(this.loginName);
		dest.writeString(this.realName);
		dest.writeString(this.phoneNumber);
		dest.writeByte(isDiscard ? (byte) 1 : (byte) 0);
		// headUrl goes last, after the flag byte, and the Parcel constructor also reads it last;
		// moving either line on its own shifts every later read.
		dest.writeString(this.headUrl);
	}

	protected Advisor(Parcel in) {
		this.id = in.readString();
		this.serviceId = in.readString();
		this.loginName = in.readString();
		this.realName = in.readString();
		this.phoneNumber = in.readString();
		this.isDiscard = in.readByte() != 0;
		this.headUrl = in.readString();
	}

	public static final Parcelable.Creator<Advisor> CREATOR = new Parcelable.Creator<Advisor>() {
		@Override
		public Advisor createFromParcel(Parcel source) {
			return new Advisor(source);
		}

		@Override
		public Advisor[] newArray(int size) {
			return new Advisor[size];
		}
	};
}
