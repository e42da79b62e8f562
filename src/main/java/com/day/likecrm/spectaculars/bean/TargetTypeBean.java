/*
 * Android Parcelable with the three fields written and read in one fixed order; CREATOR rebuilds
 * an instance through the protected constructor.
 */
package com.day.likecrm.spectaculars.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sales-target check type (e.g. 成交金额) as the server lists it for a person or a
 * department; selected marks the type chosen in the target screens' filter popup. Parcelable so
 * that the lists travel in Intents.
 */
public class TargetTypeBean implements Parcelable {
	private String checkType;
	private String checkTypeName;
	private boolean selected;

	public TargetTypeBean() {
	}

	/**
	 * Reads must follow writeToParcel's order exactly: checkType, checkTypeName, then the byte
	 * flag. Adding a field means changing both in step.
	 */
	protected TargetTypeBean(Parcel in) {
		checkType = in.readString();
		checkTypeName = in.readString();
		// Any nonzero byte reads as true, matching the 1 or 0 written below.
		selected = in.readByte() != 0;
	}

	public static final Creator<TargetTypeBean> CREATOR = new Creator<TargetTypeBean>() {
		@Override
		public TargetTypeBean createFromParcel(Parcel in) {
			return new TargetTypeBean(in);
		}

		@Override
		public TargetTypeBean[] newArray(int size) {
			return new TargetTypeBean[size];
		}
	};

	public String getCheckType() {
		return checkType;
	}
	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	public String getCheckTypeName() {
		return checkTypeName;
	}
	public void setCheckTypeName(String checkTypeName) {
		this.checkTypeName = checkTypeName;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(checkType);
		dest.writeString(checkTypeName);
		dest.writeByte((byte) (selected ? 1 : 0));
	}
}
