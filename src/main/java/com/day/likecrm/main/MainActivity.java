/*
 * Hosts the main screen, where three tab labels swap one of three fragments into a content frame.
 * A plus button opens a twelve-item shortcut menu that launches creation screens, and one of its
 * items opens a second three-item menu that picks a daily, weekly or monthly log. On creation it
 * fetches a record count and unread-menu flags from the server to drive two badge views, and while
 * registered it also receives the same data through EventBus events. It also checks the server
 * version, shows an optional or a non-cancellable update dialog, downloads the package to external
 * storage, checks its package name and signatures against the installed app, and starts the
 * installer. onActivityResult routes the results of the launched screens, the photo helper and the
 * installer by request code.
 */
package com.day.likecrm.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.agreement.activity.AddCollectLocusActivity;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.analysis.utils.NotificationHelp;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.clue.AddClueActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.AddContactActivity;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.main.animation.PopMenu;
import com.day.likecrm.main.animation.PopMenuItem;
import com.day.likecrm.main.animation.PopMenuItemListener;
import com.day.likecrm.main.animation.PopMenuItemListenerTwo;
import com.day.likecrm.main.animation.PopMenuTwo;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.main.entity.RecordMessageTotalEntity;
import com.day.likecrm.main.entity.UnreadMenuBean;
import com.day.likecrm.main.entity.UpEntity;
import com.day.likecrm.main.event.RecordMessageEvent;
import com.day.likecrm.main.event.WorkNewEvent;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.view.PhotoUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.AddOpportunityActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.remind.fragment.RemindMianFragment;
import com.day.likecrm.sign.SignInActivity;
import com.day.likecrm.spectaculars.fragment.SpectacularsFragment;
import com.day.likecrm.spectaculars.utils.VersionUtil;
import com.day.likecrm.view.CircleView;
import com.day.likecrm.view.ReleanceContactsDialog;
import com.day.likecrm.work.fragment.WorkFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, PhotoUtil.SystemPhotoGet {
    /**
     * The three tab fragments are created once in initView and reused by selectItem, so switching
     * tabs replaces the frame with the same instances rather than new ones.
     */
    private Fragment spectacularsFragment;
    private Fragment remindMianFragment;
    private Fragment workFragment;
    private TopMenuPopWindow topPopWindow;
    private PhotoUtil mPhotoUtil;
    /**
     * Config values are read once in onCreate; only the PICURL entry is taken from this map here.
     */
    private Map<String, String> map;
    private String userHeadImgUrl;
    private String[] content;
    private int[] image;
    private TextView boardTV;
    private TextView messageTV;
    private TextView workTV;
    private ImageView newWorkImg;
    private CircleView recordNum;
    private ImageLoader imageLoader;
    private RevealLayout relativeLayout2;
    private NotificationHelp notificationHelp;
    /**
     * Filled by checkVerson only when the server reports a newer version, then read by the update
     * dialogs and by download.
     */
    private String mDesc, mDownloadUrl, mVersionName;
    /**
     * currentPage holds the tab last chosen through onClick (0 board, 1 message, 2 work), so
     * onActivityResult can rebuild that same tab; mVersionCode holds the server version converted
     * to an int.
     */
    private int mVersionCode, currentPage = 0;
    /**
     * Taken from the "login" intent extra and handed to SpectacularsFragment when it is created.
     */
    private boolean fromLogin = false;
    /**
     * Built once in initAddPop; onClick shows it only when it exists and is not already showing.
     */
    private PopMenu mPopMenu;
    private PopMenuTwo mPopMenuRecord;

    /**
     * Maps a top-menu position to an action: 0 opens a new record, 1 opens a memo for request 1000
     * so its result rebuilds the current tab, 2 loads sale stages and then shows the photo
     * chooser. The popup is dismissed after every position, including unknown ones.
     */
    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                Intent intent = new Intent(MainActivity.this, NewRecordActivity.class);
                startActivity(intent);
            } else if (position == 1) {
                Intent intent = new Intent(MainActivity.this, AddMemoActivity.class);
                startActivityForResult(intent, 1000);
            } else if (position == 2) {
                BaseData.getInstance(MainActivity.this).getSaleStageList();
                mPhotoUtil.show();
            }
            topPopWindow.dismiss();
        }
    };
    /**
     * Set to true only when the forced-update dialog is shown.
     */
    private boolean mustUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering before any request is made lets events posted while the screen lives reach
        // the two subscriber methods; onDestroy unregisters.
        EventBus.getDefault().register(this);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        BaseData.getInstance(getApplicationContext());
        // Must be read before initView, which passes it into SpectacularsFragment.newInstance.
        fromLogin = getIntent().getBooleanExtra("login", false);
        map = SharedPreferencesConfig.config(this);
        imageLoader = ImageLoader.getInstance();
        // The image loader is initialised here with default settings before any image work on this
        // screen.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        userHeadImgUrl = map.get("PICURL");
        initView();
        // On a fresh start the board tab is shown; after recreation the fragment manager brings
        // back the fragment it had, so no tab is forced.
        if (savedInstanceState == null) {
            selectItem(0);
        }
        // PhotoUtil receives the saved state and this activity as its callback, so its getPHO and
        // getPIC requests land in this class.
        mPhotoUtil = new PhotoUtil(this, savedInstanceState, this);
        notificationHelp = new NotificationHelp(MainActivity.this);
        initAddPop();
        initAddPopRecord();
        // The version check and both badge requests run on every creation of the screen.
        checkVerson();
        getRecordNum();
        getWorkNew();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the shared BaseData instance held in its static field once this screen is
        // destroyed.
        BaseData.mBaseData = null;
    }

    /**
     * Delivered on the main thread so the badge can be changed directly; a positive count shows
     * the badge with that number, zero or a negative count hides it, the same rule getRecordNum
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordMessageEvent event) {
        if (event.getNum() > 0) {
            recordNum.setVisibility(View.VISIBLE);
            recordNum.setNotifiText(event.getNum());
        } else {
            recordNum.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the work dot when any of CUSTOM, OPPORTUNITY, CONTACTS or CONTRACT is exactly "1",
     * tested in that order; null or any other value counts as nothing new. Example: CUSTOM null,
     * OPPORTUNITY "0", CONTACTS "1" makes the dot visible. Unlike getWorkNew it ignores the return
     * code and saves no config flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkNewEvent(WorkNewEvent event) {
        UnreadMenuBean totalEntity = event.getTotalEntity();
        if (totalEntity.getReturnData().getCUSTOM() != null
                && totalEntity.getReturnData().getCUSTOM().equals("1")) {
            newWorkImg.setVisibility(View.VISIBLE);
        } else if (totalEntity.getReturnData().getOPPORTUNITY() != null
                && totalEntity.getReturnData().getOPPORTUNITY().equals("1")) {
            newWorkImg.setVisibility(View.VISIBLE);
        } else if (totalEntity.getReturnData().getCONTACTS() != null
                && totalEntity.getReturnData().getCONTACTS().equals("1")) {
            newWorkImg.setVisibility(View.VISIBLE);
        } else if (totalEntity.getReturnData().getCONTRACT() != null
                && totalEntity.getReturnData().getCONTRACT().equals("1")) {
            newWorkImg.setVisibility(View.VISIBLE);
        } else {
            newWorkImg.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The sign-in layout gets a click listener but starts hidden, so its onClick case fires
        // only once something makes it visible.
        relativeLayout2 = (RevealLayout) findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(this);
        relativeLayout2.setVisibility(View.GONE);
        findViewById(R.id.relativeLayout3).setOnClickListener(this);
        boardTV = (TextView) findViewById(R.id.main_board_tv);
        boardTV.setOnClickListener(this);
        messageTV = (TextView) findViewById(R.id.main_message_tv);
        messageTV.setOnClickListener(this);
        workTV = (TextView) findViewById(R.id.main_work_tv);
        workTV.setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);
        // The record badge stays hidden until a positive count arrives from getRecordNum or a
        // RecordMessageEvent.
        recordNum = (CircleView) findViewById(R.id.cv_record_num);
        recordNum.setVisibility(View.GONE);
        // The board tab starts selected to match selectItem(0) in onCreate.
        boardTV.setSelected(true);
        messageTV.setSelected(false);
        workTV.setSelected(false);
        newWorkImg = (ImageView) findViewById(R.id.main_work_news);
        spectacularsFragment = SpectacularsFragment.newInstance(fromLogin);
        remindMianFragment = new RemindMianFragment();
        workFragment = WorkFragment.newInstance();
    }

    /**
     * Without a network a toast is shown and no request is sent; request errors are ignored, so
     * the badge keeps whatever state it had.
     */
    public void getRecordNum() {
        if (!NetWorkAvailable.isNetworkAvailable(MainActivity.this)) {
            ToastUtil.showToast(MainActivity.this, "网络连接失败，请重试");
        } else {
            MainApi.selectTotal().execute(MainActivity.this, new GenericsCallback<RecordMessageTotalEntity>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(RecordMessageTotalEntity totalEntity, int id) {
                    // The badge is shown only for a non-null reply with return code 0 and a count
                    // above zero; every other reply hides it.
                    if (totalEntity != null && totalEntity.getReturnCode() == 0 && totalEntity.getReturnData() > 0) {
                        recordNum.setVisibility(View.VISIBLE);
                        recordNum.setNotifiText(totalEntity.getReturnData());
                    } else {
                        recordNum.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Unlike getRecordNum, being offline skips the request silently, with no toast.
     */
    private void getWorkNew() {
        if (NetWorkAvailable.isNetworkAvailable(MainActivity.this)) {
            MainApi.queryUnreadMenu().execute(MainActivity.this, new GenericsCallback<UnreadMenuBean>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(UnreadMenuBean totalEntity, int id) {
                    if (totalEntity == null) {
                        return;
                    }
                    // Only a reply with return code 0 changes anything; other codes leave the dot
                    // and the config untouched.
                    if (totalEntity.getReturnCode() == 0) {
                        if (totalEntity.getReturnData().getCUSTOM() != null
                                && totalEntity.getReturnData().getCUSTOM().equals("1")) {
                            newWorkImg.setVisibility(View.VISIBLE);
                        } else if (totalEntity.getReturnData().getOPPORTUNITY() != null
                                && totalEntity.getReturnData().getOPPORTUNITY().equals("1")) {
                            newWorkImg.setVisibility(View.VISIBLE);
                        } else if (totalEntity.getReturnData().getCONTACTS() != null
                                && totalEntity.getReturnData().getCONTACTS().equals("1")) {
                            newWorkImg.setVisibility(View.VISIBLE);
                        } else if (totalEntity.getReturnData().getCONTRACT() != null
                                && totalEntity.getReturnData().getCONTRACT().equals("1")) {
                            newWorkImg.setVisibility(View.VISIBLE);
                        } else {
                            // The three permission flags are saved only on this branch, when no
                            // unread flag is "1"; when any unread flag is set they keep their
                            // previously stored values.
                            SharedPreferencesConfig.saveConfig(MainActivity.this, "is_quote", totalEntity.getReturnData().getIsQuote());
                            SharedPreferencesConfig.saveConfig(MainActivity.this, "haspool", totalEntity.getReturnData().getHasPool());
                            SharedPreferencesConfig.saveConfig(MainActivity.this, "has_highsea", totalEntity.getReturnData().getHasHighsea());
                            newWorkImg.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Position 0 picks the board fragment, 1 the message fragment and any other value the work
     * fragment. replace leaves exactly one fragment in content_frame, and commitAllowingStateLoss
     * commits even when the activity state has already been saved, where commit() would throw.
     */
    public void selectItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = spectacularsFragment;
        } else if (position == 1) {
            fragment = remindMianFragment;
        } else {
            fragment = workFragment;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * save data to out state
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The three tab cases keep the highlighted label, the shown fragment and currentPage in step;
     * relativeLayout2 opens sign-in and relativeLayout3 opens the shortcut menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView2:
                Intent myself = new Intent(this, MyselfCenterActitity.class);
                startActivity(myself);
                break;
            case R.id.main_board_tv:
                setLeftSelectedBG(v.getId());
                selectItem(0);
                currentPage = 0;
                break;
            case R.id.main_message_tv:
                setLeftSelectedBG(v.getId());
                selectItem(1);
                currentPage = 1;
                break;
            case R.id.main_work_tv: // 工作
                setLeftSelectedBG(v.getId());
                selectItem(2);
                currentPage = 2;
                break;
            case R.id.relativeLayout2: // 签到
                Intent signInintent = new Intent(getApplicationContext(), SignInActivity.class);
                startActivity(signInintent);
                break;
            case R.id.relativeLayout3: // 加号
                if (mPopMenu != null && !mPopMenu.isShowing()) {
                    mPopMenu.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves exactly one of the three tab labels selected; any other id changes nothing.
     */
    private void setLeftSelectedBG(int id) {
        switch (id) {
            case R.id.main_board_tv:
                boardTV.setSelected(true);
                messageTV.setSelected(false);
                workTV.setSelected(false);
                break;
            case R.id.main_message_tv:
                boardTV.setSelected(false);
                messageTV.setSelected(true);
                workTV.setSelected(false);
                break;
            case R.id.main_work_tv:
                boardTV.setSelected(false);
                messageTV.setSelected(false);
                workTV.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * The camera writes into the file Uri supplied by PhotoUtil, and request code 222 is handled
     * in onActivityResult through addPHOUser.
     */
    @Override
    public void getPHO() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUtil.getmFileUri());
        startActivityForResult(intent, 222);
    }

    /**
     * Opens the gallery picker; the chosen image returns under request code 111 and is passed to
     * addPICUser.
     */
    @Override
    public void getPIC() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1000, 1001 and 1111 rebuild the current tab only on RESULT_OK, while 55
        // rebuilds it whenever the work tab is current, whatever the result code.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            selectItem(currentPage);
        }
        else if (requestCode == 1001 && resultCode == RESULT_OK) {
            selectItem(currentPage);
        }
        else if (requestCode == 1111 && resultCode == RESULT_OK) {
            selectItem(currentPage);
        }
        else if (requestCode == 55 && currentPage == 2) {
            selectItem(currentPage);
        }

        // Camera (222) and gallery (111) results are handed to PhotoUtil only on RESULT_OK; a
        // cancelled capture does nothing.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            mPhotoUtil.addPHOUser();
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            mPhotoUtil.addPICUser(data);
        }

        // Request 0 is the installer started by download; on OK its notification is cleared. Every
        // other combination, including returns from the memo, customer and photo screens, runs the
        // version check again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Logger.d(resultCode);
            notificationHelp.cancelNotification();
        } else {
            checkVerson();
        }
        // Request 10000 carries a "flag" extra: 111 routes the data as a picked image, 222 as a
        // camera shot, and a missing flag (-1) does nothing.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            int flag = data.getIntExtra("flag", -1);
            if (flag == 111) {
                mPhotoUtil.addPICUser(data);
            } else if (flag == 222) {
                mPhotoUtil.addPHOUserFromNewCamera(data);
            }
        }

        // Request 1002 comes from the customer shortcut; the created client's id and name from the
        // result open the related-contacts dialog.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            ReleanceContactsDialog dialog = new ReleanceContactsDialog(this,data.getStringExtra("clientId"),data.getStringExtra("clientName"));
            dialog.show();
        }
    }

    protected void showUpdateDailog() {
        // 对话框是依赖于activity的
        // 如果传入getApplicationContext()，对话框无法启动
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title and the HTML-rendered message come from the fields checkVerson filled just
        // before calling this; the negative button and cancelling only close the dialog.
        builder.setTitle("最新版本:" + mVersionName);
        builder.setMessage(Html.fromHtml(mDesc)); // 由于UPDATA是textview所以可解析，html代码
        // 设置正面按钮
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("立即更新");
                download();
            }
        });
        // 设置反面按钮
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 监听对话框取消的事件
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    protected void showUpdateMust() {
        // 对话框是依赖于activity的
        // 如果传入getApplicationContext()，对话框无法启动
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Same content as the optional dialog, but it cannot be cancelled and offers only the
        // update button.
        builder.setTitle("最新版本:" + mVersionName);
        builder.setMessage(Html.fromHtml(mDesc)); // 由于UPDATA是textview所以可解析，html代码
        // 点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        // 设置正面按钮
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("立即更新");
                download();
            }
        });
        builder.show();
    }

    // 下载更新
    protected void download() {
        // 判断sdcard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The package always goes to the same fixed name at the root of external storage.
            String target = Environment.getExternalStorageDirectory() + "/update.apk";
            HttpUtils utils = new HttpUtils();
            // mDownloadUrl 是下载路径URL
            utils.download(mDownloadUrl, target, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    notificationHelp.settingBuilder("正在下载", "爱尚理客", "正在下载爱尚理客");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Progress is computed in long before the int cast, e.g. 512 of 2048 bytes
                    // gives 100 * 512 / 2048 = 25 percent.
                    notificationHelp.setNotify1((int) (100 * current / total));
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // 下载成功执行的方法
                    System.out.println("下载成功");
                    // A missing file, or one whose package name or signatures differ from the
                    // running app, is deleted and reported as a failed download before anything is
                    // installed.
                    if (responseInfo.result == null || !isSignedLikeThisApp(responseInfo.result)) {
                        if (responseInfo.result != null) {
                            responseInfo.result.delete();
                        }
                        ToastUtil.showToast(MainActivity.this, "下载失败!");
                        notificationHelp.cancelNotification();
                        return;
                    }
                    notificationHelp.downCom("下载完成", "爱尚理客", "下载完成", responseInfo.result);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);// category是intent的一个附加信息字段
                    intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
                    // Started with request code 0 so that onActivityResult can clear the download
                    // notification when the installer returns RESULT_OK.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    ToastUtil.showToast(MainActivity.this, "下载失败!");
                    notificationHelp.cancelNotification();
                }
            });
        } else {
            ToastUtil.showToast(MainActivity.this, "没有找到sdcard!");
        }
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        try {
            // Reads the archive's package info with its signatures; an unreadable archive, no
            // signatures or a different package name all return false before the installed app is
            // queried.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so any
            // difference in count, order or content rejects the package.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void checkVerson() {
        // Errors are only logged; no dialog appears and the fields stay as they were.
        MainApi.version().execute(MainActivity.this, new GenericsCallback<UpEntity>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d(e.toString());
            }

            @Override
            public void onResponse(UpEntity response, int id) {
                if (response != null && response.getReturnCode() == 0) {
                    if (response.getReturnData() != null) {
                        mVersionCode = VersionUtil.versionName2Int(response.getReturnData().getEditionId());
                        // Both versions go through VersionUtil.versionName2Int and the dialog
                        // appears only when the installed value is strictly lower than the server
                        // value; an equal or higher installed version does nothing.
                        if (VersionUtil.versionName2Int(VersionUtil.getVersionName(MainActivity.this)) < mVersionCode) {
                            // 需要更新
                            mDownloadUrl = response.getBasePath() + "/" + response.getReturnData().getEditionUrl();
                            mDesc = response.getReturnData().getEditionContent();
                            mVersionName = response.getReturnData().getEditionTitle();
                            // 判断是否强制更新
                            if (response.getReturnData().getIsMust() == 0) {
                                // 不强制更新
                                showUpdateDailog();
                            } else {
                                // 强制更新
                                mustUp = true;
                                showUpdateMust();
                            }
                        }
                    }
                }
            }
        });

    }

    private void initAddPop() {
        // Item positions follow the order of addMenuItem, 0 through 11, and the switch below
        // relies on that order.
        mPopMenu = new PopMenu.Builder().attachToActivity(MainActivity.this)
                .addMenuItem(new PopMenuItem("客户", getResources().getDrawable(R.drawable.new_customer_short_cut)))
                .addMenuItem(new PopMenuItem("外勤", getResources().getDrawable(R.drawable.new_sign_short_cut)))
                .addMenuItem(new PopMenuItem("机会", getResources().getDrawable(R.drawable.new_opp_short_cut)))
                .addMenuItem(new PopMenuItem("合同", getResources().getDrawable(R.drawable.new_agreement_short_cut)))
                .addMenuItem(new PopMenuItem("回款", getResources().getDrawable(R.drawable.new_back_money_short_cut)))
                .addMenuItem(new PopMenuItem("联系人", getResources().getDrawable(R.drawable.new_linkman_short_cut)))
                .addMenuItem(new PopMenuItem("线索", getResources().getDrawable(R.drawable.new_clues_short_cut)))
                .addMenuItem(new PopMenuItem("任务", getResources().getDrawable(R.drawable.new_memo_short_cut)))
                .addMenuItem(new PopMenuItem("日志", getResources().getDrawable(R.drawable.new_record_short_cut)))
                .addMenuItem(new PopMenuItem("记录", getResources().getDrawable(R.drawable.new_locus_short_cut)))
                .addMenuItem(new PopMenuItem("扫描", getResources().getDrawable(R.drawable.new_scan_short_cut)))
                .addMenuItem(new PopMenuItem("提醒", getResources().getDrawable(R.drawable.new_alarm)))
                .setOnItemClickListener(new PopMenuItemListener() {
                    @Override
                    public void onItemClick(PopMenu popMenu, int position) {
                        switch (position) {
                            case 0:
                                // Only the exact stored string "false" blocks new customers; a
                                // blank, missing or any other value lets the screen open, and it
                                // is started for request 1002 so its result can open the
                                // related-contacts dialog.
                                String isAddCustom = (String) SharedPreferencesConfig.config(MainActivity.this).get("isAddCustom");
                                if (!StringUtil.isBlank(isAddCustom) && isAddCustom.equals("false")) {
                                    ToastUtil.showToast(MainActivity.this, "该企业禁止新增客户");
                                } else {
                                    Intent intentClient = new Intent(MainActivity.this, NewCustomerActivity.class);
                                    startActivityForResult(intentClient, 1002);
                                }
                                break;
                            case 1:
                                Intent intentLocus = new Intent(MainActivity.this, SignInActivity.class);
                                startActivity(intentLocus);
                                break;
                            case 2:
                                Intent intentChance = new Intent(MainActivity.this, AddOpportunityActivity.class);
                                startActivity(intentChance);
                                break;
                            case 3:
                                Intent intentAgreement = new Intent(MainActivity.this, AddAgreementActivity.class);
                                startActivity(intentAgreement);
                                break;
                            // Payment (4) and record (9) screens are opened with short set to 1,
                            // and record also gets billType CUSTOM.
                            case 4:
                                Intent intentMoney = new Intent(MainActivity.this, AddCollectLocusActivity.class);
                                intentMoney.putExtra("short", 1);
                                startActivity(intentMoney);
                                break;
                            case 5:
                                Intent intentLinkman = new Intent(MainActivity.this, AddContactActivity.class);
                                startActivity(intentLinkman);
                                break;
                            case 6:
                                Intent intentClue = new Intent(MainActivity.this, AddClueActivity.class);
                                startActivity(intentClue);
                                break;
                            // The task screen uses request 1000, the same as the top menu memo
                            // entry, so saving rebuilds the current tab.
                            case 7:
                                Intent intentTask = new Intent(MainActivity.this, AddMemoActivity.class);
                                startActivityForResult(intentTask, 1000);
                                break;
                            // Item 8 opens the log-type menu built in initAddPopRecord instead of
                            // a screen; nothing happens if that menu was not built.
                            case 8:
                                if (mPopMenuRecord != null) {
                                    mPopMenuRecord.show();
                                }
                                break;
                            case 9:
                                Intent intent = new Intent(MainActivity.this, AddLocusActivity.class);
                                intent.putExtra("billType", "CUSTOM");
                                intent.putExtra("short", 1);
                                startActivity(intent);
                                break;
                            // Scan loads sale stages and then shows the PhotoUtil chooser, whose
                            // camera or gallery choice calls back into getPHO or getPIC.
                            case 10:
                                BaseData.getInstance(MainActivity.this).getSaleStageList();
                                mPhotoUtil.show();
                                break;
                            case 11:
                                Intent intentAlarm = new Intent(MainActivity.this, AddAlarmRemindAC.class);
                                startActivity(intentAlarm);
                                break;
                        }
                    }
                }).verticalPadding(20).build();
        // Close-button margin, top space ratio and close icon are set after build, on the finished
        // menu.
        mPopMenu.setmCloseMenuMarginbottom(25);
        mPopMenu.setmMarginTopRemainSpace(2.2f);
        mPopMenu.setmCloseButtomResourceid(R.drawable.new_out_x);
    }

    private void initAddPopRecord() {
        // The three items have empty labels and show icons only; position 0, 1 and 2 open
        // NewRecordActivity with logType daily, weekly and monthly.
        mPopMenuRecord = new PopMenuTwo.Builder().attachToActivity(MainActivity.this)
                .addMenuItem(new PopMenuItem("", getResources().getDrawable(R.drawable.record_day_not_main)))
                .addMenuItem(new PopMenuItem("", getResources().getDrawable(R.drawable.record_week_not_main)))
                .addMenuItem(new PopMenuItem("", getResources().getDrawable(R.drawable.record_month_not_main)))
                .setOnItemClickListener(new PopMenuItemListenerTwo() {
                    @Override
                    public void onItemClick(PopMenuTwo popMenu, int position) {
                        switch (position) {
                            case 0:
                                Intent dailyIntent = new Intent(MainActivity.this, NewRecordActivity.class);
                                dailyIntent.putExtra("logType", "daily");
                                startActivity(dailyIntent);
                                break;
                            case 1:
                                Intent weeklyIntent = new Intent(MainActivity.this, NewRecordActivity.class);
                                weeklyIntent.putExtra("logType", "weekly");
                                startActivity(weeklyIntent);
                                break;
                            case 2:
                                Intent monthlyIntent = new Intent(MainActivity.this, NewRecordActivity.class);
                                monthlyIntent.putExtra("logType", "monthly");
                                startActivity(monthlyIntent);
                                break;
                        }
                    }
                }).verticalPadding(18).build();
        // Same close-button setup as the main menu but with a 2.0 top space ratio instead of 2.2.
        mPopMenuRecord.setmCloseMenuMarginbottom(25);
        mPopMenuRecord.setmMarginTopRemainSpace(2.0f);
        mPopMenuRecord.setmCloseButtomResourceid(R.drawable.new_out_x);
    }

}
