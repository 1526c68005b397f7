/*
 * Passes a fixed host URL through NetSeverUtils.encryptHost and prints the result to standard
 * output.
 */
package com.obraren.sceneadsdk.base.common;

import com.obraren.sceneadsdk.base.net.NetSeverUtils;

public final class BaseConstants$_CC {

    public static void main(String[] args) {
        System.out.println(NetSeverUtils.encryptHost("http://www.sdk-host.example"));
    }
}
