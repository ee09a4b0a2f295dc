/*
 * Maps enum constants to and from their toString() text. DocumentUtils installs it for every enum
 * type its persisters meet.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import org.simpleframework.xml.transform.Transform;

public class EnumTransform implements Transform<Enum> {

	@SuppressWarnings("rawtypes")
	private final Class type;

	@SuppressWarnings("rawtypes")
	public EnumTransform(Class type) {
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	public Enum read(String value) {
		// Matching is exact and case-sensitive, and text equal to no constant's toString() returns
		// null.
		for (Object obj : type.getEnumConstants()) {
			if (obj.toString().equals(value)) {
				return (Enum) obj;
			}
		}
		return null;
	}

	public String write(Enum value) {
		return value.toString();
	}

}
