/*
 * An SNI server name of any numeric type, built straight from its type code and encoded bytes.
 */
package ru.ZalteVio.ssl;

import javax.net.ssl.SNIServerName;

class GenericServerName extends SNIServerName {

    public GenericServerName(int type, byte[] encodedName) {
        super(type, encodedName);
    }

}
