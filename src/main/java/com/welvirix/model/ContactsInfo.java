/*
 * Plain holder for one phone contact's display name and one phone number, read and written through
 * getters and setters with no checks on the values.
 */
package com.welvirix.model;

/**
 * A phone contact: display name and one phone number.
 */
public class ContactsInfo {
	private String contactsName;
	private String contactsPhone;

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}
}
