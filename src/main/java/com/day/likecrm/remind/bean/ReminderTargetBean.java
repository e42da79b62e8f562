/*
 * Holds a decoded target reminder and carries it across screens as a Parcel. writeToParcel writes
 * empId, queryType, checkType and then the two target-type lists in that order, and the Parcel
 * constructor reads them back in the same order. Both lists rely on TargetTypeBean's own CREATOR
 * and writeToParcel.
 */
package com.day.likecrm.remind.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.day.likecrm.spectaculars.bean.TargetTypeBean;

import java.util.ArrayList;

/**
 * The JSON content of a work-target reminder (messageType 12, childType 15): whose target
 * (empId), department ("1") or personal ("2") queryType, the check type it is about and the
 * target types to choose from. Parcelable so that it is handed to the sales-target screens.
 */
public class ReminderTargetBean implements Parcelable {
    private String empId;
    /**
     * The value is text, so compare it with the strings "1" and "2", not with ints.
     */
    private String queryType;
    private String checkType;
    private ArrayList<TargetTypeBean> orgTargetTypeList;
    private ArrayList<TargetTypeBean> personalTargetTypeList;

    public ReminderTargetBean() {
    }

    protected ReminderTargetBean(Parcel in) {
        empId = in.readString();
        queryType = in.readString();
        checkType = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // comes back null rather than empty.
        orgTargetTypeList = in.createTypedArrayList(TargetTypeBean.CREATOR);
        personalTargetTypeList = in.createTypedArrayList(TargetTypeBean.CREATOR);
    }

    public static final Creator<ReminderTargetBean> CREATOR = new Creator<ReminderTargetBean>() {
        @Override
        public ReminderTargetBean createFromParcel(Parcel in) {
            return new ReminderTargetBean(in);
        }

        @Override
        public ReminderTargetBean[] newArray(int size) {
            return new ReminderTargetBean[size];
        }
    };

    public String getEmpId() {
        return empId;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getCheckType() {
        return checkType;
    }

    public ArrayList<TargetTypeBean> getOrgTargetTypeList() {
        return orgTargetTypeList;
    }

    public ArrayList<TargetTypeBean> getPersonalTargetTypeList() {
        return personalTargetTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(empId);
        dest.writeString(queryType);
        dest.writeString(checkType);
        // The org list must be written before the personal list to match the reading order in the
        // Parcel constructor.
        dest.writeTypedList(orgTargetTypeList);
        dest.writeTypedList(personalTargetTypeList);
    }
}
