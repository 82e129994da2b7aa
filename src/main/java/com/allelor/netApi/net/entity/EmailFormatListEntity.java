package com.allelor.netApi.net.entity;

import java.util.List;

/**
 * Reply of index/getmailsuffix: the email suffixes offered while typing. status is a string, "0"
 * meaning success.
 */
public class EmailFormatListEntity {
    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String suffix;

        public String getSuffix() {
            return suffix;
        }
    }
}
