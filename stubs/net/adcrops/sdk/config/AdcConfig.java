/*
 * Stand-in for the adcrops SDK's settings holder.
 */
package net.adcrops.sdk.config;

public class AdcConfig {
}
