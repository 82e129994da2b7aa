package com.cylatra.IdealCity.gp;

import com.cylatra.RunSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The program's start (see the README): Robolectric, as the host, creates the application from
 * the manifest and launches the launcher activity; the game's part sends its events as the Unity
 * player would; every message the game receives is printed in order.
 */
public class GameStart extends RunSupport {

    @Test
    public void start() throws Exception {
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.doGameEvent("{\"eventName\":\"Login\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UnityPlayer.sentMessages().isEmpty();
            }
        });
        activity.doGameEvent("{\"eventName\":\"LoginRole\"}");
        for (String message : UnityPlayer.sentMessages()) {
            System.out.println("GameManager.OnGameSDKCallBack " + message);
        }
    }
}
