/*
 * Models the send reply: BaseBean's return code and message plus a list of sent articles. Nothing
 * here ensures the list is non-null or non-empty, so a caller must check before reading an entry.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of bpsend/sendFile.do: the article made of the sent files, with the link to share.
 */
public class SendDataBean extends BaseBean implements Serializable {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * The sent article: its id (to delete it when sharing fails) and its public URL.
     */
    public static class ReturnDataBean implements Serializable {

        private String articleId;
        private String url;

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
