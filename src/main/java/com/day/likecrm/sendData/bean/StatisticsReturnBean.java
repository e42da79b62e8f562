/*
 * Gson model for the statistic-data payload: an overview summary for one recipient and the list of
 * pushed articles, each field bound by its SerializedName key. DataStatisticsFragment forwards
 * sendCount, readCount and readDepthStr from the overview as an OverviewEvent and hands
 * articleList to its adapter. ReadRecordData also reuses Overview as its summary type.
 */
package com.day.likecrm.sendData.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticsReturnBean {

    //资料概要
    @SerializedName("overview")
    public Overview overview;

    //推送文档列表
    @SerializedName("articleList")
    public List<ArticleList> articleList;

    /**
     * Counts here have mixed types: sendCount and readCount are strings, while readDepth and
     * spreadCount are ints.
     */
    public static class Overview {

        @SerializedName("id")
        public String id;
        @SerializedName("corpId")
        public String corpId;
        @SerializedName("sendCount")
        public String sendCount;
        @SerializedName("readCount")
        public String readCount;
        @SerializedName("readDepth")
        public int readDepth;
        @SerializedName("toOrgId")
        public String toOrgId;
        @SerializedName("toOrgType")
        public int toOrgType;
        @SerializedName("isVisible")
        public int isVisible;
        @SerializedName("createId")
        public String createId;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("updateId")
        public String updateId;
        @SerializedName("updateDate")
        public String updateDate;
        @SerializedName("toOrgName")
        public String toOrgName;
        @SerializedName("toOrgAlias")
        public String toOrgAlias;
        /**
         * readDepthStr, not the int readDepth, is the depth value the fragment forwards in
         * OverviewEvent.
         */
        @SerializedName("readDepthStr")
        public String readDepthStr;
        @SerializedName("spreadCount")
        public int spreadCount;

        /**
         * This is the only getter; every field is also public.
         */
        public String getToOrgName() {
            return toOrgName;
        }
    }

    /**
     * One pushed document in the statistics list. Unlike Overview, all of its counts arrive as
     * strings.
     */
    public static class ArticleList {

        @SerializedName("id")
        public String id;
        @SerializedName("corpId")
        public String corpId;
        @SerializedName("articleId")
        public String articleId;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("attachId")
        public String attachId;
        @SerializedName("preview")
        public String preview;
        @SerializedName("readCount")
        public String readCount;
        @SerializedName("spreadCount")
        public String spreadCount;
        @SerializedName("readDepth")
        public String readDepth;
        @SerializedName("createId")
        public String createId;
        @SerializedName("createDate")
        public String createDate;
        @SerializedName("updateId")
        public String updateId;
        @SerializedName("updateDate")
        public String updateDate;
        @SerializedName("readDepthStr")
        public String readDepthStr;

    }
}
