/*
 * Lists the operation kinds as enum constants, ending with None.
 */
package tech.brisavik.sdk.core;

public enum OperationType {
    PCUser, PCTransaction, PCRestoreRequisites, PCLogin, PCeKYC, None
}
