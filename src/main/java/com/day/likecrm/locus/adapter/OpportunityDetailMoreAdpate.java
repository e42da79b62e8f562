/*
 * Shows sales-record track entries with their time, text, address, customer and contact,
 * punch-state exception, up to three audio clips and a photo grid. Each clip button gets a
 * MyClick, which calls play. play owns a single shared MediaPlayer and a Handler runnable that
 * pushes the clicked clip's progress bar forward every 100 ms, and closeMediaPlay lets the host
 * release the player. DelRunnable sends a delete request and reports 200 or 500 to handler. On
 * 200, handler removes the row at delIndex, refreshes the list and posts a refresh event; for any
 * result it cancels the loading dialog. show opens a dialog at the bottom of the screen whose edit
 * choice goes to a registered callback or else starts AddLocusActivity.
 */
package com.day.likecrm.locus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.event.AgreementFragementRefEvent;
import com.day.likecrm.analysis.entity.OrbitEntity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MyGridAdapter;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.view.NoScrollGridView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OpportunityDetailMoreAdpate extends BaseAdapter {
    private Context context;
    private List<OrbitEntity> locusList;
    /**
     * Cancelled by handler after every delete result.
     */
    private ShowRoundProcessDialog lodingDiaog;
    private int clickIndex = 0;
    /**
     * Text shown when a delete fails. It is overwritten with the server's returnMessage, or reset
     * to this default when the request throws.
     */
    private String returnMessage = "网络不给力";
    /**
     * Null means nothing is playing; play uses this as its start/stop switch.
     */
    private MediaPlayer mediaPlayer;
    private String userId;
    private Object[] String;
    /**
     * Created on the constructing thread, so the progress runnable runs on that thread's looper.
     */
    Handler handler1 = new Handler();
    /**
     * The progress-update runnable of the current clip; it is removed whenever playback stops.
     */
    private Runnable update;
    private AlertDialog myDialog = null;
    /**
     * Row position that handler removes from locusList after a successful delete.
     */
    private int delIndex = 0;

    public OpportunityDetailMoreAdpate(Context context) {
        this.context = context;
        lodingDiaog = new ShowRoundProcessDialog(context);
        locusList = new ArrayList<OrbitEntity>();
        userId = (String) SharedPreferencesConfig.config(context).get("EMPID");

    }

    public List<OrbitEntity> getChanceLocusList() {
        return locusList;
    }

    public void setLocusList(List<OrbitEntity> locusList) {
        this.locusList = locusList;
    }

    /**
     * Removes the entry and redraws the list at once, so i must be a valid index.
     */
    public void removeItem(int i) {
        this.locusList.remove(i);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return locusList.size();
    }

    @Override
    public OrbitEntity getItem(int i) {
        return locusList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; the holder is kept in the tag for
        // reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.opportunity_detail_more_item1, null);
            viewHolder.yearTV = (TextView) view.findViewById(R.id.detail_more_yearTV);
            viewHolder.contentTV = (TextView) view.findViewById(R.id.detail_more_content);
            viewHolder.sound_layout1 = (LinearLayout) view.findViewById(R.id.detail_more_sound1_layout);
            viewHolder.sound_layout2 = (LinearLayout) view.findViewById(R.id.detail_more_sound2_layout);
            viewHolder.sound_layout3 = (LinearLayout) view.findViewById(R.id.detail_more_sound3_layout);
            viewHolder.sound1_btn = (LinearLayout) view.findViewById(R.id.detail_more_sound1_btn);
            viewHolder.sound2_btn = (LinearLayout) view.findViewById(R.id.detail_more_sound2_btn);
            viewHolder.sound3_btn = (LinearLayout) view.findViewById(R.id.detail_more_sound3_btn);
            viewHolder.progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
            viewHolder.progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
            viewHolder.progressBar3 = (ProgressBar) view.findViewById(R.id.progressBar3);
            viewHolder.sound1_time = (TextView) view.findViewById(R.id.detail_more_sound1_time);
            viewHolder.sound2_time = (TextView) view.findViewById(R.id.detail_more_sound2_time);
            viewHolder.sound3_time = (TextView) view.findViewById(R.id.detail_more_sound3_time);
            viewHolder.userName = (TextView) view.findViewById(R.id.detail_more_textView1);
            viewHolder.downImg = (ImageView) view.findViewById(R.id.detail_more_imageView2);
            viewHolder.addressTV = (TextView) view.findViewById(R.id.detail_more_dinwei);
            viewHolder.customNameTV = (TextView) view.findViewById(R.id.detail_more_customName);
            viewHolder.contactsNameTV = (TextView) view.findViewById(R.id.detail_more_contactsName);
            viewHolder.detail_more_customLayout = (LinearLayout) view.findViewById(R.id.detail_more_customLayout);
            viewHolder.gridView = (NoScrollGridView) view.findViewById(R.id.detail_more_gridView);
            viewHolder.exceptionContent = (TextView) view.findViewById(R.id.error_distance);
            viewHolder.exceptionLayout = (LinearLayout) view.findViewById(R.id.exceptions);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrbitEntity locus = locusList.get(position);
        // 显示时间
        viewHolder.yearTV.setText(locus.getPunchlineDate().substring(0, 16).replace("-", "/"));
        // Hidden only for an exact empty string; visibility is set on both branches because
        // recycled rows keep their earlier state.
        if ("".equals(locus.getContent())) {
            viewHolder.contentTV.setVisibility(View.GONE);
        } else {
            viewHolder.contentTV.setVisibility(View.VISIBLE);
        }
        viewHolder.contentTV.setText(locus.getContent());
        //地址
        if (locus.getAddress() != null && !"".equals(locus.getAddress())) {
            viewHolder.addressTV.setText(locus.getAddress());
            viewHolder.addressTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressTV.setVisibility(View.GONE);
        }
        viewHolder.userName.setText(locus.getPersonName());
        // 显示客户联系人名字
        if (!TextUtils.isEmpty(locus.getCustomName())) {
            viewHolder.detail_more_customLayout.setVisibility(View.VISIBLE);
            viewHolder.customNameTV.setText("客户:" + locus.getCustomName());
            // 显示联系人名字
            if (!TextUtils.isEmpty(locus.getContactsName())) {
                viewHolder.contactsNameTV.setText(locus.getContactsName());
            } else {
                viewHolder.contactsNameTV.setText("");
            }

        } else {
            viewHolder.detail_more_customLayout.setVisibility(View.GONE);
        }

        //显示打卡状态
        if (locus.getPunchlineState().equals("1")) {
            viewHolder.exceptionLayout.setVisibility(View.VISIBLE);
            viewHolder.exceptionContent.setText(locus.getStateContent());
        } else {
            viewHolder.exceptionLayout.setVisibility(View.GONE);
        }

        //显示声音图片
        List<AttEntity> mp3ArrList = locus.getMp3ArrList();
        List<AttEntity> imgArrList = locus.getImgArrList();
        //初始化状态默认隐藏
        viewHolder.sound_layout1.setVisibility(View.GONE);
        viewHolder.sound_layout2.setVisibility(View.GONE);
        viewHolder.sound_layout3.setVisibility(View.GONE);
        for (int i = 0; i < mp3ArrList.size(); i++) {
            // The audio time is parsed as float seconds. In "(int) time * 1000" the cast applies
            // before the multiply, so 12.7 s gives 12 and a progress max of 12000 ms, matching the
            // millisecond positions that play writes.
            float time = Float.valueOf(mp3ArrList.get(i).getAudioTime());
            if (i == 0) {
                viewHolder.sound_layout1.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound1_btn);
                viewHolder.progressBar1.setMax((int) time * 1000);
                viewHolder.progressBar1.setEnabled(false);
                viewHolder.sound1_time.setText((int) time + "''");

                // MyClick takes this clip's bar first and the other two after it, and resets all
                // three to zero when built, that is, on every bind.
                viewHolder.sound1_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(0).getPath(), viewHolder.progressBar1, viewHolder.progressBar2, viewHolder.progressBar3));
            } else if (i == 1) {
                viewHolder.sound_layout2.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound2_btn);
                viewHolder.progressBar2.setMax((int) time * 1000);
                viewHolder.progressBar2.setEnabled(false);
                viewHolder.sound2_time.setText((int) time + "''");
                viewHolder.sound2_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(1).getPath(), viewHolder.progressBar2, viewHolder.progressBar1, viewHolder.progressBar3));
            } else if (i == 2) {
                viewHolder.sound_layout3.setVisibility(View.VISIBLE);
                setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound3_btn);
                viewHolder.progressBar3.setMax((int) time * 1000);
                viewHolder.progressBar3.setEnabled(false);
                viewHolder.sound3_time.setText((int) time + "''");
                viewHolder.sound3_btn.setOnClickListener(new MyClick(locus.getMp3ArrList().get(2).getPath(), viewHolder.progressBar3, viewHolder.progressBar1, viewHolder.progressBar2));
            }

        }
        //显示照片
        final int size = imgArrList.size();
        // The grid is shown only when there are photos.
        if (size > 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            //设置复用网格格式
            int stretchMode = GridView.STRETCH_COLUMN_WIDTH;
            viewHolder.gridView.setStretchMode(stretchMode);
            // GridView的列数
            if (imgArrList.size() == 3 || imgArrList.size() == 4) {
                viewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
                        StrUtil.dip2px(context, 80) * 2 + StrUtil.dip2px(context, 5), LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder.gridView.setNumColumns(2);
                viewHolder.gridView.setHorizontalSpacing(StrUtil.dip2px(context, 5));
                viewHolder.gridView.setVerticalSpacing(StrUtil.dip2px(context, 5));

            } else {
                viewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
                        StrUtil.dip2px(context, 80) * 3 + StrUtil.dip2px(context, 10), LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder.gridView.setNumColumns(3);
                viewHolder.gridView.setHorizontalSpacing(StrUtil.dip2px(context, 5));
                viewHolder.gridView.setVerticalSpacing(StrUtil.dip2px(context, 5));
            }

            // Cells show the thumbnail paths, while a click opens the full paths. Both arrays come
            // from the same list order, so the indexes line up.
            viewHolder.gridView.setAdapter(new MyGridAdapter(getThumbnailPathUrls(imgArrList), context, StrUtil.dip2px(context, 80)));

            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long arg3) {
                    // This position is the tapped grid cell, which shadows the row position, and
                    // it becomes the viewer's starting index.
                    imageBrower(position, getUrls(locus.getImgArrList()));
                }
            });
        } else {
            viewHolder.gridView.setVisibility(View.GONE);
        }

        return view;
    }

    // 打开图片查看器
    private void imageBrower(int position, String[] urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


    /**
     * 把OrbitEntity中的ArrayList转成urls[]
     */
    private String[] getUrls(List<AttEntity> arrList) {
        ArrayList<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * 把OrbitEntity中的ArrayList转成urls[]
     */
    private String[] getThumbnailPathUrls(List<AttEntity> arrList) {
        ArrayList<String> urls = new ArrayList<String>();
        for (AttEntity attEntity : arrList) {
            urls.add(attEntity.getThumbnailPath());
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Caches a row's child views between binds.
     */
    private static class ViewHolder {
        TextView yearTV;
        ImageView qiandaoImg;
        TextView contentTV;
        ImageView downImg;
        TextView userName;
        TextView addressTV, customNameTV, contactsNameTV;
        LinearLayout detail_more_customLayout;

        LinearLayout sound_layout1, sound_layout2, sound_layout3;
        LinearLayout sound1_btn, sound2_btn, sound3_btn;
        ProgressBar progressBar1, progressBar2, progressBar3;
        TextView sound1_time, sound2_time, sound3_time;
        NoScrollGridView gridView;
        LinearLayout exceptionLayout;
        TextView exceptionContent;
    }


    /**
     * Works as a toggle. If a clip is playing, any clip click releases the player and stops the
     * progress loop without starting the new clip. Otherwise it creates a player for path and
     * starts it once prepared.
     */
    private void play(String path, ProgressBar progressBar) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            handler1.removeCallbacks(update);
            mediaPlayer = null;
        } else {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // Reposts itself every 100 ms, copying the player position in milliseconds into
                // the bar, until it is removed with removeCallbacks.
                update = new Runnable() {
                    public void run() {
                        progressBar.setProgress(mediaPlayer.getCurrentPosition());
                        handler1.postDelayed(update, 100);
                    }
                };
                // Playback and the progress loop start only after the asynchronous prepare
                // finishes, so the progress loop never reads a player that is not yet prepared.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        handler1.post(update);
                    }
                });
                mediaPlayer.prepareAsync();
                // At the end of a clip the loop stops, the bar returns to zero and the player is
                // released, so the next click starts playback again.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        handler1.removeCallbacks(update);
                        progressBar.setProgress(0);

                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If setDataSource or another setup step throws, the field is set back to null, so
                // the next click tries again from the start branch.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Releases any playing clip and stops its progress loop. Exceptions are swallowed, and with no
     * player it does nothing.
     */
    public void closeMediaPlay() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                handler1.removeCallbacks(update);
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends id and billId to "salesrecord/delete.do" through a session POST. A returnCode of 0
     * maps to message 200, and any other code maps to 500. Any exception, whether from the network
     * or from JSON parsing, maps to 500 with the default message.
     */
    private class DelRunnable implements Runnable {
        private String id;
        private String billId;

        public DelRunnable(final String id, final String billId) {
            this.id = id;
            this.billId = billId;
        }

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            HttpClientUtil httpClientUtil = new HttpClientUtil(context);
            try {
                String urlWithoutData = "salesrecord/delete.do";
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("id", id));
                data.add(new BasicNameValuePair("billId", billId));
                String result = httpClientUtil.post_session(urlWithoutData, data);
                JSONObject jsonObject = new JSONObject(result);
                int returnCode = jsonObject.getInt("returnCode");
                // Stored in the field so that handler can show the server's text on a 500.
                returnMessage = jsonObject.getString("returnMessage");
                if (returnCode == 0) {
                    message.what = 200;
                } else {
                    message.what = 500;
                }


            } catch (Exception e) {
                e.printStackTrace();
                returnMessage = "网络不给力";
                message.what = 500;
            }
            // Sent on every path, so handler always runs and cancels the loading dialog.
            handler.sendMessage(message);
        }
    }

    /**
     * Created on the constructing thread, so the toasts and the list change happen there rather
     * than on the thread that ran DelRunnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                    // Relies on delIndex holding the position of the deleted row.
                    locusList.remove(delIndex);
                    OpportunityDetailMoreAdpate.this.notifyDataSetChanged();
                    // Tells EventBus subscribers of AgreementFragementRefEvent to refresh after a
                    // deletion.
                    EventBus.getDefault().post(new AgreementFragementRefEvent());

                    break;
                case 500:

                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    break;

            }
            // Runs for 200, for 500 and for any other code.
            lodingDiaog.cancel();
        }
    };

    /**
     * When set, this takes over the edit action in show instead of the default activity launch.
     */
    private EditOpportunitySalesRecord editOpportunitySalesRecord = null;

    public interface EditOpportunitySalesRecord {
        void editOpportunitySalesRecord(OrbitEntity entity);
    }

    public void setEditOpportunitySalesRecord(EditOpportunitySalesRecord editOpportunitySalesRecord) {
        this.editOpportunitySalesRecord = editOpportunitySalesRecord;
    }

    /**
     * Binds one clip's path and progress bar to a click, and zeroes the given bars on
     * construction.
     */
    private class MyClick implements View.OnClickListener {
        private ProgressBar bar;
        private String path;

        public MyClick(String path, ProgressBar bar, ProgressBar bar1, ProgressBar bar2) {
            this.bar = bar;
            this.path = path;

            bar.setProgress(0);
            bar1.setProgress(0);
            bar2.setProgress(0);

        }


        @Override
        public void onClick(View v) {

            play(path, bar);
        }
    }

    private void setSoundLayout(Float time, LinearLayout ll) {
        // Sizes a clip button by its length: the screen width is split into 60/time parts; e.g. 20
        // s gives multiple 3 and a third of the width. A clip longer than 60 s is held at a
        // multiple of 1, the full width.
        int multiple = Math.max(1, (int) (60 / time));
        int WindowWidth;
        // Above API 13 the width comes from StrUtil.getScreenSize. On older versions the context
        // is cast to Activity, so it must be one there.
        if (Build.VERSION.SDK_INT > 13) {
            Point ScreenSizePoint = StrUtil.getScreenSize(context);
            WindowWidth = ScreenSizePoint.x;
        } else {
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            WindowWidth = display.getWidth();
        }
        int width = WindowWidth / multiple;
        LinearLayout.LayoutParams lp;
        // Widths under 100 dp use a fixed 80×25 dp button. A width within 50 dp of the screen is
        // cut to the screen width less 128 dp. On a 360 dp screen, a 60 s clip gives multiple 1, a
        // difference of 0 and a width of 232 dp, while a 10 s clip gives multiple 6 and 60 dp, so
        // the button is 80 dp.
        if (StrUtil.px2dip(context, width) < 100) {
            lp = new LinearLayout.LayoutParams(
                    StrUtil.dip2px(context, 80),
                    StrUtil.dip2px(context, 25));
        } else if ((int) StrUtil.px2dip(context, WindowWidth)
                - (int) StrUtil.px2dip(context, width) < 50) {
            lp = new LinearLayout.LayoutParams(WindowWidth
                    - StrUtil.dip2px(context, 128),
                    StrUtil.dip2px(context, 25));
        } else {
            lp = new LinearLayout.LayoutParams(width,
                    StrUtil.dip2px(context, 25));
        }

        ll.setLayoutParams(lp);
    }

    /**
     * Opens a dialog at the bottom of the screen with three choices. The Album view starts
     * editing; the Pictures and Cancel views only dismiss the dialog.
     */
    public void show(final OrbitEntity entity) {
        myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        Window dialogWindow = myDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        myDialog.getWindow().setContentView(R.layout.dg_more_dialog1);
        myDialog.getWindow().findViewById(R.id.Album).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();

                        // A registered callback takes precedence. Without one, AddLocusActivity
                        // opens with the entity and isAdd set to false, that is, in edit mode.
                        if (editOpportunitySalesRecord != null) {
                            editOpportunitySalesRecord.editOpportunitySalesRecord(entity);
                        } else {
                            Intent intent = new Intent(context, AddLocusActivity.class);
                            intent.putExtra("SalesRecordEntity", entity);
                            intent.putExtra("isAdd", false);
                            context.startActivity(intent);
                        }

                    }
                });
        myDialog.getWindow().findViewById(R.id.Pictures).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
        myDialog.getWindow().findViewById(R.id.Cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });


    }
}
