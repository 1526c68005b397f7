/*
 * Immutable EventBus payload holding one message string; the constructor does not check it for
 * null.
 */
package com.obraren.overseas;

/**
 * A message one web page posts on the EventBus for the open pages.
 */
public class WebMessageEvent {
    private final String message;

    public WebMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
