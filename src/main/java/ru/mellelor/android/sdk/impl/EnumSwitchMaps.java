/*
 * Declares an abstract class with no members, so it holds no state and cannot be instantiated
 * directly.
 */
package ru.mellelor.android.sdk.impl;

public abstract class EnumSwitchMaps {
}
