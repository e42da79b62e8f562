package com.day.likecrm.agreement.event;

/**刷新合同列表*/
public class RefreshAgreementListEvent
{

}
