/*
 * Code types; PacketStream asks the user's timeout for the sign type.
 */
package tech.brisavik.sdk.core;

public enum CodeType {
    PC_CODE_TYPE_SIGN, PC_CODE_TYPE_AUTH
}
