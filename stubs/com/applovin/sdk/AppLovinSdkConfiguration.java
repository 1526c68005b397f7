// Stand-in for AppLovin's AppLovinSdkConfiguration: what AppLovinSdk.initializeSdk hands its listener.
package com.applovin.sdk;

/**
 * Carries no values in this stub, unlike AppLovin's configuration, which reports such things as
 * the country code.
 */
public class AppLovinSdkConfiguration {
}
