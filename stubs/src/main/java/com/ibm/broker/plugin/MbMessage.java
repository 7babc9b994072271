// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.plugin;

/**
 * A message: one tree below an empty root folder.
 */
public class MbMessage {

	private final MbElement root = new MbElement(MbElement.TYPE_NAME, "Root", null);

	public MbElement getRootElement() throws MbException {
		return root;
	}
}
