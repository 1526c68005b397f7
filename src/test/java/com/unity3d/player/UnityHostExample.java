/*
 * Launches UnityPlayerActivity against the local server, makes bridge calls through
 * ObraRenUnityHelper and prints each answer read back from UnityPlayer by its id.
 */
package com.unity3d.player;

import android.app.Activity;

import com.unity3d.player.utils.ObraRenUnityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part on the Android side under Robolectric (not a test; `mvn test` leaves it
 * out): starts the SDK server stand-in, launches UnityPlayerActivity, makes a few bridge calls as
 * the game's scripts would, and prints each answer that reaches UnityPlayer.
 * Run: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGamesPart() {
        // Started first, so every call below has a server to reach.
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("Application: " + UnityPlayerApplication.GetApplication().getClass().getName());

        // An empty settings object; the answer comes back under the id "login".
        ObraRenUnityHelper.sdkInit("{}", "login");
        System.out.println("sdkInit -> " + TestSupport.awaitAnswer("login"));

        ObraRenUnityHelper.playAd(activity, "SignIn", "0", "", "ad");
        // playAd can answer several times, so this waits for "close" rather than for the first
        // answer.
        TestSupport.await(() -> TestSupport.answers("ad").contains("close"));
        System.out.println("playAd -> " + TestSupport.answers("ad"));

        // The last argument is the answer id; the amount 100 and the value 0.01 are passed as
        // strings.
        ObraRenUnityHelper.addUserScore("gold", "100", "", "0.01", "score");
        System.out.println("addUserScore -> " + TestSupport.awaitAnswer("score"));
    }
}
