/*
 * A template list reply: BaseBean's envelope plus returnData. Each entry has the same fields as a
 * SalesLogBean entry but is a separate type, so adding a template to a log means copying title and
 * content across.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * The form templates a sales log can add (saleslog/getSalesLogFormTemplet.do): a title and the
 * html content each.
 */
public class TableModeBean extends BaseBean {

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

    public static class ReturnDataBean {
        private String title;
        private String content;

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
    }
}
