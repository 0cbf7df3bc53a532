/*
 * Builds a list of update objects from a DOM element, one per descendant element tagged "update",
 * which the getter and setter then share through the one list field.
 */
package com.welvirix.upgrade;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LiveUpdateInfo {
	private ArrayList<update> updates;

	public ArrayList<update> getRequests() {
		return updates;
	}

	public void setRequests(ArrayList<update> updates) {
		this.updates = updates;
	}

	public LiveUpdateInfo(Element element) {
		// getElementsByTagName matches descendants at any depth, in document order; with no
		// matches the list stays empty, never null.
		NodeList mNodeList = element.getElementsByTagName("update");
		updates = new ArrayList<update>();
		for (int i = 0; i < mNodeList.getLength(); i++) {
			Element mElement = (Element) mNodeList.item(i);
			updates.add(new update(mElement));
		}
	}
}
