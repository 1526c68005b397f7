// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): UnitySendMessage prints
// object.method(message) and keeps the messages in order for the example and the tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println(gameObject + "." + methodName + "(" + message + ")");
        // Reaches no game object; keeps only the message, not the object or method.
        MESSAGES.add(message);
    }

    public static List<String> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }
}
