/*
 * Sends analytics events to the SDK server. Each method takes values from the caller, adds shared
 * ones such as the channel from HNSDK, the Android client type constant, Util.getCurrentTime() and
 * the app's version code or name, and passes them all to the matching SDKAPIServer method. The
 * callbacks only log, with Log.i on success and Log.e on failure, so nothing is returned, retried
 * or shown to the user. The class holds no state, and statisticsUpgradeVip is the only instance
 * method.
 */
package com.allelor.netApi.ui;

import android.content.Context;
import android.util.Log;

import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.Util;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.BaseStatisticsEntity;

public class StaticticsPresenter {
    /**
     * Long.parseLong turns the account's user id into the numeric id sent, so "10025" becomes
     * 10025L. A null or non-numeric id throws NumberFormatException before any request is made.
     * This event carries the version code, not the version name.
     */
    public static void sdkLoginStatictics(final Context context, Account account) {
        String channel = HNSDK.getInstance().getChannel();


        SDKAPIServer.getServer().sdkLoginStatistics(Long.parseLong(account.getUserId()), channel, Const.CLIENT_TYPE_ANDROID, Util.getCurrentTime(), Util.getVersionCode(context), context, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("sdkLoginStatictics","sdkLogin statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                // String.valueOf makes a throwable with no message log the text null instead of
                // passing null to Log.e.
                Log.e("sdkLoginStatictics",String.valueOf(e.getMessage()));
            }
        });
    }

    public static void registStatictics(final Context context, Account account) {
        // This method parses the id with Integer.parseInt, so an id above 2147483647 throws here
        // even though sdkLoginStatictics accepts it as a long. The fixed 0 and "3" are passed as
        // they stand, and the version name is sent, not the code.
        SDKAPIServer.getServer().registStatistics(Integer.parseInt(account.getUserId()), 0, HNSDK.getInstance().getChannel(), Const.CLIENT_TYPE_ANDROID, Util.getCurrentTime(), "3", Util.getVerName(context), context, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("registStatictics","regist statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("registStatictics",String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Every game-side field comes from the caller. In the forwarded call, channel is inserted
     * after loginType, and the client type and current time after gameType, so the argument order
     * differs from this parameter list.
     */
    public static void loginStatistics(final Context context,int userId, String userName,int loginType,int platform,int gameType,int roid,int replyId,int level ,int vip ) {
        String channel = HNSDK.getInstance().getChannel();


        SDKAPIServer.getServer().loginStatistics(userId, userName, loginType,
                channel, platform,gameType, Const.CLIENT_TYPE_ANDROID, Util.getCurrentTime(), roid,
                replyId,Util.getVerName(context), level, vip,context, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("loginStatistics", "game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("loginStatistics", String.valueOf(e.getMessage()));
                    }
                });

    }

    /**
     * Sends the version code followed by the time. Its success text matches the other game events,
     * so only the log tag tells these entries apart.
     */
    public static void deviceActiveStatistics(int platform, Context context) {
        String channel = HNSDK.getInstance().getChannel();

        SDKAPIServer.getServer().deviceActiveStatistics(platform, channel,
                Const.CLIENT_TYPE_ANDROID, Util.getVersionCode(context), Util.getCurrentTime(),
                context, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("deviceActiveStatistics", "game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("deviceActiveStatistics", String.valueOf(e.getMessage()));
                    }
                });
    }


    /**
     * step and flag are forwarded unchanged, together with the channel, client type, version name
     * and current time.
     */
    public static void statisticsRegisterProcess(Context context, int step, int flag) {
        String channel = HNSDK.getInstance().getChannel();

        SDKAPIServer.getServer().statisticsRegisterProcess(channel,
                Const.CLIENT_TYPE_ANDROID, Util.getVerName(context), Util.getCurrentTime(),
                step, flag, context, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("RegisterProcess", "game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("RegisterProcess", String.valueOf(e.getMessage()));
                    }
                });
    }


    /**
     * Unlike most methods here, no Context, time or version is sent; only the channel is added to
     * the caller's order values, and amount travels as a long.
     */
    public static void statisticsPaylogProcess(String cpOrderId,String orderId,long amount,String payType,String name,int paymentType,int channelOrderId) {
        String channel = HNSDK.getInstance().getChannel();
        SDKAPIServer.getServer().statisticsPaylogProcess(channel,
                cpOrderId,orderId,amount,payType,name,paymentType,channelOrderId, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("statisticsPaylogProcess", "game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("statisticsPaylogProcess", String.valueOf(e.getMessage()));
                    }
                });

    }


    /**
     * Adds the client type and current time, but no channel or version.
     */
    public static void statisticsBugReport(int platform,int sid,String cpOrderId, String desc,int errorCode,int errorType,int replyId,int roid,String properties,String errorMsg,int status,int level,int vip) {
        SDKAPIServer.getServer().statisticsBugReport(platform,sid,cpOrderId,Const.CLIENT_TYPE_ANDROID,desc,errorCode,errorType,replyId,Util.getCurrentTime(),roid,properties,errorMsg,status,level,vip, new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("statisticsBugReport","game login statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("statisticsBugReport",String.valueOf(e.getMessage()));
            }
        });
    }


    /**
     * Forwards only the caller's values; no channel, time, version or Context is added.
     */
    public static void statisticsOnline(int platform, int sid, int errorCode, int errorType, int roid, int level, String percent) {
        SDKAPIServer.getServer().statisticsOnline(platform,sid,errorCode,errorType,roid,level,percent,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>(){
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("statisticsOnline","game login statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("statisticsOnline",String.valueOf(e.getMessage()));
            }
        });
    }


    /**
     * The channel is placed after sid, and the current time between errorCode and errorType.
     * second is passed as the long it was given.
     */
    public static void statisticsDayOnline(int baseType, int platform, int status, int replyId, int sid, int errorCode, int errorType, long second) {
        String channel = HNSDK.getInstance().getChannel();

        SDKAPIServer.getServer().statisticsDayOnline(baseType,platform,status,replyId,sid,channel,errorCode,Util.getCurrentTime(),errorType,second,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("statisticsDayOnline","game login statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("statisticsDayOnline",String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * The channel is inserted after status, and the current time goes last, just before the
     * listener.
     */
    public static void statisticsLevelProcess(int platform, int errorCode, int errorType, int status, int roid, int sid, int replyId, String desc) {
        String channel = HNSDK.getInstance().getChannel();


        SDKAPIServer.getServer().statisticsLevelProcess(platform,errorCode,errorType,status,channel,roid,sid,replyId,desc,Util.getCurrentTime(),new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("statisticsLevelProcess","game login statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("statisticsLevelProcess",String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Sends the reply id, channel, role id, nickname, sid and current time with the Context.
     */
    public static void statisticsCreateRole(int reply_id, int roid, String nick_name, int sid, long artist_level, Context context) {
        String channel = HNSDK.getInstance().getChannel();


        SDKAPIServer.getServer().statisticsCreateRole(reply_id,channel,roid,nick_name,sid,Util.getCurrentTime(),context,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
            @Override
            public void onSuccess(BaseStatisticsEntity result) {
                Log.i("statisticsCreateRole","game login statictics send success");
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e("statisticsCreateRole",String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Forwards the caller's values with the Context only; no channel, time or version is added.
     */
    public static void statisticsGameProcess(int gameType,String cpOrderId,int roid,int sid,int replyId,int errorCode,int level
            ,int errorType,int status,Context context) {
        SDKAPIServer.getServer().statisticsGameProcess(gameType,cpOrderId,roid,sid,replyId,errorCode,level,errorType,status
                ,context,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("statisticsGameProcess","game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("statisticsGameProcess",String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * Wraps the caller's message, description and sid with the version name and current time.
     */
    public static void statisticsClientBug(String errorMsg,String errorDesc,int sid,Context context) {
        SDKAPIServer.getServer().statisticsClientBug(Util.getVerName(context),errorMsg,errorDesc,Util.getCurrentTime(),sid,context
                ,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("statisticsClientBug","game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("statisticsClientBug",String.valueOf(e.getMessage()));
                    }
                });

    }

    /**
     * The current time goes after platform. The channel, version code and client type follow
     * cp_order_id.
     */
    public static void statisticsDrops(int reply_id, int platform,int roid, String nick_name, int status,String cp_order_id,String name,int artist_level,Context context) {
        String channel = HNSDK.getInstance().getChannel();
        SDKAPIServer.getServer().statisticsDrops(reply_id,platform,Util.getCurrentTime(),roid,nick_name,status,cp_order_id,channel,Util.getVersionCode(context), Const.CLIENT_TYPE_ANDROID,name,artist_level,context
                ,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("statisticsDrops","game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("statisticsDrops",String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * This is an instance method, so callers need a StaticticsPresenter object. The integer name
     * goes in after roid, followed by the current time, and the version code and client type
     * follow status.
     */
    public void statisticsUpgradeVip(int sid, String cp_order_id, int platform,int roid,int name,int vip , int status, int artist_level,int replyId,Context context) {
        String channel = HNSDK.getInstance().getChannel();
        SDKAPIServer.getServer().statisticsUpgradeVip(sid,cp_order_id,platform,channel,roid,name,Util.getCurrentTime(),vip,status,Util.getVersionCode(context), Const.CLIENT_TYPE_ANDROID,artist_level,replyId,context
                ,new SDKAPIServer.NetWorkResultListener<BaseStatisticsEntity>() {
                    @Override
                    public void onSuccess(BaseStatisticsEntity result) {
                        Log.i("statisticsUpgradeVip","game login statictics send success");
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.e("statisticsUpgradeVip",String.valueOf(e.getMessage()));
                    }
                });
    }
}
