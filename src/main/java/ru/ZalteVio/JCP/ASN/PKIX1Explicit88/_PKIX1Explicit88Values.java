package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * The information object sets of the PKIX1Explicit88 module that the table constraints use: the
 * public key algorithms whose parameter types the module defines (GOST R 34.10-2001/2012, RFC
 * 4491 and the Russian 2012 OIDs) and the X.520 naming attributes (RFC 5280 4.1.2.4).
 */
public final class _PKIX1Explicit88Values {
    private _PKIX1Explicit88Values() {
    }

    public static final ALGORITHM_ID[] SupportedAlgorithms = {
            new ALGORITHM_ID(new int[]{1, 2, 643, 2, 2, 19}, new _gost2001PubKey_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 2, 2, 98}, new _gost2001DHPubKey_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 2, 2, 3}, new _gost94WithGostR34102001Sign_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 7, 1, 1, 1, 1}, new _gost2012_256_PubKey_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 7, 1, 1, 1, 2}, new _gost2012_512_PubKey_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 7, 1, 1, 6, 1}, new _gost2012_256DH_PubKey_Type()),
            new ALGORITHM_ID(new int[]{1, 2, 643, 7, 1, 1, 6, 2}, new _gost2012_512DH_PubKey_Type()),
    };

    public static final ATTRIBUTE_CLASS[] SupportedAttributes = {
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 3}, new _commonName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 4}, new _surname_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 7}, new _localityName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 8}, new _stateOrProvinceName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 10}, new _organizationName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 11}, new _organizationalUnitName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 12}, new _title_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 41}, new _name_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 42}, new _givenName_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 43}, new _initials_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 44}, new _generationQualifier_Type()),
            new ATTRIBUTE_CLASS(new int[]{2, 5, 4, 65}, new _x520Pseudonym_Type()),
    };
}
