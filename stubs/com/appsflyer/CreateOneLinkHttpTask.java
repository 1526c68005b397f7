// Stand-in for AppsFlyer's CreateOneLinkHttpTask: only its ResponseListener, which LinkGenerator answers.
package com.appsflyer;

public class CreateOneLinkHttpTask {

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
