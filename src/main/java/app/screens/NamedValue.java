/*
 * Immutable name-and-index pair whose toString yields just the name, for display.
 */
package app.screens;

public final class NamedValue {
	public final String name;
	public final int index;
	
	public NamedValue(String name, int index) {
		this.name = name;
		this.index = index;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
