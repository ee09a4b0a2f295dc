/*
 * Base for handlers that collect parsed entries into items and keep the BankData given at
 * construction as parent.
 */
package app.xml;

import app.model.BankData;

import java.util.ArrayList;

public abstract class BaseListHandler extends BaseXmlHandler {

	public final BankData parent;
	public final ArrayList items;

	public BaseListHandler(BankData parent) {
		this.parent = parent;
		items = new ArrayList();
	}
}
