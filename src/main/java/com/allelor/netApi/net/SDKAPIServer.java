/*
 * Sends the SDK's account, payment and statistics requests over HTTP and hands each result back
 * through a callback. A lazily created singleton holds two Retrofit interfaces built on one shared
 * OkHttpClient: one for account and payment calls against Const.BASE_URL, the other for statistics
 * uploads against Const.TJ_BASE_URL. Account and payment methods fill a request entity with the
 * configured app id, sign it with the app key, post it as a JSON body and turn a non-zero status
 * into a failure. Statistics methods serialise an entity to JSON and send it as two form parts: a
 * Base64 copy of that JSON and an access token derived from it. Every call runs its network work
 * on the RxJava io scheduler and calls the NetWorkResultListener on the Android main thread.
 */
package com.allelor.netApi.net;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.Util;
import com.allelor.netApi.net.entity.BaseStatisticsEntity;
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
import com.allelor.netApi.net.request.BindAccountRequestEntity;
import com.allelor.netApi.net.request.BuildPayParamsRequestEntity;
import com.allelor.netApi.net.request.CheckPhoneStatueRequestEntity;
import com.allelor.netApi.net.request.ComfirmGooglePayRequestEntity;
import com.allelor.netApi.net.request.EmailFormatRequestEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.net.request.LogoUrlRequestEntity;
import com.allelor.netApi.net.request.PayListRequestEntity;
import com.allelor.netApi.net.request.RegistRequestEntity;
import com.allelor.netApi.net.request.SendVerifyCodeRequestEntity;
import com.allelor.netApi.net.request.WXConfigRequestEntity;
import com.allelor.netApi.net.request.statistics.BugReportStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.ClientBugReportStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.CreateRoleStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.DayOnlineStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.DeviceActiveStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.DropsStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.GameProcessStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.LevelProcessStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.LoginStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.OnlineStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.PaylogProcessStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.RegistProcessStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.RegistStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.SDKLoginStatisticsRequestEntity;
import com.allelor.netApi.net.request.statistics.UpgradeVipStatisticsRequestEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every method reads the app id, app key or channel from HNSDK.getInstance() at call time, so the
 * SDK configuration must be set before the first request. A later configuration change applies to
 * the next request without rebuilding this object, while the two base URLs stay as they were at
 * construction.
 */
public class SDKAPIServer {
    /**
     * Retrofit proxy for the account and payment endpoints on Const.BASE_URL; every method that
     * uses it posts a JSON body and parses a response that carries a status and a message.
     */
    private final SDKAPIInterface sdkapiInterface;
    /**
     * Retrofit proxy for the statistics endpoints on Const.TJ_BASE_URL; its calls take a map of
     * form parts built by generateRequestBody rather than a JSON body.
     */
    private final StatisticsInterface statisticsInterface;
    /**
     * The single shared instance, created by the first getServer call and not replaced afterwards.
     */
    private static SDKAPIServer server;
    /**
     * Milliseconds, so 30 * 1000 = 30000 ms, or 30 seconds; the constructor applies it separately
     * as the connect, read and write timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Returns the shared instance and builds it on first use. Once the instance exists, the outer
     * null check skips the lock. The inner check runs while the class lock is held, so two threads
     * that both saw null cannot each construct their own server and HTTP client.
     */
    public static SDKAPIServer getServer() {
        if (null == server) {
            synchronized (SDKAPIServer.class) {
                if (null == server) {
                    server = new SDKAPIServer();
                }
            }
        }
        return server;
    }

    /**
     * Builds the access token sent with each statistics upload: the app id, an underscore, then
     * Util.md5 of the app key followed by the Base64 form of data. Example: app id 100, app key k
     * and data {} give the Base64 text e30= plus the trailing newline that Base64.DEFAULT appends,
     * so the token is 100_ followed by Util.md5 of k, e30= and that newline. A null data throws
     * before anything is sent.
     */
    public static String getAssestToken(String data) {
        StringBuilder token = new StringBuilder();
        token.append(HNSDK.getInstance().getConfiguration().getAppId()).append("_");
        // Hashes the Base64 text rather than the raw data, using the same flags
        // getStatisticsResult uses for the data part, so the token and that part come from
        // identical text. Base64.DEFAULT wraps long output with line breaks, and those breaks are
        // part of what gets hashed.
        token.append(Util.md5(HNSDK.getInstance().getConfiguration().getAppKey() + Base64.encodeToString(data.getBytes(), Base64.DEFAULT)));
        return token.toString();
    }

    /**
     * Builds one OkHttpClient and two Retrofit instances on top of it, so both hosts share the
     * same connection pool, logging interceptor, retry setting and timeouts. Each Retrofit
     * instance parses responses with Gson and uses the RxJava2 adapter, so the interface methods
     * return reactive types that the public methods below subscribe to.
     */
    private SDKAPIServer() {
        // With retryOnConnectionFailure, OkHttp can retry on some connection problems by itself,
        // so a request may be attempted again before any error reaches a listener.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(sLoggingInterceptor)
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // The first instance serves SDKAPIInterface at Const.BASE_URL. The same local variable is
        // then reused for the statistics host, so create must run on each instance before the
        // variable is overwritten.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Const.BASE_URL)
                .build();
        sdkapiInterface = retrofit.create(SDKAPIInterface.class);
        // The second instance for Const.TJ_BASE_URL; apart from the base URL it is configured
        // exactly like the first.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Const.TJ_BASE_URL)
                .build();
        statisticsInterface = retrofit.create(StatisticsInterface.class);
    }

    /**
     * Logs every call to both hosts: method, URL, headers, request body size, time taken, response
     * headers and response body size.
     */
    private static final Interceptor sLoggingInterceptor = new Interceptor() {

        // Used as the charset when the request has no content type. contentType.charset(UTF8) also
        // returns this value when the content type names no charset.
        private final Charset UTF8 = Charset.forName("UTF-8");

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Runs for every request on both hosts, on the thread that executes the call. With
            // subscribeOn(Schedulers.io()) and the synchronous RxJava2 adapter, that is an io
            // worker, not the main thread.
            Request request = chain.request();

            // A request without a body leaves body null, and the log line below then shows null
            // instead of a size.
            RequestBody requestBody = request.body();
            String body = null;
            if (requestBody != null) {
                // The body is copied into a separate buffer only to measure it. OkHttp calls
                // writeTo again when the request is really sent, so the body must be able to write
                // itself more than once, which a body built from a String, as every method here
                // builds, can do.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                // Decodes with the resolved charset, so the logged length counts characters, not
                // bytes. For example, a UTF-8 body of two Chinese characters logs a length of 2
                // although it is 6 bytes.
                body = buffer.readString(charset);
            }

            // Request bodies may carry passwords, so only their size is logged.
            Log.d("request", String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s",
                    request.method(), request.url(), request.headers(),
                    body == null ? null : "<" + body.length() + " chars>"));
            // The method and URL are logged again under their own tags so each can be filtered
            // separately; the request-body tag prints the RequestBody object itself, not the text
            // read into the buffer above.
            Log.d("request-url", "url:" + request.url());
            Log.d("request-method", "method:" + request.method());
            Log.d("request-body", "request-body:" + request.body());

            // Timing starts just before proceed. It therefore covers connecting, sending, waiting
            // and receiving headers, plus any retries or redirects OkHttp makes further down the
            // chain, but not reading the body.
            long startNs = System.nanoTime();
            // A failure here, such as a timeout, throws out of intercept before anything below
            // runs, so a failed call logs no time or response lines.
            Response response = chain.proceed(request);

            // System.nanoTime does not change when the wall clock is adjusted. toMillis truncates,
            // so a call lasting 999999 ns logs 0ms.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            Log.d("request-time", "耗时:" + tookMs + "ms");

            // Response headers are logged in full under their own tag; the request headers appear
            // in the combined line above.
            Log.d("header-details", response.headers().toString());

            // Reading through the response's own source keeps the bytes inside that source's
            // buffer, and buffer.size() only measures them without consuming. Retrofit's Gson
            // converter therefore still receives the whole body, whereas consuming this buffer
            // would leave it an empty one.
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            // Response bodies carry tokens and pay parameters, so only their size is logged.
            Log.d("response-detail", "response:<" + buffer.size() + " bytes>");

            // The original response is returned unchanged; the body bytes loaded above stay
            // buffered in its source for the converter to read.
            return response;
        }
    };


    /**
     * The callback used by every public request method. Its methods run on the Android main thread
     * because of observeOn, and a caller may pass null to ignore the outcome, since each call site
     * checks for null before calling it.
     */
    public interface NetWorkResultListener<T> {
        /**
         * Receives the parsed response: for account and payment calls only when the status is 0,
         * for statistics calls whenever the response parses.
         */
        void onSuccess(T response);

        /**
         * Receives transport, timeout, HTTP and parsing errors. For account and payment calls it
         * also receives an Exception whose message is the server's msg when the status is not 0.
         */
        void onFailer(Throwable t);
    }

    /**
     * Links an account id to a username and password; type is passed to the server unchanged. The
     * request is signed with the app key once all fields are set and sent as JSON, and the
     * listener gets the response only when its status string parses to 0.
     */
    public void bindAccount(String accountId, String username, String pwd, int type, final NetWorkResultListener<BindAccountEntity> listener) {
        BindAccountRequestEntity entity = new BindAccountRequestEntity();
        entity.accountId = accountId;
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.password = pwd;
        entity.type = type;
        entity.username = username;
        // Signing comes after every field is assigned, so whatever generateSign reads already
        // holds its final value; a field set after this line would be sent with a value
        // generateSign never saw.
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        // Gson writes the entity's fields, including the sign generateSign produced, into the JSON
        // text used as the body; with Gson's default settings, fields left null are left out.
        String s = new Gson().toJson(entity);
        // The media type declares UTF-8 and RequestBody.create encodes the string in that charset,
        // so non-ASCII usernames are sent as UTF-8 bytes.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        // Nothing is sent until subscribe. subscribeOn moves the blocking HTTP call onto an io
        // thread, and observeOn delivers both consumers on the main thread, so the listener can
        // touch views directly. The Disposable that subscribe returns is not kept, so this call
        // cannot be cancelled from here and runs to completion.
        sdkapiInterface.bindAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindAccountEntity>() {
                    @Override
                    public void accept(BindAccountEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        // The status arrives as a string and is parsed here: 0 means success, and
                        // any other number fails with the server's message. A null or non-numeric
                        // status makes parseInt throw inside this consumer; RxJava then passes
                        // that exception to the error consumer below, so the listener sees
                        // onFailer with a NumberFormatException.
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        // If onSuccess itself throws, RxJava sends that exception to the error
                        // consumer as well, so the same listener would then receive onFailer after
                        // onSuccess.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Reached on network failures, timeouts, HttpException for non-2xx replies
                        // from the RxJava2 adapter, Gson parse failures and exceptions thrown by
                        // the consumer above.
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Fetches the LogoUrlEntity for this app. The request carries the app id and a fixed version
     * string, then goes through the same sign, post and status check as bindAccount.
     */
    public void getSDKLogo(final NetWorkResultListener<LogoUrlEntity> listener) {
        LogoUrlRequestEntity entity = new LogoUrlRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        // The version is fixed at 1.0 and is part of the signed entity, so every call sends the
        // same value whatever the SDK build.
        entity.ver = "1.0";
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.getSDKLogo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LogoUrlEntity>() {
                    @Override
                    public void accept(LogoUrlEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Asks the getWxAPPID endpoint for the WxConfigParamEntity of this app, sending only the app
     * id and sign.
     */
    public void getWxConfig(final NetWorkResultListener<WxConfigParamEntity> listener) {
        WXConfigRequestEntity entity = new WXConfigRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.getWxAPPID(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WxConfigParamEntity>() {
                    @Override
                    public void accept(WxConfigParamEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Sends a login entity built by the caller as JSON. Unlike bindAccount, nothing is added or
     * signed here, so the caller must already have set any app id or sign on the entity.
     */
    public void login(LoginRequestEntity entity, final NetWorkResultListener<LoginEntity> listener) {
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEntity>() {
                    @Override
                    public void accept(LoginEntity response) throws Exception {
                        // For login only the status and msg are logged, not the whole response as
                        // in the other calls, so the response's other fields do not reach logcat.
                        Log.i("SDKAPIServer", "status:" + response.getStatus() + " msg:" + response.getMsg());
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as login, for registration: the caller's entity is serialised without
     * changes, and the response counts as success only when its status parses to 0.
     */
    public void regist(RegistRequestEntity entity, final NetWorkResultListener<RegistEntity> listener) {
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.regist(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegistEntity>() {
                    @Override
                    public void accept(RegistEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Posts a verification code request built by the caller, unchanged and unsigned here; a status
     * other than 0 reaches onFailer with the server's msg as the exception message.
     */
    public void sendVerifyCode(SendVerifyCodeRequestEntity entity, final NetWorkResultListener<SendVerifyCodeEntity> listener) {
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendVerifyCodeEntity>() {
                    @Override
                    public void accept(SendVerifyCodeEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Asks the getPayway endpoint for the PaywayEntity of this app id, sending only the app id and
     * sign; the listener receives the whole entity.
     */
    public void getPayList(final NetWorkResultListener<PaywayEntity> listener){
        PayListRequestEntity entity = new PayListRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.getPayway(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PaywayEntity>() {
                    @Override
                    public void accept(PaywayEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Asks for the EmailFormatListEntity of this app id; apart from the endpoint and the response
     * type, it matches getPayList step for step.
     */
    public void getEmailFormat(final NetWorkResultListener<EmailFormatListEntity> listener){
        EmailFormatRequestEntity entity = new EmailFormatRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.getEmailFormatList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmailFormatListEntity>() {
                    @Override
                    public void accept(EmailFormatListEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Sends one phone number with the app id and sign. The listener receives the PhoneStatusEntity
     * only when the status parses to 0; otherwise it gets onFailer with the server's message.
     */
    public void isPhoneRegist(String phone, final NetWorkResultListener<PhoneStatusEntity> listener) {
        CheckPhoneStatueRequestEntity entity = new CheckPhoneStatueRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.phone = phone;
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.checkPhoneStatus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneStatusEntity>() {
                    @Override
                    public void accept(PhoneStatusEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (Integer.parseInt(response.getStatus()) != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Requests payment parameters for one order from the buildParams endpoint. The caller's
     * product, amount, order id and callback info are copied into the entity, the channel comes
     * from HNSDK, and the whole entity is signed before posting. amount is sent as the string
     * given, with no formatting or range check here.
     */
    public void buildAliPayParams(String accountId,String productCode,String name,String amount,int type,String cpOrderId,String callbackinfo,final NetWorkResultListener<PayParamEntity> listener) {
        BuildPayParamsRequestEntity entity = new BuildPayParamsRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.amount = amount;
        entity.productCode = productCode;
        entity.productName = name;
        entity.accountId = accountId;
        entity.type = type;
        entity.cpOrderId = cpOrderId;
        entity.callbackinfo = callbackinfo;
        // The channel is read from HNSDK on every call rather than from the configuration object,
        // and, like every other field, it is set before signing.
        entity.channel = HNSDK.getInstance().getChannel();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.buildParams(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayParamEntity>() {
                    @Override
                    public void accept(PayParamEntity response) throws Exception {
                        Log.i("SDKAPIServer", "status:" + response.getStatus() + " msg:" + response.getMsg());
                        // PayParamEntity exposes its status as a number, so it is compared with 0
                        // directly instead of being parsed from a string as in the account calls.
                        if (response.getStatus() != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }
    /**
     * Builds the same signed entity as buildAliPayParams from the same arguments, but posts it to
     * buildWXParams and parses a PayWinxinParamEntity; the two field lists must be kept in step
     * when either one changes.
     */
    public void buildWinxinPayParams(String accountId,String productCode,String name,String amount,int type,String cpOrderId,String callbackinfo,final NetWorkResultListener<PayWinxinParamEntity> listener) {
        BuildPayParamsRequestEntity entity = new BuildPayParamsRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.amount = amount;
        entity.productCode = productCode;
        entity.productName = name;
        entity.accountId = accountId;
        entity.type = type;
        entity.cpOrderId = cpOrderId;
        entity.callbackinfo = callbackinfo;
        entity.channel = HNSDK.getInstance().getChannel();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.buildWXParams(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayWinxinParamEntity>() {
                    @Override
                    public void accept(PayWinxinParamEntity response) throws Exception {
                        Log.i("SDKAPIServer", "status:" + response.getStatus() + " msg:" + response.getMsg());
                        if (response.getStatus() != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }
    /**
     * Works like the other pay builders but without a product code or name: those two fields stay
     * null and, with Gson's default settings, are left out of the JSON. The response is logged in
     * full and passed on when its numeric status is 0.
     */
    public void buildGooglePayParams(String accountId,String amount,int type,String cpOrderId,String callbackinfo,final NetWorkResultListener<PayGoogleParamEntity> listener) {
        BuildPayParamsRequestEntity entity = new BuildPayParamsRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        entity.amount = amount;
        entity.accountId = accountId;
        entity.type = type;
        entity.cpOrderId = cpOrderId;
        entity.callbackinfo = callbackinfo;
        entity.channel = HNSDK.getInstance().getChannel();
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.buildGooglePayParams(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayGoogleParamEntity>() {
                    @Override
                    public void accept(PayGoogleParamEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (response.getStatus() != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * 谷歌验证支付信息
     *
     * @param sinature
     * @param sinedData
     * @param listener
     */
    public void comfirmGooglePay(String sinature, String sinedData, final NetWorkResultListener<GooglePayParamEntity> listener) {
        // Sends the signature and signed data to the comfirmGooglePay endpoint. Both are Base64
        // encoded first, then signed together with the app id.
        ComfirmGooglePayRequestEntity entity = new ComfirmGooglePayRequestEntity();
        entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        // Both strings are turned into bytes with the platform default charset, which is UTF-8 on
        // Android, and encoded with Base64.DEFAULT, which breaks long output into 76-character
        // lines ending in newlines; the server receives that wrapped text. A null signature or
        // data throws here, before any request is made, and the listener is not called.
        entity.sinature = Base64.encodeToString(sinature.getBytes(), Base64.DEFAULT);
        entity.sinedData = Base64.encodeToString(sinedData.getBytes(), Base64.DEFAULT);
        entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        String s = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        sdkapiInterface.comfirmGooglePay(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GooglePayParamEntity>() {
                    @Override
                    public void accept(GooglePayParamEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        // Status 0 is the only success: the listener then gets the
                        // GooglePayParamEntity, and otherwise an Exception carrying the server's
                        // msg.
                        if (response.getStatus() != 0) {
                            if (listener != null) {
                                listener.onFailer(new Exception(response.getMsg()));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Wraps one statistics JSON payload into the two form fields the statistics host receives:
     * access_token from getAssestToken, and data holding the same JSON in Base64. Both are
     * computed from the same string, so the data part is exactly the Base64 text inside the
     * token's digest; changing how one is encoded without changing the other breaks that match.
     */
    private Map<String, String> getStatisticsResult(String json) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token",getAssestToken(json));
        params.put("data",Base64.encodeToString(json.getBytes(),Base64.DEFAULT));
        return params;
    }
    /**
     * Turns each form field into a RequestBody keyed by the field name. A null value becomes an
     * empty string, so a missing field is still sent as an empty part rather than being dropped or
     * throwing.
     */
    private static Map<String, RequestBody> generateRequestBody(Map<String, String> params) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key : params.keySet()) {
            // Every part is labelled multipart/form-data with no charset, and RequestBody.create
            // then encodes the string as UTF-8; the Base64 and token text are ASCII either way.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), params.get(key) == null ? "" : params.get(key));
            requestBodyMap.put(key, body);
        }
        return requestBodyMap;
    }

    /**
     * Reports one login event. The device MAC and IP are read from the context at call time, the
     * IP is turned into a number by Util.ipToLong, and the app id is parsed as an int, so a
     * non-numeric app id throws NumberFormatException to the caller before any request is made.
     */
    public void loginStatistics(int log_type, String loginAccount, int loginPlatform, String device, int loginResult, int game_server_id,
                                String errorcode, long loginTime, int vip, int gender, String nickname, int age, int gameId,
            Context context,final NetWorkResultListener<BaseStatisticsEntity> listener){
        LoginStatisticsRequestEntity entity = new LoginStatisticsRequestEntity(
                Util.getMacIP(context),log_type,loginAccount,loginPlatform,device,loginResult,game_server_id,
                errorcode,Util.ipToLong(Util.getIpAddress(context)),loginTime, Integer.parseInt(HNSDK.getInstance().getConfiguration().getAppId()),vip,gender,nickname,age,gameId
        );
        // The entity becomes JSON once, and that text feeds both the Base64 data part and the
        // token, so the two always describe the same payload.
        String json = new Gson().toJson(entity);
        // Unlike the account calls, statistics calls send no JSON body:
        // generateRequestBody(getStatisticsResult(json)) produces the access_token and data parts
        // that the statistics interface receives.
        statisticsInterface.statisticsLogin(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        // No status check is made here, so any BaseStatisticsEntity that parses
                        // reaches onSuccess and the listener decides what it means; transport,
                        // HTTP and parse errors still go to onFailer.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports an SDK-level login for uid with the given type, error code and result. It adds the
     * MAC, the numeric IP and the numeric app id gathered here, and it goes to statisticsSDKLogin,
     * an endpoint separate from the game login report above.
     */
    public void sdkLoginStatistics(long uid,String type,String errorcode,long loginTime,int loginResult,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener){
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        SDKLoginStatisticsRequestEntity entity=new SDKLoginStatisticsRequestEntity(Util.getMacIP(context),uid,type,errorcode,Util.ipToLong(Util.getIpAddress(context)),loginTime, Integer.parseInt(appId),loginResult);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsSDKLogin(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a registration. Unlike the login reports, the IP is sent as the string
     * Util.getIpAddress returns and the app id as its original string, so no parseInt can fail
     * here. Mind the argument order: url_referrer is passed before urlSearch, although the
     * parameters list them the other way round.
     */
    public void registStatistics(int log_type, int loginPlatform, String loginAccount, String deviceModel,
                                 long createTime, String urlSearch, String url_referrer, Context context,
            final NetWorkResultListener<BaseStatisticsEntity> listener){
        RegistStatisticsRequestEntity entity = new RegistStatisticsRequestEntity(
                Util.getMacIP(context),log_type,loginPlatform,loginAccount,deviceModel,Util.getIpAddress(context),
                createTime,HNSDK.getInstance().getConfiguration().getAppId(),url_referrer,urlSearch
        );
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsRegister(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a device activation with the caller's device id, model and type plus the MAC from
     * the context. No IP is gathered, and the app id stays a string.
     */
    public void deviceActiveStatistics(int activeType,String deviceId,String deviceModel,int deviceType,long createtime,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        DeviceActiveStatisticsRequestEntity entity = new DeviceActiveStatisticsRequestEntity(activeType,deviceId,deviceModel,deviceType,createtime,Util.getMacIP(context), HNSDK.getInstance().getConfiguration().getAppId());
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsDeviceactive(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports one step of the registration flow. createTime arrives and is sent as a string here,
     * unlike the long timestamps in the other reports, and the MAC from the context is inserted
     * after points in the constructor's argument order.
     */
    public void statisticsRegisterProcess(String loginAccount,String createTime,String colum,long points,int  stage_id,int device_stage,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        RegistProcessStatisticsRequestEntity entity = new RegistProcessStatisticsRequestEntity(loginAccount,createTime,colum,points, Util.getMacIP(context),Integer.parseInt(appId),stage_id,device_stage);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsRegisterProcess(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a payment log entry from caller values only. No Context is taken, so no MAC, IP or
     * app id is gathered, and no parseInt can fail before the request.
     */
    public void statisticsPaylogProcess(String orders,String amount,String currency,long createTime,String pay_type,String  status,int stage_id,int product_id,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        PaylogProcessStatisticsRequestEntity entity = new PaylogProcessStatisticsRequestEntity(orders,amount,currency,createTime,pay_type,status,stage_id,product_id);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsPaylogProcess(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a bug with the caller's device and environment details. The parsed app id is
     * inserted after stackinfo in the constructor call, and the entity goes through
     * statisticsBugReport, not the client-bug endpoint that statisticsClientBug uses.
     */
    public void statisticsBugReport(int module, int level, String name, String desc,String stackinfo,int type,int event,int status,long time,int network,String os,String model,int sdkVersion,int cpu,int memory,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        BugReportStatisticsRequestEntity entity = new BugReportStatisticsRequestEntity(module,level,name,desc,stackinfo, Integer.parseInt(HNSDK.getInstance().getConfiguration().getAppId()),type,event,status,time,network,os,model,sdkVersion,cpu,memory);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsBugReport(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports online counts for one game server; errors is passed as a plain string, and the
     * parsed app id goes last.
     */
    public void statisticsOnline(int at_mintes,int online_num,int peak_num,int level,int vip_level,int game_server_id,String errors,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        OnlineStatisticsRequestEntity entity = new OnlineStatisticsRequestEntity(at_mintes,online_num,peak_num,level,vip_level,game_server_id,errors, Integer.parseInt(appId));
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsOnline(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports one player's daily online summary; the parsed app id is placed before create_time
     * rather than at the end, following the entity constructor's order.
     */
    public void statisticsDayOnline(int status,int login_number,int role_nums,int vip_access,int at_time,String nickname,int role_level,long last_logout,int vip_level,long create_time,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        DayOnlineStatisticsRequestEntity entity = new DayOnlineStatisticsRequestEntity(status,login_number,role_nums,vip_access,at_time,nickname,role_level,last_logout,vip_level, Integer.parseInt(appId),create_time);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsDayOnline(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }


    /**
     * Reports progress through a level; rolename and props are passed through as strings
     * unchanged, and the parsed app id goes last.
     */
    public void statisticsLevelProcess(int level,int stage_id,int at_method,int progress,String  rolename,int use_time,int win_stars,int life,String  props,int device_progress,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        LevelProcessStatisticsRequestEntity entity = new LevelProcessStatisticsRequestEntity(level,stage_id,at_method,progress,rolename,use_time,win_stars,life,props,device_progress,Integer.parseInt(appId));
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsLevelProcess(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports the creation of a role; the MAC from the context sits third, between rolename and
     * level, in the constructor call.
     */
    public void statisticsCreateRole(int id,String rolename,int level,String profession,int sex,long createTime, Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        CreateRoleStatisticsRequestEntity entity = new CreateRoleStatisticsRequestEntity(id,rolename,Util.getMacIP(context),level,profession,sex,createTime,Integer.parseInt(appId));
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsCreateRole(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a game process event. at_position is passed first and at_module third, which differs
     * from the order of the method's parameters, so any reordering of either list must keep the
     * two aligned.
     */
    public void statisticsGameProcess(int at_module,String at_position,int id,int module,int event,int startup,int end,int consume,int status,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        GameProcessStatisticsRequestEntity entity = new GameProcessStatisticsRequestEntity(at_position,id,at_module,module,event,startup,end,consume,status,Integer.parseInt(appId));
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsGameProcess(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a client-side bug with the MAC from the context and the parsed app id; level is a
     * string here, unlike the int level in statisticsBugReport.
     */
    public void statisticsClientBug(String level,String desc,String stackinfo,int bug_type,int error_or_exception,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        ClientBugReportStatisticsRequestEntity entity = new ClientBugReportStatisticsRequestEntity(Util.getMacIP(context),level,desc,stackinfo,bug_type,Integer.parseInt(appId),error_or_exception);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsClientBug(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }


    /**
     * Reports an item drop. mapId, which comes first among the parameters, is passed fourth, after
     * scene_type, and the parsed app id goes last.
     */
    public void statisticsDrops(int mapId,int stage_id,int scene_id,int scene_type,String scene_name,int scene_vip_type,String item_id,String item_name,int item_type,String rolename,String rolelevel,int device_ingame_id,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener) {
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        DropsStatisticsRequestEntity entity = new DropsStatisticsRequestEntity(stage_id,scene_id,scene_type,mapId,scene_name,scene_vip_type,item_id,item_name,item_type,rolename,rolelevel,device_ingame_id,Integer.parseInt(appId));
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsDrops(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }

    /**
     * Reports a VIP upgrade attempt. It includes the MAC, the IP as a number from Util.ipToLong,
     * and the parsed app id placed between stage_id and device_upgrade_vip; a non-numeric app id
     * throws before the request is made.
     */
    public void statisticsUpgradeVip(int game_upgrade_vip,String nickname,int vip_level,String errorcode,int pay_amount,int vip_validity_days,int stage_id,int device_upgrade_vip,int status,int pay_method,String order,int game_role_vip_status,int game_pay_status,Context context,final NetWorkResultListener<BaseStatisticsEntity> listener){
        String appId = HNSDK.getInstance().getConfiguration().getAppId();
        UpgradeVipStatisticsRequestEntity entity = new UpgradeVipStatisticsRequestEntity(Util.getMacIP(context),game_upgrade_vip,nickname,vip_level,errorcode,pay_amount,vip_validity_days,Util.ipToLong(Util.getIpAddress(context)),stage_id,Integer.parseInt(appId),device_upgrade_vip,status,pay_method,order,game_role_vip_status,game_pay_status);
        String json = new Gson().toJson(entity);
        statisticsInterface.statisticsUpgradeVip(generateRequestBody(getStatisticsResult(json)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatisticsEntity>() {
                    @Override
                    public void accept(BaseStatisticsEntity response) throws Exception {
                        Log.i("SDKAPIServer", new Gson().toJson(response));
                        // As with every statistics call, the response reaches the listener on the
                        // main thread without any status filtering.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (listener != null) {
                            listener.onFailer(t);
                        }
                    }
                });
    }
}
