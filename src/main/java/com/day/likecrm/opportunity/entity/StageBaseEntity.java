/*
 * Response wrapper whose returnData holds the stage payload as a StageEntity.
 */
package com.day.likecrm.opportunity.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;

public class StageBaseEntity extends BaseBean implements Serializable {

	public StageEntity returnData;
}
