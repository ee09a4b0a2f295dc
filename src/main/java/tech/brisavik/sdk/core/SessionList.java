/*
 * One static, untyped ArrayList shared process-wide by every caller; ArrayList itself does no
 * locking.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

public abstract class SessionList {

    public static final ArrayList entries = new ArrayList<>();
}
