/*
 * A task list screen that loads the user's tasks from the server and shows them in a ListView.
 * When the view is created and a network is available, DataRunnable posts the query on a worker
 * thread, parseJson turns the reply into TaskEntity objects, and the result travels as a Message
 * to handler on the thread that built the fragment. The handler then registers alarms for the
 * tasks and refreshes the adapter. The header holds three filter controls that share one PopMenu,
 * and popMenuMode records which option array that menu is currently showing.
 */
package com.day.likecrm.memo.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.memo.adpate.MemoListAdpate;
import com.day.likecrm.memo.alarm.AlarmHelper;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the {@link MemoListFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class MemoListFragment extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;
	private ListView listView;
	private MemoListAdpate mAdpate;
	private TextView myMemoTV, stateTV, attentionTV;
	private PopMenu popMenu;
	/**
	 * 0 means the shared menu holds items, 1 means it holds stateitems; onClick sets it and the
	 * item listener reads it.
	 */
	private int popMenuMode = 0;
	/**
	 * Flips between 0 and 1 on each tap of the attention header; 0 means the label currently reads
	 * "关注的".
	 */
	private int attentionMode = 0;
	private Context context;
	private ShowRoundProcessDialog lodingDiaog;
	private String[] items = new String[] { "我的", "下属的" };
	private String[] stateitems = new String[] { "未完成的", "已完成的", "全部" };

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment MemoListFragment.
	 */
	public static MemoListFragment newInstance() {
		MemoListFragment fragment = new MemoListFragment();
		return fragment;
	}

	public MemoListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the background thread and the handler, which run outside the fragment
		// callbacks.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_memo_list, container, false);
		initView(view);
		// Without a connection only a toast is shown, and the list keeps the empty adapter made in
		// initView.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new DataRunnable()).start();
			if (lodingDiaog != null) {
				lodingDiaog.show();
			}
		}
		return view;
	}

	private void initView(View view) {
		myMemoTV = (TextView) view.findViewById(R.id.memo_list_myMemoTV);
		stateTV = (TextView) view.findViewById(R.id.memo_list_stateTV);
		attentionTV = (TextView) view.findViewById(R.id.memo_list_attentionTV);
		view.findViewById(R.id.memo_list_myMemo).setOnClickListener(this);
		view.findViewById(R.id.memo_list_state).setOnClickListener(this);
		view.findViewById(R.id.memo_list_attention).setOnClickListener(this);
		popMenu = new PopMenu(context);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		listView = (ListView) view.findViewById(R.id.memo_list_listView);
		// Starts with no data; handler fills it through setSaleBackLobList after a fetch succeeds.
		mAdpate = new MemoListAdpate(context, null);
		listView.setAdapter(mAdpate);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes whichever array the menu was last filled with, so popMenuMode must
			// match that array. For example, after the state header is tapped, position 2 reads
			// "全部". A selection only changes the header label.
			if (popMenuMode == 0) {
				String value = items[position];
				myMemoTV.setText(value);
			} else {
				String value = stateitems[position];
				stateTV.setText(value);
			}
			popMenu.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		// Highlights the tapped header in red and greys out the other two. The first two headers
		// refill and open the shared menu, while the third toggles its own label in place.
		switch (v.getId()) {
		case R.id.memo_list_myMemo:
			myMemoTV.setTextColor(getActivity().getResources().getColor(R.color.red));
			stateTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			attentionTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			popMenu.addItems(items);
			popMenuMode = 0;
			popMenu.showAsDropDown(myMemoTV);
			break;
		case R.id.memo_list_state:
			myMemoTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			stateTV.setTextColor(getActivity().getResources().getColor(R.color.red));
			attentionTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			popMenu.addItems(stateitems);
			popMenuMode = 1;
			popMenu.showAsDropDown(stateTV);
			break;
		case R.id.memo_list_attention:
			myMemoTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			stateTV.setTextColor(getActivity().getResources().getColor(R.color.clent_huise));
			attentionTV.setTextColor(getActivity().getResources().getColor(R.color.red));
			if (attentionMode == 0) {
				attentionTV.setText("全部");
				attentionMode = 1;
			} else {
				attentionTV.setText("关注的");
				attentionMode = 0;
			}
			break;
		}
	}

	/**
	 * Runs off the main thread, so it never touches views; it hands its result to handler as a
	 * Message.
	 */
	private class DataRunnable implements Runnable {

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "task/selectTask.do";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Requests page 1 with a page size of 1000, sorted DESC, with finish set to 2, all
				// fixed in this call.
				params.add(new BasicNameValuePair("finish", "2"));
				params.add(new BasicNameValuePair("sortType", "DESC"));
				params.add(new BasicNameValuePair("pageIndex", String.valueOf(1)));
				params.add(new BasicNameValuePair("pageSize", String.valueOf(1000)));
				String json = client.post_session(url, params);
				// parseJson catches its own errors and returns an empty list, so malformed JSON
				// still arrives as code 200 with no rows. Code 500 is only set when post_session
				// or message setup throws.
				message.what = 200;
				message.obj = parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Returns one TaskEntity per element of returnData when returnCode is 0. Otherwise it returns
	 * an empty list and shows returnMessage. A missing field or a bad number in any record aborts
	 * the loop, keeping only the records parsed before it.
	 */
	private List<TaskEntity> parseJson(String json) {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		try {

			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			String returnMessage = jsonObject.getString("returnMessage");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");

				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					TaskEntity entity = new TaskEntity();
					entity.setCorpId(recordObj.getString("corpId"));
					entity.setEndTime(recordObj.getString("endTime"));
					entity.setStartTime(recordObj.getString("startTime"));
					entity.setfQName(recordObj.getString("fQName"));
					entity.setGroupId(recordObj.getString("groupId"));
					entity.setId(recordObj.getString("id"));
					// percent is read as a string and converted, so a value like "50" becomes
					// 50.0f; a non-numeric value throws and ends parsing.
					entity.setPercent(Float.valueOf(recordObj.getString("percent")));
					entity.setPersonName(recordObj.getString("personName"));
					entity.setFinName(recordObj.getString("finName"));
					entity.setTaskName(recordObj.getString("taskName"));
					entity.setRepetitionPeriod(recordObj.getInt("repetitionPeriod"));
					entity.setRemind(recordObj.getString("remind"));
					entity.setCreateId(recordObj.getString("initiator"));
					list.add(entity);
				}
			} else {
				// Copied to a final local so the anonymous Runnable can capture it.
				final String text = returnMessage;
				// This method runs on the worker thread, so the toast is posted to handler's
				// thread instead of being shown directly.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Built as a field initializer, so it is bound to the looper of the thread that constructs the
	 * fragment. The UI updates below rely on that being the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				@SuppressWarnings("unchecked")
				List<TaskEntity> list = (List<TaskEntity>) msg.obj;
				// Alarms are registered before the adapter is refreshed, for every task in the
				// list, including an empty list.
				AlarmHelper alarmHelper = new AlarmHelper(context);
				alarmHelper.addAllAlarm(list);
				mAdpate.setSaleBackLobList(list);
				mAdpate.notifyDataSetChanged();
				break;
			case 500:
				Toast.makeText(context, "网络不给力", 100).show();
				break;
			}

			// Runs for both result codes, so any loading dialog shown in onCreateView is closed
			// whether the fetch succeeded or failed.
			if (lodingDiaog != null) {
				lodingDiaog.cancel();
			}
		}
	};

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
