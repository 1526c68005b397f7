/*
 * OkHttp instrumentation: EVENT_LISTENER_FACTORY gives each call its own WatchListener, whose
 * callbacks stamp elapsed times into one NetWatchBean. At callStart that bean replaces the URL's
 * entry in a static map, so getWatchBean returns the newest call to that URL, which may still be
 * running with later phases at 0. Beans are never removed, so the map grows by one entry per
 * distinct URL.
 */
package com.obraren.sceneadsdk.base.net.watch;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the timings of the latest OkHttp call per URL, recorded by the event listener that
 * EVENT_LISTENER_FACTORY gives each call.
 */
public class NetWatchUtil {
    /**
     * Keyed by the full URL text, query included, so URLs that differ only in their query are
     * counted apart; concurrent because calls on different threads write it.
     */
    private static final Map<String, NetWatchBean> WATCH_BEANS = new ConcurrentHashMap<>();

    /**
     * A new listener per call keeps each call's phase starts separate, so parallel calls cannot
     * mix their timings.
     */
    public static final EventListener.Factory EVENT_LISTENER_FACTORY = call -> new WatchListener();

    /**
     * Null when no call to this exact URL was watched.
     */
    public static NetWatchBean getWatchBean(String url) {
        return WATCH_BEANS.get(url);
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private static final class WatchListener extends EventListener {
        private final NetWatchBean bean = new NetWatchBean();
        // Connect holds the secure connect, so it has a start of its own.
        private long connectStart;
        /**
         * Shared by phases that do not overlap: each start overwrites it and the matching end
         * reads it.
         */
        private long phaseStart;

        @Override
        public void callStart(Call call) {
            String url = call.request().url().toString();
            NetWatchBean last = WATCH_BEANS.get(url);
            // Counts on from the previous bean for this URL, so the third watched call to a URL
            // gets 3.
            bean.requestRd = last != null ? last.requestRd + 1 : 1;
            bean.callStart = now();
            // Stored at the start, so a reader may see this bean before the call finishes.
            WATCH_BEANS.put(url, bean);
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            phaseStart = now();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            // Each end overwrites the take, so if a call resolves more than once only the last one
            // remains.
            bean.dnsTake = now() - phaseStart;
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            connectStart = now();
        }

        @Override
        public void secureConnectStart(Call call) {
            phaseStart = now();
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            bean.secureConnectTake = now() - phaseStart;
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            // Measured from connectStart, so this take includes the TLS time that
            // secureConnectTake also counts.
            bean.connectTake = now() - connectStart;
        }

        @Override
        public void requestHeadersStart(Call call) {
            phaseStart = now();
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            bean.requestHeadersTake = now() - phaseStart;
        }

        @Override
        public void requestBodyStart(Call call) {
            phaseStart = now();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            bean.requestBodyTake = now() - phaseStart;
        }

        @Override
        public void responseHeadersStart(Call call) {
            phaseStart = now();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            bean.responseHeadersTake = now() - phaseStart;
        }

        @Override
        public void responseBodyStart(Call call) {
            phaseStart = now();
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            bean.responseBodyTake = now() - phaseStart;
        }

        @Override
        public void callEnd(Call call) {
            bean.callEnd = now();
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            // A failed call also gets an end time, so getCallTake covers failures too.
            bean.callEnd = now();
        }
    }
}
