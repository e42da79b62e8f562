package com.day.likecrm.product.entity;

import com.day.likecrm.record.entity.BaseBean;

/**
 * The reply envelope of the product calls: the same as {@link BaseBean} (returnCode, returnMessage);
 * subclasses add their returnData.
 */
public class BaseResponse extends BaseBean {
}
