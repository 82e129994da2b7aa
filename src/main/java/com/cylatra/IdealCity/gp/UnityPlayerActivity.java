/*
 * Launch activity that, after TDMainActivity sets up Unity, initializes SDKManager with this
 * activity and the AlleLor adapter.
 */
package com.cylatra.IdealCity.gp;

import android.os.Bundle;

public class UnityPlayerActivity extends TDMainActivity {

    public static int sChannel = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSDKInst().init(this, AlleLorSDKAdapter.getInstance());
    }
}
