/*
 * Singleton that checks a login token with the account server and reports the outcome to Unity.
 * verifyWithToken signs the app id, token and a millisecond timestamp, sends them as query
 * parameters in an asynchronous GET, and a network failure, a parsed answer or a parse error each
 * end in accountResponseResult. That method sends a LoginResult JSON to the Unity GameManager.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.util.Log;

import com.cylatra.sdk.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TDClientToServer {

    private Activity mActivity = null;
    private String TAG = "TDClientToServer";
    /**
     * Appended last to the signed string; it is public and mutable, so a change affects every
     * later signature.
     */
    public static String SIGN_KEY = "YOUR_SIGN_KEY";
    private String TDAccountServer = "https://account.example/user/loginAlleLor/dfh_cn_allelor.ashx";
    private TDClientToServer() {
    }

    public String getAccountServer() {
        return this.TDAccountServer;
    }

    private static TDClientToServer instance;

    public static TDClientToServer getInstance() {
        if (instance == null)
            instance = new TDClientToServer();
        return instance;
    }

    public void verifyWithToken(String token, String appid) {
        // Milliseconds since the epoch as a decimal string; it is sent as ct and also signed,
        // tying the signature to this request time.
        String ct = String.valueOf(new Date().getTime());
        // Plain concatenation in the order appid, token, ct, key with no separators; the server
        // has to rebuild the same string to check sign.
        String sign = Utils.md5Decode(appid + token + ct + SIGN_KEY);
        // Query values are URL-encoded by the builder
        HttpUrl url = HttpUrl.parse(getAccountServer()).newBuilder()
                .addQueryParameter("token", token)
                .addQueryParameter("appid", appid)
                .addQueryParameter("ct", ct)
                .addQueryParameter("sign", sign)
                .build();
        // A new client per call; enqueue returns at once and the callbacks run on an OkHttp
        // background thread.
        OkHttpClient okHttp = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttp.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG,"onFailure: ");
                // Network errors, timeouts and cancellation all become result 0 with a fixed
                // message.
                accountResponseResult(0,"","连接超时！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The HTTP status code is not checked; any body is parsed as JSON.
                    String jsonStr = response.body().string();
                    // A body that is not valid JSON reaches the game as result 0 with the
                    // parser's message.
                    JSONObject dataObject = new JSONObject(jsonStr);
                    // optInt yields 0 when status is missing or not a number, so only a nonzero
                    // status takes the failure branch; for example {"status":2,"msg":"x"} sends
                    // result 0 with errorMsg x.
                    int status = dataObject.optInt("status");
                    JSONObject content = dataObject.optJSONObject("data");
                    if (status == 0) {
                        accountResponseResult(1,content.optString("account_id"),"");
                    } else {
                        accountResponseResult(0,"",dataObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    accountResponseResult(0,"",e.getMessage());
                }
            }
        });
    }
    /**
     * Builds the same LoginResult shape as the adapter's cancel and error paths: result 1 with the
     * account id on success, 0 with a message otherwise; optString leaves msg empty when the
     * server gives none.
     */
    private void accountResponseResult(int code,String account_id, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackHandle", "LoginResult");
            jsonObject.put("result", code);
            jsonObject.put("accountId", account_id);
            jsonObject.put("errorMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", jsonObject.toString());
    }

}
