// Plays the broker's part for SET_MATERIAL: it builds the message, calls the node and lets the
// stand-in terminals print what the node propagates.
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the XML file named as its argument into the message tree under XMLNSC, gives the node an
 * empty LocalEnvironment and calls SET_MATERIAL.evaluate.
 */
public class SetMaterialExample {

	public static void main(String[] args) throws Exception {
		Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]))
				.getDocumentElement();
		MbMessage message = new MbMessage();
		MbElement xmlnsc = message.getRootElement().createElementAsLastChild(MbElement.TYPE_NAME, "XMLNSC", null);
		build(xmlnsc, data);
		new SET_MATERIAL().evaluate(new MbMessageAssembly(message, new MbMessage()));
	}

	/**
	 * An element with child elements becomes a folder; a leaf becomes a name and its text.
	 */
	private static void build(MbElement parent, Element element) throws Exception {
		if (element.getElementsByTagName("*").getLength() == 0) {
			parent.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, element.getTagName(), element.getTextContent());
			return;
		}
		MbElement folder = parent.createElementAsLastChild(MbElement.TYPE_NAME, element.getTagName(), null);
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				build(folder, (Element) child);
			}
		}
	}
}
