package com.day.likecrm.agreement.event;

/**刷新合同Fragment列表 */
public class AgreementFragementRefEvent
{

}
