package com.cylatra;

import android.os.Looper;

import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.db.AccountDBManager;
import com.cylatra.IdealCity.gp.AlleLorSDKAdapter;
import com.cylatra.IdealCity.gp.TDClientToServer;
import com.cylatra.sdk.SDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of every run: the stand-in servers are up before Robolectric creates the application, and
 * the program's singletons, which live in static fields and so outlast one test while the
 * application is made anew, are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunSupport {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    /**
     * Frames run only as the clock moves: the floating button asks for a new layout after every
     * layout, which would keep an idle main looper busy for ever.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void clearSingletons() throws Exception {
        HNSDK sdk = HNSDK.getInstance();
        set(sdk, "configuration", null);
        set(sdk, "channelId", "");
        set(sdk, "hideLogo", false);
        set(sdk, "wxConfig", null);
        set(null, AccountDBManager.class, "manager", null);
        set(null, SDKManager.class, "instance", null);
        set(null, AlleLorSDKAdapter.class, "instance", null);
        set(null, TDClientToServer.class, "instance", null);
        Const.LOGO_IMAGE_URL = null;
        UnityPlayer.clearSentMessages();
        StandInServers.reset();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Fails if any log message holds the text. */
    public static void assertNotLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(secret));
        }
    }

    protected static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
