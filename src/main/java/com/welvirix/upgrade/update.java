/*
 * Reads the module name and version from one update element of the live-update XML, once, in the
 * constructor.
 */
package com.welvirix.upgrade;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One &lt;update&gt; entry of the live-update XML: the module (camera model or app) and its latest
 * version, each read from a child element of that name or else from the attribute.
 */
public class update {
	private final String modualname;
	private final String version;

	public update(Element element) {
		modualname = value(element, "modualname");
		version = value(element, "version");
	}

	private static String value(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		// getElementsByTagName searches all descendants, not just direct children, and the first
		// match in document order wins.
		if (nodes.getLength() > 0) {
			return nodes.item(0).getTextContent().trim();
		}
		// Per DOM, an absent attribute gives an empty string, not null.
		return element.getAttribute(name);
	}

	public String getModualname() {
		return modualname;
	}

	public String getVersion() {
		return version;
	}
}
