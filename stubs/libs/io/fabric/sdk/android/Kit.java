/*
 * Stand-in for Fabric (crash and event reporting; no registry here serves it): a kit that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
