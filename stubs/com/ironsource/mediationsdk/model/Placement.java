// Stand-in for ironSource's Placement: handed to the reward and click events.
package com.ironsource.mediationsdk.model;

/**
 * Empty here, while ironSource's Placement carries the reward name and amount.
 */
public class Placement {
}
