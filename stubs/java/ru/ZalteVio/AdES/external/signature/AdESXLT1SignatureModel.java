package ru.ZalteVio.AdES.external.signature;

/**
 * Stand-in for the AdES library's model of an X-Long type 1 signature (see CAdESSignerT for its
 * calls).
 */
public interface AdESXLT1SignatureModel extends AdESTSignatureModel {
}
