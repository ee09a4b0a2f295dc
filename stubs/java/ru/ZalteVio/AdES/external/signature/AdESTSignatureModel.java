package ru.ZalteVio.AdES.external.signature;

import java.util.List;

/**
 * Stand-in for the AdES library's model of an AdES-T signature: its signature time-stamps.
 */
public interface AdESTSignatureModel {
    List getSignatureTimestampTokens();
}
