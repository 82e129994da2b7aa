package com.allelor.netApi.net.entity;

/**
 * Reply of every statistics call. Nothing reads it beyond logging it as JSON, so it only holds
 * the fields.
 */
public class BaseStatisticsEntity {
    private String status;
    private String msg;
}
