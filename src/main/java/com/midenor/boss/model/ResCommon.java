/*
 * Holds a response's integer status and error message, read from a DOM element's Status and
 * ErrMessage children or set by hand.
 */
package com.midenor.boss.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResCommon {

	private int Status;
	private String ErrMessage;
	
	public ResCommon(){
		
	}
	
	public ResCommon(Node node) {
		NodeList resCommon = node.getChildNodes();

		// Any other child, including whitespace text nodes, matches neither branch and is ignored;
		// a repeated Status or ErrMessage overwrites the earlier value.
		for (int i = 0; i < resCommon.getLength(); i++) {
			Node resCommonItem = resCommon.item(i);
			
			String nodeName = resCommonItem.getNodeName();
			
			// Unlike the other parsers, an empty Status is not skipped and throws
			// NullPointerException; an empty ErrMessage is skipped.
			if (nodeName.equals("Status")) {
				Status = Integer.valueOf(resCommonItem.getFirstChild().getNodeValue());
			} else if (nodeName.equals("ErrMessage") && resCommonItem.getFirstChild() != null) {
				ErrMessage = resCommonItem.getFirstChild().getNodeValue();
			}
		}
	}
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getErrMessage() {
		return ErrMessage;
	}

	public void setErrMessage(String errMessage) {
		ErrMessage = errMessage;
	}

	
}
