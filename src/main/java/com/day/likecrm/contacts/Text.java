/*
 * Sends a username and password to the server's contacts/insert.do endpoint on a background task
 * and shows the server's reply as a toast. execute checks connectivity, opens the progress dialog
 * and hands the list from getParams to DataTask. DataTask parses the JSON reply in doInBackground,
 * then closes the dialog and displays the outcome in onPostExecute. The context and showdg fields
 * are used by both classes, and execute calls showdg.show() without a null check, so both must be
 * set before execute runs.
 */
package com.day.likecrm.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Text {
	
	private Context context;
	private DataTask dataTask;
	private ShowRoundProcessDialog showdg;

	/**
	 * With no network, only a toast is shown and no task starts, so the dialog is never opened.
	 */
	private void execute(String username, String password) {
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接不可用, 请稍后重试",
				Toast.LENGTH_SHORT).show();
		} else {
			showdg.show();
			dataTask = new DataTask();
			dataTask.execute(getParams(username, password));
		}
	}

	/**
	 * Builds the form fields in a fixed order: username first, then password.
	 */
	private List<NameValuePair> getParams(String username, String password) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		return list;
	}

	private class DataTask extends AsyncTask<List<NameValuePair>, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			
			HttpClientUtil client = new HttpClientUtil(context);
			String dataValue = null;
			String url = "contacts/insert.do";
			
			try {
				// Any failure from here on, such as a network error, a missing JSON key or a
				// non-integer returnCode, is caught below and leaves dataValue null if it has not
				// been assigned yet.
				String result = client.post_session(url, params[0]);
				JSONObject jsono = new JSONObject(result);
				String basePath = jsono.getString("basePath");
				String returnMessage = jsono.getString("returnMessage") + "";
		        String returnCode = jsono.getInt("returnCode") + "";
		        // Only this exact message selects returnData; any other message is returned as the
		        // text to display.
		        if(returnMessage.equals("登录成功")){
		        	dataValue = jsono.getString("returnData");
		        	// dataValue is assigned before this parse, so if returnData is not a JSON
		        	// object the exception is caught but the raw string is still returned.
		        	JSONObject data = new JSONObject(dataValue);
		        }
				else{
					dataValue = jsono.getString("returnMessage");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return dataValue;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(showdg != null){
				showdg.cancel();
			}
			// Null and blank results both fall through to the generic server-error toast.
			if (result != null && !StringUtil.isBlank(result)) {
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show();
			}
		}
	}

}
