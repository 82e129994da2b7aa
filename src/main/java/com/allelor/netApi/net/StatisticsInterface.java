/*
 * Retrofit service for statistics reporting: each method sends one event type as a multipart POST
 * to a path named after that event, with no directory prefix. Callers build the parts as a map
 * from part name to RequestBody. Every call returns an RxJava Observable of BaseStatisticsEntity
 * that sends only when subscribed.
 */
package com.allelor.netApi.net;

import com.allelor.netApi.net.entity.BaseStatisticsEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface StatisticsInterface {
    @POST("Register")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsRegister(@PartMap() Map<String, RequestBody> params);

    @POST("Registerprocess")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsRegisterProcess(@PartMap() Map<String, RequestBody> params);

    @POST("Login")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsLogin(@PartMap() Map<String, RequestBody> params);

    /**
     * Sdklogin is its own endpoint, separate from Login above.
     */
    @POST("Sdklogin")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsSDKLogin(@PartMap() Map<String, RequestBody> params);


    @POST("DeviceActive")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsDeviceactive(@PartMap() Map<String, RequestBody> params);

    @POST("PaylogProcess")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsPaylogProcess(@PartMap() Map<String, RequestBody> params);

    @POST("GameProcess")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsGameProcess(@PartMap() Map<String, RequestBody> params);

    /**
     * Online and DayOnline further down are separate endpoints, as are ClientBug and Bugreport.
     */
    @POST("Online")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsOnline(@PartMap() Map<String, RequestBody> params);

    @POST("UpgradeVip")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsUpgradeVip(@PartMap() Map<String, RequestBody> params);

    @POST("ClientBug")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsClientBug(@PartMap() Map<String, RequestBody> params);

    @POST("LevelProcess")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsLevelProcess(@PartMap() Map<String, RequestBody> params);

    @POST("Drops")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsDrops(@PartMap Map<String, RequestBody> params);

    @POST("Bugreport")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsBugReport(@PartMap Map<String, RequestBody> params);

    @POST("DayOnline")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsDayOnline(@PartMap() Map<String, RequestBody> params);

    @POST("CreateRole")
    @Multipart
    Observable<BaseStatisticsEntity> statisticsCreateRole(@PartMap() Map<String, RequestBody> params);

}
