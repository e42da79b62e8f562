/*
 * Receives a presenter of type T and is told whether loading is under way.
 */
package com.day.likecrm.common.base;

public interface BaseFragmentView<T> {
    void setPresenter(T presenter);

    void showLoading(boolean isLoading);
}
