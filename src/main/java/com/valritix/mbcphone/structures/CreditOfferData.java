/*
 * Mutable holder for credit offer data, made of public scalar fields and collections created with
 * each instance. The collection fields are final, so callers fill them in place rather than
 * replacing them. The lists and maps are raw-typed, so their element types are not checked here.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CreditOfferData {

	public String label;
	public String code;

	public String type;
	public String title;
	public String description;

	public int count;
	public String currency;

	public boolean enabled;
	public boolean required;
	public boolean visible;
	public boolean active;

	public boolean flagOne;
	public boolean flagTwo;
	public boolean flagThree;

	public final ArrayList attachments = new ArrayList<>();
	public final ArrayList remarks = new ArrayList<>();
	public final ArrayList documents = new ArrayList<>();

	public final ArrayList blocks = new ArrayList<>();
	public final ArrayList templates = new ArrayList<>();

	public final ArrayList extraAttributes = new ArrayList<>();

	/**
	 * A single rate scale kept next to the rateScales list; nothing in this class keeps the two in
	 * step.
	 */
	public CreditOffer.RateScale rateScale;
	public final ArrayList rateScales = new ArrayList<>();
	public final ArrayList changes = new ArrayList<>();

	public final ArrayList notes = new ArrayList<>();

	/**
	 * LinkedHashMap returns its keys in insertion order when iterated, unlike a plain HashMap.
	 */
	public final LinkedHashMap params = new LinkedHashMap<>();
	public final LinkedHashMap settings = new LinkedHashMap<>();
	public final LinkedHashMap values = new LinkedHashMap<>();
}
