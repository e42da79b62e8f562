/*
 * The outer class has no fields of its own; entries are created as SalesLogBeanNew.ReturnDataBean.
 * Copying from a SalesLogBean entry drops its selected flag.
 */
package com.day.likecrm.record.entity;

/**
 * The form entries as a sales log sends them (the SaleslogForms JSON array): title and content only.
 */
public class SalesLogBeanNew {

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
