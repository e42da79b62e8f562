/*
 * A serializable pair of strings with no checks, so type holds whatever code it is given.
 */
package com.day.likecrm.contacts.baen;

import java.io.Serializable;

/**
 * One way of reaching a contact: its type ("1phone", "2tel", "3email", "4qq", "5weixin", "6msn",
 * "7fax", "8weibo") and its content.
 */
public class ContactsBean implements Serializable {

	/**
	 * The fixed version id keeps serialized copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
