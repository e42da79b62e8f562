/*
 * Payload of BillboardBean.returnData that gathers every dashboard section into one object: scalar
 * counts and flags, nested summary objects and lists of row beans. All fields are public and
 * assigned from outside; nothing is initialized here, so the objects and lists stay null and the
 * ints stay 0 until set.
 */
package com.day.likecrm.spectaculars.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BillboardData {

	public BigDecimal sumAmount;
	public int customNum;
	public int dealOppNum;
	public int overdueNum;
	public int unFinishNum;
	public int noFollowCustom;
	public int isSetOrgTarget;
	public int isSetPersonTarget;
	/**
	 * A String, while the two isSet flags above are ints, so the flags are not tested the same
	 * way.
	 */
	public String isManager;
	public BillboardBaseResp billboardBase;
	public BillboardSituationResp billboardSituation;
	public List<CompleteClientBean> integrityList;
	public List<NoFollowCustomResp> nfCustom;
	public List<BillboardContract> billboardContract;
	public List<SalesLogResp> saleslog;
	public List<BillboardOpp> billboardOpp;
	public List<BillboardClient> billboardCustom;
	// 团队总体数据实体
	public BillboardBaseOrgBean billboardBaseOrg;
	public BillboardBasePersonalBean billboardBasePersonal;

	public ArrayList<TargetTypeBean> personalTargetTypeList;

	public ArrayList<TargetTypeBean> orgTargetTypeList;

}
