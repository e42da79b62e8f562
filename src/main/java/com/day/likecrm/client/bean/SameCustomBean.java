/*
 * Holds the parsed reply of the duplicate check: a list of groups, each with a total count and one
 * page of matching records. It has getters only, so it is filled by a reflection-based parser and
 * its fields are null when the reply omits them.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * The duplicate check's reply: one group each for customers, leads and contacts (or only the
 * asked one when paging), with its total rowCount and one page of records.
 */
public class SameCustomBean extends BaseBean {
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {
        /**
         * Total across all pages; compare it with the number of records to tell whether more pages
         * exist.
         */
        private int rowCount;
        /**
         * Only the current page's records.
         */
        private List<RecordsBean> records;

        public int getRowCount() {
            return rowCount;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String id;
            private String name;
            private String shortName;
            private String empName;
            private String phone;
            private String createDate;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getShortName() {
                return shortName;
            }

            public String getEmpName() {
                return empName;
            }

            public String getPhone() {
                return phone;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
