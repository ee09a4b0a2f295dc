/*
 * Two-state connection setting: Offline or Online.
 */
package tech.brisavik.sdk.core;

public enum ConnectionMode {
    Offline,
    Online,
}
