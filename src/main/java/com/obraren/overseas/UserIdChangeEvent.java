/*
 * Immutable event carrying the new user id. UserService posts it only when the id is non-null and
 * differs from the one before.
 */
package com.obraren.overseas;

/**
 * Posted on the EventBus when a login brings another user id than the last one.
 */
public class UserIdChangeEvent {
    private final String userId;

    public UserIdChangeEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
