/*
 * Stage payload holding the current stage value plus the list of stages.
 */
package com.day.likecrm.opportunity.entity;

import java.util.List;

public class StageEntity {

	public int currStage;
	public List<StageListEntity> stageList;
}
