/*
 * Each request entity computes and stores its own signature from a key it is given.
 */
package com.allelor.netApi.net.request;

public interface IRequestEntity {

    public void generateSign(String androidsign);

}
