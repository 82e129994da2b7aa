/*
 * Holds the parsed reply of the login token call: status and msg, and under data the account id,
 * the token and the new, real-name, real-way and pay-way flags.
 */
package com.allelor.netApi.net.entity;

/**
 * Reply of index/token. status is a string, "0" meaning success.
 */
public class LoginEntity {
    private String status;
    private String msg;
    /**
     * data may be absent, so getData() can return null; check status before reading it.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Getters return the fields as they are, so a key missing from the reply reads as 0 or
         * null.
         */
        private int account_id;
        private String token;
        private int is_new;
        private int is_real_name;
        private int is_real_way;
        private int pay_way;

        public int getAccount_id() {
            return account_id;
        }

        public String getToken() {
            return token;
        }

        public int getIs_new() {
            return is_new;
        }

        public int getIs_real_name() {
            return is_real_name;
        }

        public int getIs_real_way() {
            return is_real_way;
        }

        public int getPay_way() {
            return pay_way;
        }
    }
}
