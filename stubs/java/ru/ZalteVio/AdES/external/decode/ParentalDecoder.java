package ru.ZalteVio.AdES.external.decode;

/**
 * Stand-in for the AdES library's interface of decoders that take their parent's results.
 */
public interface ParentalDecoder {
    void setParentalDecoder(AdESXLongType1AttributeDecoder parent);
}
