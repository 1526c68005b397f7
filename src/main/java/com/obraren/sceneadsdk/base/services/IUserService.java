/*
 * Service interface for login; an implementation answers through Volley-style success and error
 * listeners with a UserLoginResult.
 */
package com.obraren.sceneadsdk.base.services;

import com.android.volley.Response;
import com.obraren.sceneadsdk.base.beans.wx.UserLoginResult;

public interface IUserService {

    /**
     * Logs in with the device's phead; a cached login answers at once.
     */
    void loginByAdHead(Response.Listener<UserLoginResult> listener, Response.ErrorListener errorListener);

}
