/*
 * Plain serializable record of one typed value linked to a contact id.
 */
package com.day.likecrm.contacts.baen;

import java.io.Serializable;

public class InformationResp implements Serializable {

	public long contactsId;
	public long id;
	public String type;
	public String value;
}
