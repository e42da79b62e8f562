/*
 * A reply for a log's forms. Its nested ReturnDataBean is Parcelable, so a list of entries can be
 * put into an Intent and rebuilt on the next screen, selected flag included. The parcel order is
 * title, then content, then selected as one byte.
 */
package com.day.likecrm.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The forms (tables) of a sales log (saleslog/getSaleslogForm.do): each a title and its html
 * content. The entries travel between screens as a parcelable list.
 */
public class SalesLogBean extends BaseBean {

    /**
     * Nothing initialises this list, so it is null when the reply omits returnData.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean implements Parcelable {
        private String title;
        private String content;
        // marked for deletion while editing the list; not sent to the server
        private boolean selected;

        /**
         * A no-argument constructor for building an entry and then filling it through the setters.
         */
        public ReturnDataBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
         * adding it at the same place in both, or every later field is read from the wrong
         * position.
         */
        protected ReturnDataBean(Parcel in) {
            title = in.readString();
            content = in.readString();
            // selected travels as a byte, 1 for true and 0 for false; on reading, any non-zero
            // byte counts as true.
            selected = in.readByte() != 0;
        }

        /**
         * Android finds this static CREATOR by name to rebuild entries, including whole lists read
         * with createTypedArrayList.
         */
        public static final Creator<ReturnDataBean> CREATOR = new Creator<ReturnDataBean>() {
            @Override
            public ReturnDataBean createFromParcel(Parcel in) {
                return new ReturnDataBean(in);
            }

            @Override
            public ReturnDataBean[] newArray(int size) {
                return new ReturnDataBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            // Writes 1 or 0 to match the read in the Parcel constructor.
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
