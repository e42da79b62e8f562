/*
 * Lists the payment plans for one agreement and lets the user edit or delete them. Loading is
 * deferred until the page becomes visible. setUserVisibleHint calls getData the first time, and
 * again whenever the shared static isRefreshflg is set, for example by AgreementReturnedFragment
 * after it deletes a payment. An EventBus message named "AddCollectActivity" also reloads the
 * list. Tapping a row saves its position in clickIndex and opens a popup. Edit starts
 * AddCollectActivity; delete asks for confirmation, calls deleteReceivingPlan and drops the row
 * once the server reports success.
 */
package com.day.likecrm.agreement.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddCollectActivity;
import com.day.likecrm.agreement.adpate.CollectListAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.ReceivingPlan;
import com.day.likecrm.agreement.entity.ReceivingPlanList;
import com.day.likecrm.agreement.event.AgreementMessageEvent;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.view.BounceListView;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectFragment extends Fragment{


	private BounceListView listView;
	private PopupWindow menuPopWindow;

	private LinearLayout noDate;

	private Context context;

	private String userId;

	private CollectListAdpate mAdpate;

	/**
	 * Static, so it is shared by every instance and can be set from other classes. It starts true
	 * and is cleared each time this fragment loads through setUserVisibleHint.
	 */
	public static boolean isRefreshflg = true;

	public AgreementEntity mAgreement;

	private ShowRoundProcessDialog lodingDiaog;

	/**
	 * The agreement is stored under the key "Agreement", which onCreate reads back.
	 */
	public static Fragment newInstance( AgreementEntity agreement){
		CollectFragment fragment = new CollectFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Agreement",agreement);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		userId = (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID);
		mAgreement = (AgreementEntity) getArguments().getSerializable("Agreement");
		// Paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		lodingDiaog = new ShowRoundProcessDialog(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainView = inflater
				.inflate(R.layout.fragment_collect, null);

		// No request is made here; the first load waits for setUserVisibleHint.
		initView(mainView);


		return mainView;
	}

	@Subscribe
	public void onEventAsync(AgreementMessageEvent event) {

		// Reloads only for the message "AddCollectActivity". getData checks the network itself.
		if(event.getMessage().equals("AddCollectActivity")){
			getData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Makes the first time the page becomes visible load data even if isRefreshflg is already
	 * false.
	 */
	private boolean first = true;

	// Loads data the first time the page is shown, or again after another page flagged a refresh
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// For example, the first time the page is shown, first is true, so it loads. On later
			// visits with both flags false, nothing is fetched. After AgreementReturnedFragment
			// deletes a payment and sets isRefreshflg, the next visit loads again. Both flags are
			// cleared before the request, so a failed request is not retried on the next visit.
			if (first || isRefreshflg) {
				first = false;
				isRefreshflg = false;
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private PopupWindow popWindow = null;

	private void initView(View mainView) {

		noDate = (LinearLayout) mainView.findViewById(R.id.agreement_noData);

		listView = (BounceListView) mainView.findViewById(R.id.collect_listView);

		mAdpate = new CollectListAdpate(context);

		listView.setAdapter(mAdpate);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickIndex = position;

				initMenuPopupWindow(view);
				menuPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});

	}

	/**
	 * When the network is unavailable, only a toast is shown: no dialog and no request.
	 */
	private void getData(){
		if(!NetWorkAvailable.isNetworkAvailable(context)){
			Toast.makeText(context,"网络不可用",Toast.LENGTH_SHORT).show();
		}else {
			lodingDiaog.show();
			// Page "1" with page size "1000" fetches up to 1000 plans for this agreement's id in
			// one call.
			AgreementApi.selectReceivingPlan("1","1000",mAgreement.getId()).execute(context, new GenericsCallback<ReceivingPlanList>(new JsonGenericsSerializator()) {
				@Override
				public void onError(Call call, Exception e, int id) {
					lodingDiaog.cancel();
					noDate.setVisibility(View.VISIBLE);
					Toast.makeText(context,"网络不给力",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(ReceivingPlanList response, int id) {
					lodingDiaog.cancel();
					// A return code of 0 means success. Any other code shows the server's message
					// and leaves the list as it was.
					if(response.getReturnCode() == 0){
						List<ReceivingPlan> locusList = response.getReturnData();
						if(locusList.size() > 0){
							mAdpate.setLocusList(locusList);
							noDate.setVisibility(View.GONE);
						}else {
							noDate.setVisibility(View.VISIBLE);
						}
						// The adapter is redrawn in both branches once the server reports success.
						mAdpate.notifyDataSetChanged();
					}else {
						Toast.makeText(context,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	/**
	 * A value of 0.5 dims the activity window behind the popup and 1 restores it. This needs
	 * context to be an Activity, which is true here because it holds getActivity().
	 */
	private void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
	}

	/**
	 * Position of the last tapped row. The edit action, the delete confirmation and the delete
	 * response all read it.
	 */
	private int clickIndex = 0;
	/**
	 * Built once and reused; every call dims the window, and the dismiss listener brightens it
	 * again.
	 */
	private void initMenuPopupWindow(View mainView) {
		if(menuPopWindow == null) {
			LinearLayout menuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.locus_menu_dia, null);
			menuView.findViewById(R.id.locus_menu_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuPopWindow.dismiss();

					ReceivingPlan mLocus = mAdpate.getItem(clickIndex);

					Intent i2 = new Intent(context, AddCollectActivity.class);
					i2.putExtra("isAdd", false);
					i2.putExtra("ChanceLocus", mLocus);
					i2.putExtra("saleChanceId",mAgreement.getId());
					// Request code 200.
					startActivityForResult(i2,200);
				}
			});

			menuView.findViewById(R.id.locus_menu_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuPopWindow.dismiss();
					delLocus();


				}
			});
			menuView.findViewById(R.id.locus_menu_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuPopWindow.dismiss();
				}
			});

			menuPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The transparent background together with outside touch and focus lets an outside tap
			// or the back key dismiss the popup, and that triggers the alpha reset.
			menuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			menuPopWindow.setOutsideTouchable(true);
			menuPopWindow.setTouchable(true);
			menuPopWindow.setFocusable(true);

			menuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		backgroundAlpha(0.5f);



	}

	/**
	 * Unlike the payment list, no status check is done here: every row can go to the confirmation
	 * dialog. The network check runs only after the user confirms.
	 */
	private void delLocus() {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.delete_item,null);
		Dialog dialog = new AlertDialog.Builder(context).setView(dialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (!NetWorkAvailable.isNetworkAvailable(context)) {
							Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
						} else {
							lodingDiaog.show();
							// The plan id is read from the adapter when the user confirms, using
							// the position saved on tap.
							delLocusData(mAdpate.getItem(clickIndex).getId());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}


	private void delLocusData(String id){
		AgreementApi.deleteReceivingPlan(id).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				noDate.setVisibility(View.VISIBLE);
				Toast.makeText(context,"网络不给力",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseBean response, int id) {
				lodingDiaog.cancel();
				if(response.getReturnCode() == 0){
					noDate.setVisibility(View.GONE);
					// After the row is removed, the placeholder follows the remaining count. For
					// example, deleting the only plan leaves 0 rows, so the placeholder is shown.
					mAdpate.removeItem(clickIndex);
					if(mAdpate.getCollectLocusList().size() == 0){
						noDate.setVisibility(View.VISIBLE);
					}else {
						noDate.setVisibility(View.GONE);
					}
				}else {
					noDate.setVisibility(View.VISIBLE);
					Toast.makeText(context,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
