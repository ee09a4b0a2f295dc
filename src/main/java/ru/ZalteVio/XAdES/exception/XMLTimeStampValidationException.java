/*
 * An XAdES exception that holds other AdES exceptions raised while validating an XML timestamp, so
 * they can be reported as one exception. Its text shows each held exception in braces after the
 * base text.
 */
package ru.ZalteVio.XAdES.exception;

import app.parse.FragmentStringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.ZalteVio.AdES.exception.AdESException;

public class XMLTimeStampValidationException extends XAdESException {
	/**
	 * Kept in the order they were added; clear empties the list but keeps the reason code.
	 */
	private final List<AdESException> exceptions = new LinkedList<>();

	@Override
	public String toString() {
		String result = super.toString();
		// Each pass hands the text so far and an opening brace to FragmentStringUtils, then adds
		// the held exception's text and a closing brace; with two held exceptions the result is
		// base{first}{second}.
		for(AdESException e : exceptions)
			result = FragmentStringUtils.newBuilderWithTwo(result, "{").append(e.toString()).append("}").toString();
		return result;
	}

	public XMLTimeStampValidationException(Integer reason) {
		super(reason);
	}

	public void add(AdESException e) {
		exceptions.add(e);
	}

	public void clear() {
		exceptions.clear();
	}

	public List<AdESException> get() {
		// The unmodifiable wrapper is a live view, so later add and clear calls show through it.
		return Collections.unmodifiableList(exceptions);
	}

}
