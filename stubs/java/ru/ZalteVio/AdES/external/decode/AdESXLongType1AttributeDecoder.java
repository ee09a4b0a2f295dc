package ru.ZalteVio.AdES.external.decode;

/**
 * Stand-in for the AdES library's decoder of an X-Long type 1 signature's attributes (AdES-T
 * attributes and the validation data).
 */
public interface AdESXLongType1AttributeDecoder extends AdESTAttributeDecoder,
        AdESXLongType1AttributeParametersDecoder, ParentalDecoder {
}
