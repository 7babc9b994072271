// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a message tree: a type, a name, a value and its child elements in order.
 */
public class MbElement {

	/** A folder: an element that holds child elements and no value. */
	public static final int TYPE_NAME = 1;
	/** A leaf: an element with a name and a value. */
	public static final int TYPE_NAME_VALUE = 2;

	final int type;
	final String name;
	final Object value;
	final List<MbElement> children = new ArrayList<MbElement>();

	MbElement(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	/**
	 * Appends a child with this type, name and value and returns it.
	 */
	public MbElement createElementAsLastChild(int type, String name, Object value) throws MbException {
		MbElement child = new MbElement(type, name, value);
		children.add(child);
		return child;
	}

	/**
	 * Walks the child names of a path such as "XMLNSC/data/body" down from this element, taking
	 * the first child of each name; null where a name is missing.
	 */
	public MbElement getFirstElementByPath(String path) throws MbException {
		MbElement element = this;
		for (String name : path.split("/")) {
			MbElement found = null;
			for (MbElement child : element.children) {
				if (child.name.equals(name)) {
					found = child;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			element = found;
		}
		return element;
	}

	/**
	 * The value as a string, null where there is none.
	 */
	public String getValueAsString() throws MbException {
		return value == null ? null : String.valueOf(value);
	}
}
