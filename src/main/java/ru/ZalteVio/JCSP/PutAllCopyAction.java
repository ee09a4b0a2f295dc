/*
 * Privileged action whose run passes the held map to the JCSP provider's putAll and returns null,
 * behaving exactly like PutAllAction.
 */
package ru.ZalteVio.JCSP;

import java.security.PrivilegedAction;
import java.util.Map;

class PutAllCopyAction implements PrivilegedAction {
        final JCSP provider;
        final Map        map;

        public PutAllCopyAction(JCSP provider, Map map) {
            this.provider = provider;
            this.map      = map;
        }

        @Override
        public Object run() {
            provider.putAll(map);
            return null;
        }
    }
