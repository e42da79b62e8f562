/*
 * Presenter contract with a single onStart callback.
 */
package com.day.likecrm.common.base;

public interface BasePresenter {
    void onStart();
}
