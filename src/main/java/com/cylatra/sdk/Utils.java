/*
 * Static helpers for the Unity-hosted Android activity: passing a string to the Unity side,
 * checking connectivity, showing two quit-capable dialogs, reading string resources, and
 * hex-encoding an MD5 digest. Both dialogs take their text from getString. Their quit buttons
 * finish the activity and then end the process.
 */
package com.cylatra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cylatra.IdealCity.gp.R;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Uses Unity's UnitySendMessage to call method OnGameSDKCallBack on the scene object named
     * GameManager. The scene must contain an object with that name.
     */
    public static void sendMsgToUnity(String msg){
        UnityPlayer.UnitySendMessage("GameManager","OnGameSDKCallBack",msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check turns that
        // into false. Only CONNECTED counts, so a network still CONNECTING also gives false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public static void ShowNetworkConfig(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(getString(activity, R.string.DH_TITLE_NETWORK_CONFIG));
        alertDialog.setPositiveButton(getString(activity, R.string.DH_SETTING), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Request code 0 returns the result to the activity's onActivityResult once the
                // user leaves Settings.
                activity.startActivityForResult(intent, 0);
            }
        });
        alertDialog.setNegativeButton(getString(activity, R.string.DH_QUIT), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                // finish only schedules teardown; System.exit(0) then ends the process at once.
                System.exit(0);
            }
        });

        alertDialog.show();
    }

    public static void ShowExitGame(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(getString(activity, R.string.DH_TITLE_EXIT_GAME));
        // The "cancel" label sits on the positive button with an empty listener, so pressing it
        // only closes the dialog.
        alertDialog.setPositiveButton(getString(activity, R.string.DH_CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setNegativeButton(getString(activity, R.string.DH_QUIT), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                System.exit(0);
            }
        });

        alertDialog.show();
    }

    public static String getString(final Context c, final int stringID) {
        // An id not found in the resources makes getResources throw Resources.NotFoundException.
        return c.getResources().getString(stringID);
    }
    //MD5摘要，返回十六进制字符串
    public static  String md5Decode(String inStr) {

        // Hashes the UTF-8 bytes of inStr with MD5 and returns 32 lowercase hex characters.
        MessageDigest md5 = null;
        byte[] byteArray;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byteArray = md5.digest(inStr.getBytes(
                    "UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are standard on Java platforms, so the checked exceptions are rethrown
            // unchecked.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuffer md5StrBuff = new StringBuffer(
                (byteArray.length * 2));

        for (int i = 0; i < byteArray.length; i++) {
            // Masking turns the signed byte into the range 0..255. For example, byte -1 becomes
            // 255, which gives "ff"; without the mask, toHexString(-1) would give "ffffffff".
            int value = byteArray[i] & 0xff;
            // Pads values below 16 to two digits (10 becomes "0a", not "a"), keeping the output at
            // exactly 32 characters.
            if (value < 16)
                md5StrBuff.append("0");

            md5StrBuff.append(Integer.toHexString(value));
        }

        return md5StrBuff.toString();
    }

}
