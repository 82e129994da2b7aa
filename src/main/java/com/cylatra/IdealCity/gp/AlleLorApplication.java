/*
 * Application subclass that, after SDKApp's own setup, builds an SDKConfiguration with app id
 * 10001, key and channel and hands it to HNSDK; a repeat initialization only prints the
 * SDKInitAgainException.
 */
package com.cylatra.IdealCity.gp;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.SDKApp;
import com.allelor.netApi.SDKConfiguration;
import com.allelor.netApi.exception.SDKInitAgainException;

public class AlleLorApplication extends SDKApp {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKConfiguration configuration = new SDKConfiguration.Builder(this)
                .init("10001", "YOUR_APP_KEY")
                .setAppChanel("YOUR_APP_CHANNEL")
                .build();

        try {
            HNSDK.getInstance().initConfigeration(configuration);
        } catch (SDKInitAgainException e) {
            e.printStackTrace();
        }
    }
}
