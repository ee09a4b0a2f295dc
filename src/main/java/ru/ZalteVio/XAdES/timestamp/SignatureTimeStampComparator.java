/*
 * Orders SignatureTimeStamp objects by the generation time in each one's time-stamp token,
 * earliest first, as a raw Comparator for sorting.
 */
package ru.ZalteVio.XAdES.timestamp;

import java.util.Comparator;

import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.XAdES.SignatureTimeStamp;

/**
 * Используется для сравнения маркеров согласно внутреннему времени TST.
 * 
 */
final class SignatureTimeStampComparator implements Comparator {

    public SignatureTimeStampComparator() {}

    public int compareByGenTime(SignatureTimeStamp stOne,
            SignatureTimeStamp stTwo) {
        TimeStampToken tsTokenOne = stOne.getTimestampToken();
        TimeStampToken tsTokenTwo = stTwo.getTimestampToken();
        // Equal gen times give zero, and a null token or time throws NullPointerException.
        return tsTokenOne.getTimeStampInfo().getGenTime().
                compareTo(tsTokenTwo.getTimeStampInfo().getGenTime());
    }

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not SignatureTimeStamp fail with ClassCastException.
		return this.compareByGenTime((SignatureTimeStamp) o1,
				(SignatureTimeStamp) o2);
	}

}
