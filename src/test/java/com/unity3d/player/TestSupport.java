/*
 * Helpers shared by the tests. startServer fixes the device id and starts the local SdkServer, and
 * await pumps the main looper until a condition holds. answers and awaitAnswer read the messages
 * that reached UnityPlayer, which arrive as "id|answer" strings.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Shared by the tests: the server stand-in, waiting on the main looper, and the game's answers.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Gives the device an Android id, then starts the SDK server stand-in on the host's port. */
    public static void startServer() {
        // Set before the server starts, so any code reading ANDROID_ID gets the same fixed value
        // in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        // The port is taken from the host string resource, so requests the SDK sends to its host
        // reach this server.
        SdkServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.host)).getPort());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs every task due now on the main looper, where responses are delivered; the
            // condition is checked after each pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives background threads, such as network ones, time to make progress
                // between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The answers that reached UnityPlayer for this identifier, in order, without "id|". */
    public static List<String> answers(String id) {
        List<String> answers = new ArrayList<>();
        for (String message : UnityPlayer.getMessages()) {
            // Matching on the id plus "|" keeps the id "ad" from matching a message for "adx".
            if (message.startsWith(id + "|")) {
                answers.add(message.substring(id.length() + 1));
            }
        }
        return answers;
    }

    public static String awaitAnswer(String id) {
        await(() -> !answers(id).isEmpty());
        // Returns the first answer, even if more have arrived by then.
        return answers(id).get(0);
    }
}
