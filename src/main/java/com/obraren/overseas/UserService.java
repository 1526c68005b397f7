/*
 * Implements IUserService by handing login to one UserAccountManager. On each successful login it
 * posts a UserIdChangeEvent when the user id has changed, then passes the result on.
 */
package com.obraren.overseas;

import android.content.Context;

import com.android.volley.Response;
import com.obraren.sceneadsdk.base.beans.wx.UserLoginResult;
import com.obraren.sceneadsdk.base.services.IUserService;

import org.greenrobot.eventbus.EventBus;

/**
 * The user service that SceneAdSdk registers: one UserAccountManager for the app.
 */
public class UserService implements IUserService {
    private final UserAccountManager userAccountManager;
    /**
     * Null until the first login that has a user id, and kept in memory only, so the first such
     * login after a process start always posts an event.
     */
    private String lastUserId;

    public UserService(Context context) {
        userAccountManager = new UserAccountManager(context);
    }

    @Override
    public void loginByAdHead(Response.Listener<UserLoginResult> listener, Response.ErrorListener errorListener) {
        userAccountManager.login(result -> {
            String userId = result.getAccountDto().getUserId();
            // A null id is skipped and leaves lastUserId unchanged; for example, logins as A, A, B
            // post events for A and B only.
            if (userId != null && !userId.equals(lastUserId)) {
                lastUserId = userId;
                EventBus.getDefault().post(new UserIdChangeEvent(userId));
            }
            if (listener != null) {
                listener.onResponse(result);
            }
        }, errorListener);
    }
}
