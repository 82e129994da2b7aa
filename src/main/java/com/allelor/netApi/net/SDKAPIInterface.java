/*
 * Retrofit service for the SDK backend: every call is a POST of a caller-built RequestBody, and
 * the response is converted to the entity type in each return. Each method yields an RxJava
 * Observable, so the request is only sent once something subscribes. Paths are relative and are
 * joined to the Retrofit base URL.
 */
package com.allelor.netApi.net;

import com.allelor.netApi.net.entity.BindAccountEntity;
import com.allelor.netApi.net.entity.EmailFormatListEntity;
import com.allelor.netApi.net.entity.GooglePayParamEntity;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.entity.LogoUrlEntity;
import com.allelor.netApi.net.entity.PayGoogleParamEntity;
import com.allelor.netApi.net.entity.PayParamEntity;
import com.allelor.netApi.net.entity.PayWinxinParamEntity;
import com.allelor.netApi.net.entity.PaywayEntity;
import com.allelor.netApi.net.entity.PhoneStatusEntity;
import com.allelor.netApi.net.entity.RegistEntity;
import com.allelor.netApi.net.entity.SendVerifyCodeEntity;
import com.allelor.netApi.net.entity.WxConfigParamEntity;
import com.allelor.netApi.net.request.H5WebRequestEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SDKAPIInterface {

    @POST("index/sms_sent")
    Observable<SendVerifyCodeEntity> sendVerifyCode(@Body RequestBody body);

    @POST("index/register")
    Observable<RegistEntity> regist(@Body RequestBody body);

    /**
     * One path serves login, so the kind of login must travel inside the body, since the path
     * takes no parameters.
     */
    @POST("index/token")
    Observable<LoginEntity> login(@Body RequestBody body);

    @POST("index/getlogo")
    Observable<LogoUrlEntity> getSDKLogo(@Body RequestBody body);

    @POST("index/bind")
    Observable<BindAccountEntity> bindAccount(@Body RequestBody body);

    @POST("index/getmailsuffix")
    Observable<EmailFormatListEntity> getEmailFormatList(@Body RequestBody body);

    @POST("index/checkPhone")
    Observable<PhoneStatusEntity> checkPhoneStatus(@Body RequestBody body);

    @POST("index/getpayment")
    Observable<PaywayEntity> getPayway(@Body RequestBody body);

    /**
     * The order reply is converted to H5WebRequestEntity from the request package, not to an
     * entity from the entity package.
     */
    @POST("index/payment")
    Observable<H5WebRequestEntity> generateOrder(@Body RequestBody body);

    @POST("index/getwepay")
    Observable<WxConfigParamEntity> getWxAPPID(@Body RequestBody body);

    /**
     * These three methods hit the same allelor/buildParams path and differ only in the type the
     * response is converted to, so the caller must pick the one that matches the payment it is
     * building.
     */
    @POST("allelor/buildParams")
    Observable<PayParamEntity> buildParams(@Body RequestBody body);

    @POST("allelor/buildParams")
    Observable<PayWinxinParamEntity> buildWXParams(@Body RequestBody body);

    @POST("allelor/buildParams")
    Observable<PayGoogleParamEntity> buildGooglePayParams(@Body RequestBody body);

    /**
     * This path sits outside index/ and allelor/ but is resolved against the same base URL.
     */
    @POST("Callback/google")
    Observable<GooglePayParamEntity> comfirmGooglePay(@Body RequestBody body);



}
