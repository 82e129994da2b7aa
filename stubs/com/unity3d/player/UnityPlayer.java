package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine is not part of this project). It draws
 * nothing. It records what the activity told it (lifecycle calls, input events) and keeps every
 * message sent to the game through UnitySendMessage, in order, so a run can read what the game
 * received.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private static final List<String> sMessages = new ArrayList<>();
    private static final List<String> sTargets = new ArrayList<>();

    /** Names of the calls this player received, in order, e.g. "start", "pause", "quit". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Delivers a message to a game object's method. Called from the UI thread and from OkHttp
     * threads, so the record is synchronized.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sMessages) {
            sMessages.add(message);
            sTargets.add(gameObject + "." + method);
        }
    }

    /** A copy of the messages the game received, in order. */
    public static List<String> sentMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    /** A copy of the receivers ("gameObject.method") of those messages, in the same order. */
    public static List<String> sentTargets() {
        synchronized (sMessages) {
            return new ArrayList<>(sTargets);
        }
    }

    public static void clearSentMessages() {
        synchronized (sMessages) {
            sMessages.clear();
            sTargets.clear();
        }
    }

    public void start() {
        calls.add("start");
    }

    public void stop() {
        calls.add("stop");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void quit() {
        calls.add("quit");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged:" + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return true;
    }
}
