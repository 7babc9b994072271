// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.plugin;

/**
 * A node's output terminal. Where the broker would hand the assembly on to the next node, this
 * prints the terminal's name and the LocalEnvironment tree as it stands, as indented XML.
 */
public class MbOutputTerminal {

	private final String name;

	public MbOutputTerminal(String name) {
		this.name = name;
	}

	public void propagate(MbMessageAssembly assembly) throws MbException {
		StringBuilder xml = new StringBuilder(name).append('\n');
		print(xml, "", "LocalEnvironment", assembly.getLocalEnvironment().getRootElement());
		System.out.print(xml);
	}

	private static void print(StringBuilder xml, String indent, String name, MbElement element) {
		xml.append(indent).append('<').append(name);
		if (element.type == MbElement.TYPE_NAME) {
			xml.append(">\n");
			for (MbElement child : element.children) {
				print(xml, indent + "  ", child.name, child);
			}
			xml.append(indent).append("</").append(name).append(">\n");
		} else if (element.value == null) {
			xml.append("/>\n");
		} else {
			String text = String.valueOf(element.value).replace("&", "&amp;").replace("<", "&lt;");
			xml.append('>').append(text).append("</").append(name).append(">\n");
		}
	}
}
