/*
 * Shows the details of a message passed in through the intent extra "messagedata". The int extra
 * "type" chooses one of three variants: 0 for information, 1 for an announcement, 2 for a system
 * announcement. Each variant shows the title, the time and the HTML content in a WebView. Type 0
 * also asks the server whether the user has favourited the item and lets the star icon toggle that
 * state through houseZx. Type 1 shows read and unread counts that open RemindPersonActivity when
 * tapped.
 */
package com.day.likecrm.remind.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.remind.api.RemindApi;
import com.day.likecrm.remind.bean.NewMessageData;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounDetailsActvity extends BaseActivity {
    
    /**页面标题**/
    private TextView top_title;
    /**抬头名称**/
    private TextView tv_title_name;
    /**公告发送时间**/
    private TextView tv_announ_time;
    /**公告阅读人数**/
    private TextView tv_read_num;
    /**公告内容**/
    private WebView webView;
    private ImageView infor_scimage;
    /** 网络请求 */
    private HttpClientUtil httpClientUtil;
    /** 加载对话框 */
    private ShowRoundProcessDialog dialog;
    private NewMessageData data;
    /**
     * Favourite state: 0 means not favourited, 1 means favourited. getDetail sets it from the
     * server, and a successful houseZx flips it.
     */
    private int isSC = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announ_details);
        StatusBarUtil.setSystemStatusColor(this,
                getResources().getColor(R.color.top_bg_color));


        // Views and the dialog must exist before initData fills them, and initEvent comes last
        // because its listeners read data.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        dialog=new ShowRoundProcessDialog(this);
        dialog.show();
        httpClientUtil = new HttpClientUtil(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_announ_time = (TextView) findViewById(R.id.tv_announ_time);
        tv_read_num = (TextView) findViewById(R.id.tv_read_num);
        webView = (WebView) findViewById(R.id.tv_announ_content);
        top_title = (TextView) findViewById(R.id.top_title);
        infor_scimage=(ImageView)findViewById(R.id.infor_scimage);
    }

    private void initData( ) {
        // The extra is required: without it data is null and the first getter throws. A missing
        // type defaults to 0. Any type other than 0–2 leaves the title and visibility as the
        // layout defines them.
        data= (NewMessageData) getIntent().getSerializableExtra("messagedata");
        int type=getIntent().getIntExtra("type",0);
        if(type==0){
        top_title.setText("资讯");
        tv_read_num.setVisibility(View.GONE);
        infor_scimage.setVisibility(View.VISIBLE);
            getDetail(""+data.getBillId());
        }else  if(type==1){
            top_title.setText("公告");
            tv_read_num.setVisibility(View.VISIBLE);
            infor_scimage.setVisibility(View.GONE);
            tv_read_num.setText(data.getReadNum() + "人阅读," + data.getUnReadNum() + "人未阅读");
        }else  if(type==2){
            top_title.setText("系统公告");
            tv_read_num.setVisibility(View.GONE);
            infor_scimage.setVisibility(View.GONE);
            tv_read_num.setText(data.getReadNum() + "人阅读," + data.getUnReadNum() + "人未阅读");
        }
        tv_title_name.setText(data.getTitle());
        tv_announ_time.setText(data.getCreateTime());
        initWebView();
        //设置网页html
        String html = getHtml(data.getContent());
        // 加载HTML页面,注意：html是通过拼接得到的
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // The dialog is closed as soon as the local content is loaded. It does not wait for
        // getDetail's response, which cancels the dialog again on completion.
        dialog.cancel();
    }

    private void initEvent() {
        //阅读人数点击事件
        tv_read_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AnnounDetailsActvity.this,RemindPersonActivity.class);
                intent.putExtra("noticeId",""+data.getBillId());
                intent.putExtra("corpId",""+data.getCorpId());
                startActivity(intent);
            }
        });
        //收藏资讯
        infor_scimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String va;
                // "1" requests a favourite and "2" removes it, chosen from the current isSC value.
                if(isSC==0){//去收藏
                    va="1";
                }else{//取消收藏
                    va="2";
                }
                houseZx(""+data.getBillId(),getUserId_2(),va);
            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
    }

    private String getHtml(String str) {
        // Wraps the raw content in fixed markup that forces every image to 320px wide and lets
        // long words wrap.
        String html = "<html><head> <style>img{width:320px !important;}</style><body width=320px style=\"word-wrap:break-word; font-family:Arial\">"
                + str + "</body></head></html>";
        return html;
    }

    /**
     * 资讯收藏
     * @param informationId
     * @param userId
     * @param type 1 :收藏 2:取消收藏
     */
    public void houseZx(String informationId,String userId,String type){
        RemindApi.houseZx(informationId,userId,type).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                Toast.makeText(AnnounDetailsActvity.this,"网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                dialog.cancel();
                // A zero returnCode flips both isSC and the icon. Any other code gives the same
                // failure toast, whether the user was adding or removing.
                if(response.getReturnCode()==0){
                    if(isSC==0) {
                        isSC=1;
                        infor_scimage.setImageResource(R.drawable.information_but_collect_sel);
                        ToastUtil.showToast(AnnounDetailsActvity.this,"收藏成功");
                    }else{
                        isSC=0;
                        infor_scimage.setImageResource(R.drawable.information_but_uncollect_def);
                        ToastUtil.showToast(AnnounDetailsActvity.this,"取消收藏成功");
                    }
                }else{
                    ToastUtil.showToast(AnnounDetailsActvity.this,"收藏失败");
                }
            }
        });
    }

    public void getDetail(String informationId) {
        dialog.show();
        // Unlike getUserId_2, the stored id is sent here without substitution.
        String userId = (String) SharedPreferencesConfig.config(this).get(
                InterfaceConfig.USERID);
        RemindApi.getDetail(informationId,userId).execute(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                Toast.makeText( AnnounDetailsActvity.this,"网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    // Only a returnCode of "0" changes state. Otherwise isSC keeps its previous
                    // value.
                    if( jsonObject.getString( "returnCode" ).equals( "0" ) ) {

                        JSONArray returnData = jsonObject.getJSONArray( "returnData" );
                        // An empty returnData makes getJSONObject(0) throw, and that case ends in
                        // the catch toast below.
                        JSONObject object = returnData.getJSONObject( 0 );
                        // A userId other than "0" in the first record marks the item as already
                        // favourited.
                        if( !object.getString( "userId" ).equals( "0" ) ) {
                            isSC=1;
                            infor_scimage.setImageResource(R.drawable.information_but_collect_sel);
                        }else{
                            isSC=0;
                        }
                    }
                }catch(JSONException e){
                    Toast.makeText( AnnounDetailsActvity.this,"网络不给力",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the stored user id, replacing "888888" with "0". A stored id is required, because a
     * missing one makes equals throw.
     */
    public String getUserId_2(){
        Map<String, String> map = SharedPreferencesConfig
                .config(getBaseContext());
        String str= map.get( InterfaceConfig.USERID );
       if(str.equals("888888")){
           str="0";
       }
        return str;
    }

}
