/*
 * Holds the id, account and password of a registered account as a serializable bean with unchecked
 * getters and setters.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;

/**
 * The account a registration returns.
 */
public class SaleUser implements Serializable {

    private Long userId;
    /**
     * The account is a Long, so it can't keep leading zeros, and like userId it may be null.
     */
    private Long userAccount;
    private String userPassWord;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(Long userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassWord() {
        return userPassWord;
    }

    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
    }

}
