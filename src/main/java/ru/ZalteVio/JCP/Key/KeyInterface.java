/*
 * Declares the contract for key specs, whose parameters can be read and replaced, whose material
 * can be cleared, and which can be cloned.
 */
package ru.ZalteVio.JCP.Key;

import java.security.spec.KeySpec;

import javax.security.auth.Destroyable;

import ru.ZalteVio.JCP.params.ParamsInterface;

public interface KeyInterface extends Cloneable, KeySpec, Destroyable {
	public ParamsInterface getParams();
	public void setParams(ParamsInterface params);
	public void clear();
	public Object clone();
}
