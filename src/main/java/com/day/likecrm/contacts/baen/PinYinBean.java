package com.day.likecrm.contacts.baen;

import java.util.List;

/**
 * Field names mirror the JSON keys shown below; empty numeric fields in that sample come back as 0
 * in int fields.
 */
public class PinYinBean {

	/**
	 * returnCode : 0
	 * returnData : [{"id":10659444,"value":"a"},{"id":10662962,"value":"a"}]
	 * returnMessage : ok
	 * totalPages :
	 * totalRecords :  0
	 * pageIndex :
	 * pageSize :
	 */

	public String basePath;
	public int returnCode;
	public String returnMessage;
	public int totalPages;
	public int totalRecords;
	public int pageIndex;
	public int pageSize;
	/**
	 * id : 10659444
	 * value : a
	 */

	public List<PinyinData> returnData;
}
