/*
 * Three payload formats: text, binary, or both combined.
 */
package tech.brisavik.sdk.core;

public enum DataFormat {
    Text,
    Binary,
    Combined;
}
