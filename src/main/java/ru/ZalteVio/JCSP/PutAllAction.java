/*
 * Wraps provider.putAll(map) in a privileged action, so all map entries can be registered in the
 * JCSP provider under doPrivileged; run always returns null.
 */
package ru.ZalteVio.JCSP;

import java.security.PrivilegedAction;
import java.util.Map;

class PutAllAction implements PrivilegedAction {
        final JCSP provider;
        final Map        map;

        public PutAllAction(JCSP provider, Map map) {
            this.provider = provider;
            this.map      = map;
        }

        @Override
        public Object run() {
            provider.putAll(map);
            return null;
        }
    }
