/*
 * The two sides of the customer list's presenter and view: the view forwards user actions to
 * Presenter methods, and the presenter answers through View methods. Because the view type is
 * itself named View, its signatures spell out android.view.View in full.
 */
package com.day.likecrm.client.contract;

import android.content.Intent;

import com.day.likecrm.common.base.BasePresenter;
import com.day.likecrm.common.base.BaseView;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;

import java.util.List;

/**
 * Contract between the customer list screen (ClientMainActivity) and its presenter: the
 * presenter keeps the list's status, owner scope, sort, filter and page, loads the customers and
 * tells the view what to show and where to go.
 */
public interface MainClientContract {

    interface Presenter extends BasePresenter {
        /** The values the screen was opened with (owner empId, status id and name, query type). */
        void getPassValue(String userId, String statusId, String statusName, String queryType);

        /** Hands the view the items of the status and owner menus. */
        void preparePopData();

        /** Shows the status the screen was opened with. */
        void initViewData();

        /** Loads the first page (refresh) or the next one. */
        void loadClients(boolean refresh);

        void openClientDetail(SaleClient client);

        /** Loads the number of unread record messages of customers. */
        void loadRecordMessage();

        void filterClient();

        void searchClient();

        /** Sorts by update time, ascending then descending at each tap. */
        void sortTypeClick();

        /** The search or filter screen came back. */
        void result(int requestCode, int resultCode, Intent data);

        /**
         * position indexes the status list handed over in preparePop; entry 0 is all statuses.
         */
        void statusSelect(int position);

        /**
         * position indexes the owner scope names: 0 mine, 1 followed, 2 subordinates.
         */
        void belongsSelect(int position);

        void addClient();

        void addClientByContact();
    }

    interface View extends BaseView {
        void showSearchClient();

        void showFilterClient();

        void showAddPopUpWindow(android.view.View v);

        void showManuallyCreate();

        void showContactCreate();

        void showClientDetailUI(String clientId);

        /**
         * isMore tells whether further pages exist; top is true after a refresh, when the list
         * starts over.
         */
        void showClients(List<SaleClient> clients, boolean isMore, boolean top);

        void showTopData(int number);

        void showNoTopData();

        void showViewText(String statusName);

        /**
         * The status entries for the menu, and the owner scope names.
         */
        void preparePop(List<BaseDataEntity> status, String[] belongs);

        void showToastMessage(String message);

        void showNoDataView(String message);

        /**
         * Hands back the chosen status so the view can mark it.
         */
        void showStatusSelect(int position, BaseDataEntity entity);

        void showBelongsSelect(String belongsStr);
    }
}
