/*
 * BaseBean response wrapper whose returnData is a concrete ArrayList of PerformanceEntity, so the
 * setter accepts only an ArrayList, not any List.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.ArrayList;

/** 
 * @ClassName: PerformanceEntityList    
 */
public class PerformanceEntityList extends BaseBean {
	  /**
	   * 返回集合 
	   */
	   private ArrayList<PerformanceEntity> returnData;

	public ArrayList<PerformanceEntity> getReturnData() {
		return returnData;
	}

	public void setReturnData(ArrayList<PerformanceEntity> returnData) {
		this.returnData = returnData;
	}

	   

}
