/*
 * PrivilegedAction that, when run, hands the stored map to the target's putAll and returns null.
 */
package ru.ZalteVio.JCP;

import java.security.PrivilegedAction;
import java.util.Map;

class PutAllAction implements PrivilegedAction {
    final JCP target;
    final Map entries;
    public PutAllAction(JCP t, Map x) {target = t; entries = x;}
    public Object run() { target.putAll(entries); return null;} 
}
