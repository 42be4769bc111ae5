package com.caltavex.android.apps.general;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

public class XmlHelper {

	/**
	 * Follows a path of element names separated by '|', taking at each step the direct child
	 * elements of that name, in document order. Gives an empty list when nothing matches.
	 */
	public static ArrayList<Node> getSubNodes(String path, Node node) {
		ArrayList<Node> current = new ArrayList<Node>();
		current.add(node);

		// split takes a regular expression, so the bar must be escaped. An empty path gives one
		// empty name, which no element has, so the result is empty.
		for (String name : path.split("\\|")) {
			ArrayList<Node> next = new ArrayList<Node>();
			for (Node parent : current) {
				NodeList children = parent.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					// Text, comment and attribute nodes are skipped, and the name must match
					// exactly, namespace prefix included.
					if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
						next.add(child);
					}
				}
			}
			current = next;
		}
		return current;
	}
}
