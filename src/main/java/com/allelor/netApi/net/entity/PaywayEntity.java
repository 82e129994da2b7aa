/*
 * Holds the parsed pay-way list: each entry of data names a pay way and carries its own list of
 * items, each a display name with an amount.
 */
package com.allelor.netApi.net.entity;

import java.util.List;

/**
 * Reply of index/getpayment: the pay ways, each with its list of items. status is a string, "0"
 * meaning success.
 */
public class PaywayEntity {
    private String status;
    private String msg;
    /**
     * Null when the reply has no data array, and each DataBean's list can be null the same way.
     */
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
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String showname;
            /**
             * The amount is kept as the string the server sent, so parse it before doing
             * arithmetic.
             */
            private String amount;

            public String getShowname() {
                return showname;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
