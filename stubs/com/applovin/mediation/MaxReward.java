// Stand-in for AppLovin MAX's MaxReward: the reward handed to onUserRewarded.
package com.applovin.mediation;

/**
 * Carries no label or amount in this stub, unlike MAX's MaxReward, which offers getLabel and
 * getAmount.
 */
public class MaxReward {
}
