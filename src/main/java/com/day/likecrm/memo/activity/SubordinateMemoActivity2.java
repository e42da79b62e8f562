/*
 * Shows the memo task list of one subordinate and lets the user switch to another subordinate.
 * onCreate reads an employee id and display name from the launching intent and hosts a
 * MemoMainFragment2 for that id. The title-bar right button fetches the current user's
 * subordinates through MemoApi, parses them in subParseJson and shows them in a grid popup that
 * initSelectPopupWindow builds once. Picking an entry updates the shared empId and subName fields
 * and the title, then hands the new id to the fragment, which reloads. After the first non-empty
 * fetch the popup is cached, so later opens reuse the same subordinate list without a new request.
 */
package com.day.likecrm.memo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.adpate.SelectSubordinateAdpate;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.fragment.MemoMainFragment2;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubordinateMemoActivity2 extends BaseFragmentActivity implements
        View.OnClickListener {
    private Context context;
    /**
     * Created lazily, and only after a fetch that returns subordinates. While it is null, onClick
     * treats the list as not loaded yet and fetches it.
     */
    private PopupWindow selectPopWindow = null;
    private SelectSubordinateAdpate subAdpate;
    /**
     * Id of the subordinate being shown. It starts from the intent extra and is replaced whenever
     * another grid entry is picked.
     */
    private String empId;
    private String subName;
    private TextView titel;
    /**
     * Kept so that a new selection can push its id into the fragment and trigger a reload.
     */
    MemoMainFragment2 fragment;

    private ShowRoundProcessDialog lodingDiaog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_memo2);
        StatusBarUtil.setSystemStatusColor(SubordinateMemoActivity2.this,getResources().getColor(R.color.top_bg_color));
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        // If an extra is missing, the field is null, and string concatenation then makes the title
        // read "null的任务".
        empId = getIntent().getStringExtra("empId");
        subName = getIntent().getStringExtra("subName");
        initView();
    }

    private void initView() {
        titel = (TextView) findViewById(R.id.top_title);
        titel.setText(subName + "的任务");
        TextView ref = (TextView) findViewById(R.id.ref_title);
        ref.setText("选择下属");
        LinearLayout layout = (LinearLayout) findViewById(R.id.top_ref);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(this);

        findViewById(R.id.top_lef).setOnClickListener(this);
        // The fragment starts with the intent's employee id. This same instance receives all later
        // selections.
        fragment = MemoMainFragment2.newInstance(1, empId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                finish();
                break;
            case R.id.top_ref:
                // Fetches on the first press. Because the popup is only built on subData's
                // non-empty success path, an empty or failed result leaves it null, and the next
                // press fetches again.
                if(selectPopWindow==null){
                    lodingDiaog.show();
                    subData();
                }else{
                    // For a cached popup, initSelectPopupWindow skips construction and only dims
                    // the window before the popup is shown.
                    initSelectPopupWindow();
                    selectPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the popup, grid and adapter once. Every call dims the activity window to 0.8, and the
     * dismiss listener restores full opacity, so callers show the popup right after calling this.
     */
    private void initSelectPopupWindow() {
        if (selectPopWindow == null) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
                    context).inflate(R.layout.memo_main_menu_dia2, null);
            GridView listView = (GridView) linearLayout.findViewById(R.id.memo_main_menu_dia2_gridView1);

            subAdpate = new SelectSubordinateAdpate(this);
            listView.setAdapter(subAdpate);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // Dismissing first runs the dismiss listener, which
                                                    // restores the window alpha before the selection is
                                                    // handled.
                                                    selectPopWindow.dismiss();
                                                    // Without a network the choice is discarded, and
                                                    // empId, the title and the fragment keep their
                                                    // previous subordinate.
                                                    if (!NetWorkAvailable
                                                            .isNetworkAvailable(context)) {
                                                        Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        empId = subAdpate.getItem(
                                                                position).getId();
                                                        subName = subAdpate.getItem(
                                                                position).getName();
                                                        titel.setText(subName + "的任务");
                                                        // The id is set before getData so that the reload
                                                        // queries the newly chosen subordinate.
                                                        fragment.setEmpId(empId);
                                                        fragment.getData();
                                                    }
                                                }
                                            }
            );
            // Height is a third of the screen height, so a 1920 px tall screen gives 640 px. The
            // width wraps the grid.
            selectPopWindow = new PopupWindow(linearLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y / 3);

            selectPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            selectPopWindow.setOutsideTouchable(false);
            selectPopWindow.setTouchable(true);
            // Focusable lets the popup take key input such as back, which dismisses it and runs
            // the listener below.
            selectPopWindow.setFocusable(true);
            selectPopWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
        }

        backgroundAlpha(0.8f);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window, so lowering it lets what lies behind the
        // activity show through.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Requests the subordinates of the logged-in user, whose id is read from shared preferences
     * under EMPID. The loading dialog that onClick shows is cancelled on both outcomes.
     */
    private void subData() {
        String userId = (String) SharedPreferencesConfig.config(context).get(
                "EMPID");
        MemoApi.selectEmpId("1", "1000", userId).execute(this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                lodingDiaog.cancel();
                try {
                    List<Partner> sublist = subParseJson(response);
                    // An empty list covers a response with no records as well as one that failed
                    // to parse, because subParseJson catches its own errors.
                    if (sublist.size() > 0) {
                        initSelectPopupWindow();
                        subAdpate.setPartnerList(sublist);
                        subAdpate.notifyDataSetChanged();
                        // The popup is anchored to the title view because the clicked view is not
                        // available in this callback.
                        selectPopWindow.showAtLocation((View) findViewById(R.id.top_title), Gravity.CENTER, 0, 0);
                    } else {
                        Toast.makeText(context, "无下属员工", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Converts the response into Partner objects, and reads records only when returnCode is 0.
     * Malformed JSON or a missing key ends parsing in the catch, returning the entries added
     * before the failure, or an empty list.
     */
    private List<Partner> subParseJson(String json) {
        List<Partner> list = new ArrayList<Partner>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int returnCode = jsonObject.getInt("returnCode");
            jsonObject.getString("returnMessage");
            // basePath is read before returnCode is checked, so a response without it yields an
            // empty list even on success.
            String basepath = jsonObject.getString("basePath");
            if (returnCode == 0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject object = (JSONObject) recordArray.get(i);
                    Partner entity = new Partner();
                    entity.setName(object.getString("personName"));
                    entity.setId(object.getString("personId"));
                    String picUrl = object.getString("headImg");
                    // The relative head image path is prefixed with basePath. A blank path leaves
                    // the head image unset.
                    if (!StringUtil.isBlank(picUrl)) {
                        entity.setHeadImg(basepath + picUrl);
                    }
                    list.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
