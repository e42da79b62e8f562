/*
 * Lets the user send one document to a client or a lead through WeChat, QQ or SMS. The recipient
 * and the file arrive through onActivityResult, from the client/lead popup and the file popup, and
 * are kept in clientId, toOrgType and the adapter's list. The top button checks both, then opens a
 * share popup. Its choice calls sendData, which registers the file on the server and gets back an
 * article id and URL, then shares that URL. If sharing fails, or the popup is cancelled, cancel
 * asks the server to delete the article by articleIdStr, and then the screen closes.
 */
package com.day.likecrm.sendData.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.sendData.View.PopupClientClue;
import com.day.likecrm.sendData.View.PopupSeleteData;
import com.day.likecrm.sendData.View.PopupShareData;
import com.day.likecrm.sendData.adapter.SendDataAdapter;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.FileBean;
import com.day.likecrm.sendData.bean.SendDataBean;
import com.day.likecrm.sendData.event.DataNumEvent;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.view.FullyLinearLayoutManager;
import com.day.likecrm.view.SpaceItemDecoration;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.net.URISyntaxException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendDataActivity extends BaseActivity implements View.OnClickListener {

    private RevealLayout mTopLef;
    private TextView mTopTitle;
    private ImageView mTopAccessory;
    private TextView mTopBtn;
    private LinearLayout mLayoutSelectClient;
    private TextView mTvClientName;
    private RelativeLayout mLayoutAddFlie;
    private RecyclerView mRecyclerView;
    private EditText mEtDataContent;
    private TextView mTvContentNum;

    /**
     * Request codes that onActivityResult uses to tell which screen is returning: local file,
     * online file, client selection and lead selection.
     */
    public static final int NATIVE_DATA = 81996;
    public static final int ONLINE_DATA = 19988;
    public static final int SELECT_CLIENT = 4843;
    public static final int SELECT_CLUE = 66666;
    /**
     * Allowed local file endings, matched case-sensitively by checkFileSuffix, so "report.PDF" is
     * rejected.
     */
    public static String[] accesspryLimit = {".pdf", ".doc"};
    private SendDataAdapter dataAdapter;
    private String clientId = "";
    private TextView mTvFileNum;
    /**
     * Sent to the server as a string with each send and delete, so it must match the kind of id
     * held in clientId.
     */
    private int toOrgType = 0;//标记是客户还是线索 （0初始； 1 线索   2客户）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_data);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Registered before the views exist, so a DataNumEvent delivered on the main thread only
        // arrives after onCreate has finished building them.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the share SDK together with the EventBus unregistration so neither keeps a
        // reference to this destroyed activity.
        UMShareAPI.get(this).release();
    }

    private void initView() {
        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopAccessory = (ImageView) findViewById(R.id.top_accessory);
        mTopBtn = (TextView) findViewById(R.id.top_btn);
        mLayoutSelectClient = (LinearLayout) findViewById(R.id.layout_select_client);
        mTvClientName = (TextView) findViewById(R.id.tv_client_name);
        mLayoutAddFlie = (RelativeLayout) findViewById(R.id.layout_add_flie);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mEtDataContent = (EditText) findViewById(R.id.et_data_content);
        mTvContentNum = (TextView) findViewById(R.id.tv_content_num);

        //显示的标题
        mTopTitle.setText("发资料");

        // The full-height layout manager plus 20px item spacing lets the file list size itself
        // inside the page.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        dataAdapter = new SendDataAdapter(this);
        mRecyclerView.setAdapter(dataAdapter);

        // The accessory icon in the shared top bar is not used on this screen.
        mTopAccessory.setVisibility(View.GONE);
        mTvFileNum = (TextView) findViewById(R.id.tv_file_num);
    }

    private void initData() {

        // May be null when the caller passes no id; the send check uses TextUtils.isEmpty, which
        // treats null and "" alike.
        clientId = getIntent().getStringExtra("clientId");
        String clientName = getIntent().getStringExtra("clientName");
        //标记从那个页面点过来的 1：线索   2：客户
        toOrgType = getIntent().getIntExtra("toOrgType", 0);
        if (!TextUtils.isEmpty(clientName)) {
            mTvClientName.setText(clientName);
        }
    }

    /**
     * Any DataNumEvent just re-reads the adapter count into the label, e.g. "添加文件 (0/1)" after the
     * only file is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteDataEventBus(DataNumEvent bean){

        mTvFileNum.setText("添加文件 (" + dataAdapter.getItemCount() + "/1)");
    }

    @Override
    public void doBack(View view) {

        // When haveShared is set, tells the memo screen to refresh before the normal back handling
        // closes the page.
        if (haveShared) {
            EventBus.getDefault().post(new MemoMessageEvent(""));
        }
        super.doBack(view);
    }

    private void initEvent() {
        mLayoutSelectClient.setOnClickListener(this);
        mLayoutAddFlie.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);

        //监听EditText输入的内容是否超了 50个字符
        mEtDataContent.addTextChangedListener(new TextWatcher() {

            // Keeps the CharSequence seen before the edit; afterTextChanged compares its length
            // with the 50-character cap.
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position after the edit decides which character gets removed when the
                // cap is exceeded.
                editStart = mEtDataContent.getSelectionStart();
                editEnd = mEtDataContent.getSelectionEnd();
                // 判断是否超出限制，并提示消息
                if (temp.length() > charMaxNum) {
                    ToastUtil.showToast(SendDataActivity.this, "输入的字数已经超过了限制");
                    // Deletes from one before the cursor start to the cursor end, removing the
                    // character just typed, then writes the text back and resets the cursor.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtDataContent.setText(s);
                    mEtDataContent.setSelection(tempSelection);
                } else {
                    //TextView显示已输入字数
                    mTvContentNum.setText(s.toString().length() + "/" + charMaxNum);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share SDK first, so its share callbacks can complete even
        // when the request code belongs to it rather than to this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //选取本地文件
        if (resultCode == RESULT_OK && requestCode == NATIVE_DATA) {
            String path = "";
            try {
                //将得到的URI转换为String
                path = com.day.likecrm.util.AccessoryUtils.getPath(this, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            if (path == null) {
                ToastUtil.showToast(this, "不支持该文件类型");
                return;
            }
            File file = new File(path);
            String fileName = file.getName();
            if (checkFileSuffix(fileName)) {
                // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a larger file is refused
                // before anything is added.
                if (file.length() > 1024 * 1024 * 20) {
                    ToastUtil.showToast(this, "文件大小不能超过20M");
                    return;
                }
                FileBean fileBean = new FileBean();
                fileBean.setLocation(file.getAbsolutePath());
                fileBean.setName(file.getName());
                // Takes the text after the last dot, e.g. "/sdcard/docs/report.pdf" gives "pdf".
                fileBean.setSuffix(path.substring(path.lastIndexOf(".") + 1));
                // Type 2 marks a file picked from the device; online files arrive already filled
                // in by the picking screen.
                fileBean.setType(2);
                if (fileBean != null) {
                    // Hands the file to the adapter, whose item count then drives the "x/1" label.
                    dataAdapter.setFlieBean(fileBean);
                    mTvFileNum.setText("添加文件 (" + dataAdapter.getItemCount() + "/1)");
                    ToastUtil.showToast(this, "添加文件成功");
                } else {
                    ToastUtil.showToast(this, "获取文件失败");
                }
            } else {
                ToastUtil.showToast(this, "不支持该文件类型");
            }
        }
        else if (requestCode == SELECT_CLIENT && resultCode == RESULT_OK) {
            //获取选择的客户
            SaleClient sale = (SaleClient) data.getSerializableExtra("sale");
            if (sale != null) {
                // The numeric client id is turned into a string so it shares the same field as a
                // lead id.
                clientId = sale.getClientId() + "";
                mTvClientName.setText(sale.getClientName());
                mTvClientName.setVisibility(View.VISIBLE);
                //添加 表示从客户页面进来的
                toOrgType = 2;
            }

        }
        //取到的是线上数据
        else if(requestCode == ONLINE_DATA && resultCode == RESULT_OK){
            FileBean fileBean = (FileBean) data.getSerializableExtra("data");
            // An online file is accepted only when it carries a non-empty id; otherwise the list
            // is left unchanged.
            if(!TextUtils.isEmpty(fileBean.getId())){
                dataAdapter.setFlieBean(fileBean);
                mTvFileNum.setText("添加文件 (" + dataAdapter.getItemCount() + "/1)");
            }
        }
        //获取线索
        else if(requestCode == SELECT_CLUE && resultCode == RESULT_OK){
            // A lead result carries the id and company name as plain string extras rather than a
            // serialized object.
            clientId=data.getStringExtra("id");
            mTvClientName.setText(data.getStringExtra("companyName"));
            mTvClientName.setVisibility(View.VISIBLE);
            //添加 表示从线索页面过来的
            toOrgType = 1;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_client:
                //选择客户
                PopupClientClue popupClientClue=new PopupClientClue(this);
                popupClientClue.show(mTopTitle);
                break;
            case R.id.layout_add_flie:
                KeyBoardUtil.closeKeybord(this);
                //添加资料
                PopupSeleteData popupSeleteData = new PopupSeleteData(this, dataAdapter.getList());
                popupSeleteData.show(mTopLef);
                break;

            case R.id.top_btn:
                //点击发送
                if (TextUtils.isEmpty(clientId)) {
                    ToastUtil.showToast(this, "请选择发送对象");
                    return;
                }
                if (dataAdapter.getList().size() == 0) {
                    ToastUtil.showToast(this, "至少添加1份文件");
                    return;
                }
               //关闭键盘
                closeKeyboard();
                // The share popup is built once and reused. Its listener reads clientId, toOrgType
                // and articleIdStr from the activity when clicked, so later changes are seen.
                if (shareDataPopwindow == null) {
                    shareDataPopwindow = new PopupShareData(this);
                    shareDataPopwindow.setListener(new PopupShareData.OnClickShaer() {
                        @Override
                        public void shareQQ() {
                            //分享到QQ
                            sendData(2);
                            shareDataPopwindow.cancel();
                        }

                        @Override
                        public void shareWechat() {
                            //分享到WECHAT
                            sendData(1);
                            shareDataPopwindow.cancel();
                        }

                        @Override
                        public void shareMessage() {
                            //发送短信
                            sendData(3);
                            shareDataPopwindow.cancel();
                        }

                        @Override
                        public void cancel() {
                            // Asks the server to delete articleIdStr, which is "" unless an
                            // earlier send succeeded; cancel closes the page in every case.
                            SendDataActivity.this.cancel(clientId, toOrgType, articleIdStr);
                            shareDataPopwindow.cancel();
                        }
                    });
                }
                shareDataPopwindow.show(mTopBtn);
                break;
        }

    }

    private void shareText(SHARE_MEDIA share_type, String url) {

        String content = mEtDataContent.getText().toString();
        // An empty message is replaced by a default greeting, the same one sendData uses for SMS.
        if(TextUtils.isEmpty(content)){
            content = "您好，这是给您发送资料链接。请您垂阅。有问题我们随时沟通";
        }
        UMImage thumb = new UMImage(this, R.drawable.send_data_icon);
        // Shares a link card with a fixed title and icon; shareListener decides what happens next.
        new ShareAction(this).withTitle("文件链接")
                .withText(content)
                .withMedia(thumb)
                .setPlatform(share_type)
                .withTargetUrl(url)
                .setCallback(shareListener)
                .share();
    }

    //定义分享监听回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A completed share and a cancelled share both close the page. The server record made
            // by sendData is kept in both cases.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String message = t.getMessage();
            // Only this exact SDK message for a missing app gives an install prompt, and only for
            // WEIXIN or QQ; any other error shows a generic failure.
            if ("错误码：2008 错误信息：没有安装应用".equals(message)) {
                if ("WEIXIN".equals(platform.name())) {
                    ToastUtil.showToast(SendDataActivity.this, "请安装微信");
                }
                if ("QQ".equals(platform.name())) {
                    ToastUtil.showToast(SendDataActivity.this, "请安装QQ");
                }
            }else{
                ToastUtil.showToast(SendDataActivity.this, "分享失败");
            }
            //失败 通知服务删除数据
            cancel(clientId,toOrgType,articleIdStr);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            finish();
        }
    };

    /**
     * Returns true at the first allowed ending that matches; an empty name matches none and
     * returns false.
     */
    public boolean checkFileSuffix(String currentFileName) {
        boolean sonpicture = false;
        for (String suffix : accesspryLimit) {
            if (currentFileName.endsWith(suffix)) {
                sonpicture = true;
                break;
            }
        }
        return sonpicture;
    }

    PopupShareData shareDataPopwindow;
    private String articleIdStr = "";
    boolean haveShared =false;
    /**
     * Shows loading, uploads the recipient, file list, channel code and recipient kind, and hides
     * loading on both error and response. It only shares when returnCode is 0; otherwise it shows
     * the server's message.
     */
    public void sendData(final int type) {
        showLoading();
        SendDataApi.sendFlie(clientId, dataAdapter.getList(), type + "",toOrgType+"").execute(this, new GenericsCallback<SendDataBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(SendDataActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(final SendDataBean response, int id) throws Exception {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    //发送到服务器成功通知刷新动态列表
                    EventBus.getDefault().post(new RecordListRefEvent("", ""));
                    //刷新自己备忘录
                    EventBus.getDefault().post(new MemoMessageEvent(""));
                    // Only the first returned entry is used, for both the article id needed by
                    // cancel and the link to share.
                    SendDataBean.ReturnDataBean bean = response.getReturnData().get(0);
                    //发送失败取消用
                    articleIdStr = bean.getArticleId();
                    String url = bean.getUrl();
                    if (type == 1) {//微信
                        shareText(SHARE_MEDIA.WEIXIN, url);
                    } else if (type == 2) {//QQ
                        shareText(SHARE_MEDIA.QQ, url);
                    } else if (type == 3) {//短信
                        String content = mEtDataContent.getText().toString();
                        if(TextUtils.isEmpty(content)){
                            content = "您好，这是给您发送资料链接。请您垂阅。有问题我们随时沟通";
                        }
                        // SMS has no share callback, so the message text plus the URL on a new
                        // line is handed to the SMS app and the page closes at once.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(content);
                        buffer.append("\n" + url);
                        Uri uri = Uri.parse("smsto:");
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", buffer.toString());
                        startActivity(it);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(SendDataActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    // 取消删除用
    private void cancel(String clientId, int type, String articleIds) {
        SendDataApi.delArticle(clientId, type, articleIds).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                finish();//防止出错了，关闭页面出不来
            }

            @Override
            public void onResponse(BaseBean response, int id) throws Exception {
                EventBus.getDefault().post(new RecordListRefEvent("", ""));

                finish();
            }
        });
    }
}
