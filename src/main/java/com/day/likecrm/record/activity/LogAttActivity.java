/*
 * Shows, adds and deletes the attachments of one record in a RecyclerView driven by
 * LogAttListAdapter. The intent extra logType picks the data source: 0 loads the list from the
 * server by billId and type, while 1 and 2 take the list held in a static field of
 * NewRecordActivity or RecordDetailsActivity. New items come back through onActivityResult from a
 * file picker, the gallery or the camera, are wrapped by getAccesspryBean and appended, up to five
 * in all. Deleting goes through a confirm dialog, then the server for logType 0 or the local list
 * otherwise. The adapter mode and the two title bars are switched together to enter and leave
 * selection.
 */
package com.day.likecrm.record.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.api.AttApi;
import com.day.likecrm.client.bean.AttachmentDataList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.LogAttListAdapter;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.view.PopupSeleteAccessory;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LogAttActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView attListView;
    private LogAttListAdapter mAdapter;
    private TextView refTV;
    /**
     * Camera output path read when request 9803 returns; static, so it outlives this instance
     * until onDestroy clears it.
     */
    public static String photoUrl;
    private View log_att_noData;
    private View record_finish,record_add_title;
    private View finish_top_lef,finish_top_ref,top_btn2,top_btn1;
    private ImageView iv_btn2;
    private String billId;
    private String type; //类型
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * 0 means server-backed attachments; 1 and 2 mean an in-memory list shared with the calling
     * screen.
     */
    private int logType;
    private boolean isAll = true;
    /**
     * When 1, the screen is read-only: edit is hidden and add is made invisible.
     */
    private int source;
    private ArrayList<AccesspryBean> list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_log);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        billId = getIntent().getStringExtra("billId");
        type = getIntent().getStringExtra("type");
        // The default 0 means a caller that omits logType gets the server fetch.
        logType = getIntent().getIntExtra("logType", 0);
        source = getIntent().getIntExtra("source", 0);
        lodingDiaog = new ShowRoundProcessDialog(this);
        initView();
        if(logType ==0){
            getData();
        }else if(logType==1){
            // Only a non-null list is shown; if null the adapter keeps whatever list it had, and
            // the empty view is not shown.
            list = NewRecordActivity.list;
            if(list!=null){
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
                if(list.size()==0){
                    log_att_noData.setVisibility(View.VISIBLE);
                    top_btn2.setVisibility(View.GONE);
                }
            }

        }else if(logType ==2){
            list = RecordDetailsActivity.list;
            if(list!=null){
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
                if(list.size()==0){
                    log_att_noData.setVisibility(View.VISIBLE);
                    top_btn2.setVisibility(View.GONE);
                }
            }
        }

        // Applied last so it overrides any button visibility set by the branches above.
        if(source == 1){
            top_btn2.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            top_btn1.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static path stops a later instance from adding a stale camera photo.
        photoUrl = null;
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("附件");
        ((View) findViewById(R.id.top_lef)).setOnClickListener(this);
        refTV = (TextView) findViewById(R.id.ref_title);

        attListView = (RecyclerView) findViewById(R.id.att_activity_attList);
        attListView.setLayoutManager(new LinearLayoutManager(LogAttActivity.this));
        mAdapter = new LogAttListAdapter(LogAttActivity.this);
        attListView.setAdapter(mAdapter);
        log_att_noData = findViewById(R.id.log_att_noData);
        record_finish = findViewById(R.id.record_finish);
        record_add_title = findViewById(R.id.record_add_title);

        finish_top_lef = findViewById(R.id.finish_top_lef);
        finish_top_ref = findViewById(R.id.finish_top_ref);
        iv_btn2 = (ImageView) findViewById(R.id.iv_btn2);
        top_btn2 = findViewById(R.id.top_btn2);
        top_btn1 = findViewById(R.id.top_btn1);
        // top_btn2 is the edit button: it swaps the normal title bar for the selection bar.
        iv_btn2.setBackgroundResource(R.drawable.edit_other);
        top_btn2.setOnClickListener(this);
        top_btn1.setOnClickListener(this);
        finish_top_ref.setOnClickListener(this);
        finish_top_lef.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                Intent intentData = new Intent();
                // Hands the caller the current attachment count, including items added or removed
                // here, so it can update its own display.
                intentData.putExtra("num", mAdapter.getItemCount());
                setResult(RESULT_OK, intentData);
                finish();
                break;
            case R.id.top_btn1:
                PopupSeleteAccessory puPopupSeleteAccessory=new PopupSeleteAccessory(this);
                puPopupSeleteAccessory.show(top_btn1);
                break;

            case R.id.top_ref:
                // Toggles between modes 1 and 2 and relabels refTV to match.
                if (mAdapter.getMode() == 1) {
                    refTV.setText("完成");
                    mAdapter.setMode(2);
                } else {
                    refTV.setText("编辑");
                    mAdapter.setMode(1);
                }
                mAdapter.notifyDataSetChanged();
                break;
            //编辑
            case R.id.top_btn2:
                record_add_title.setVisibility(View.GONE);
                record_finish.setVisibility(View.VISIBLE);
                // Mode 0 is used while the selection bar (record_finish) is visible; mode 1
                // restores the normal list.
                mAdapter.setMode(0);
                mAdapter.notifyDataSetChanged();
                break;
            //取消编辑
            case R.id.finish_top_lef:
                record_add_title.setVisibility(View.VISIBLE);
                record_finish.setVisibility(View.GONE);
                mAdapter.setMode(1);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.finish_top_ref:
                // Builds a comma-joined id string with a trailing comma, e.g. ids 12 and 15 give
                // "12,15,"; with nothing selected it stays empty and no dialog opens.
                String ids = "";
                List<AccesspryBean> list = mAdapter.getList();
                for (AccesspryBean data : list) {
                    if (data.isSelected()) {
                        ids = ids + data.id + ",";
                    }
                }

                if (!StringUtil.isBlank(ids)) {
                    del(ids);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9801 is a picked file, 9802 a gallery image and 9803 a camera photo; each one
        // first refuses to add when five items are already listed.
        if (resultCode == RESULT_OK && requestCode == 9801) {
            if(mAdapter.getList()!=null&&mAdapter.getList().size()>=5){
                ToastUtil.showToast(this,"最多添加5个附件");
                return;
            }
            String fileName = "";
            try {
                // A path that cannot be resolved leaves fileName empty or null; null is reported
                // as an unsupported type.
                fileName = AccessoryUtils.getPath(this, data.getData());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
            }
            if (fileName == null) {
                ToastUtil.showToast(this,"不支持该文件类型");
                return;
            }
            File file = new File(fileName);
            String name = file.getName();
            // Rejects names whose ending is not in AccessoryUtils.accesspryLimit.
            if (!checkFileSuffix(name, AccessoryUtils.accesspryLimit)) {
                ToastUtil.showToast(this,"不支持该文件类型");
                return;
            }
            String toFileName = SaveImage.getPath(this) + name;
            // A copy goes into the app's SaveImage folder, but the bean below still points at the
            // original file path.
            SaveImage.copyFile(fileName, toFileName);
            AccesspryBean bean = getAccesspryBean(new File(fileName), null);
            if(bean!=null && mAdapter.getList()!=null){
                ToastUtil.showToast(this,"添加文件成功");
                mAdapter.getList().add(bean);
            }else{
                ToastUtil.showToast(this,"获取文件失败");
            }


        } else if (resultCode == RESULT_OK && requestCode == 9802) {
            if(mAdapter.getList()!=null&&mAdapter.getList().size()>=5){
                ToastUtil.showToast(this,"最多添加5个附件");
                return;
            }
            Uri selectedImage = data.getData();
            //获取要压缩的图片路径
            String imagPath = SaveImage.getRealPathFromURI(selectedImage, this);
            //压缩图片，生成Bitmap对象
            Bitmap bitmap = decodeSampledBitmapFromFile(new File(imagPath), 700, 700);
            String photoFileName = SaveImage.getPhotoFileName();
            //将压缩完成的图片保存到本地文件夹以便下次直接使用
            SaveImage.saveMyBitmap(SaveImage.getPath(this), photoFileName, bitmap);
            // The bean points at the saved compressed copy and carries the bitmap, which marks it
            // as an image.
            AccesspryBean bean = getAccesspryBean(new File(SaveImage.getPath(this) + photoFileName), bitmap);
            if(bean!=null){
                ToastUtil.showToast(this,"添加图片成功");
                mAdapter.getList().add(bean);
            }else{
                ToastUtil.showToast(this,"获取图片失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == 9803) {
            if(mAdapter.getList()!=null&&mAdapter.getList().size()>=5){
                ToastUtil.showToast(this,"最多添加5个附件");
                return;
            }
            //拍照成功刷新数据
            if (!TextUtils.isEmpty(photoUrl)) {
                String fileName = photoUrl.replace("file://", "");
                //压缩图片，生成Bitmap对象
                Bitmap bitmap = decodeSampledBitmapFromFile(new File(fileName), 700, 700);
                AccesspryBean bean = getAccesspryBean(new File(fileName), bitmap);
                if(bean!=null){
                    ToastUtil.showToast(this,"添加图片成功");
                    mAdapter.getList().add(bean);
                }else{
                    ToastUtil.showToast(this,"获取图片失败");
                }
            }
        }
        // Runs for every result, including cancelled ones, so the edit button always matches
        // whether the list has items.
        if(mAdapter.getList() !=null && mAdapter.getList().size()>0){
            mAdapter.notifyDataSetChanged();
            log_att_noData.setVisibility(View.GONE);
            top_btn2.setVisibility(View.VISIBLE);
        }else{
            top_btn2.setVisibility(View.GONE);
        }
    }

    /**
     * 按目标尺寸采样解码图片
     */
    private Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        // Two passes: the first reads only the image size, without allocating pixels; the second
        // decodes using the sample size computed from it.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }


    /**
     * 计算压缩比例
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Picks the smaller of the two ratios so neither side of the result drops below the
        // requested size. Example: 3000 wide by 2000 high with 700×700 gives heightRatio
        // round(2.86)=3 and widthRatio round(4.29)=4, so 3. BitmapFactory rounds non-powers of two
        // down, so 3 decodes as 2.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // If only one side is larger, the other ratio can round to 0 (e.g. 300/700), and
        // BitmapFactory treats 0 as 1, so no downscaling happens.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /***
     * 检测文件后缀
     * */
    private boolean checkFileSuffix(String name, String[] accesspry) {
        // Case-sensitive endsWith match against each allowed ending; an empty array always yields
        // false.
        boolean bo = false;
        for (String strs : accesspry) {
            if (name.endsWith(strs)) {
                bo = true;
                break;
            }
        }
        return bo;
    }

    /***
     * 拼装一个AccesspryBean
     * */
    private AccesspryBean getAccesspryBean(File file, Bitmap bitmap) {
        // Returns null for a missing file, which callers report as a failure.
        if(file != null  && file.exists()){
            AccesspryBean bean = new AccesspryBean();
            bean.fileUrl = file.getAbsolutePath();
            bean.size = file.length() + "";
            String name = file.getName();
            bean.name = name;
            // isNetWork false marks the item as local and still to be uploaded.
            bean.isNetWork = false;//用于上传
            bean.isDelete = true;//用于删除，checkbox的显示
            // Takes the text after the last dot, e.g. "report.pdf" gives "pdf"; a name with no dot
            // gives the whole name, since lastIndexOf returns -1.
            bean.suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            // A bitmap is passed only for images, so its presence decides type 0 (image) or 1
            // (file).
            if (bitmap != null) {
                bean.bitmap = bitmap;
                bean.type = 0;//本地图片
            } else {
                bean.type = 1;//本地文件
            }
            return bean;
        }
        return null;
    }
 /***
  * 获取附件列表
  * */
    private void getData() {
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
            // The dialog is shown only after the network check, and each callback below cancels
            // it.
            lodingDiaog.show();
            AttApi.queryAddachment(billId, type).execute(this, new GenericsCallback<AttachmentDataList>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    log_att_noData.setVisibility(View.VISIBLE);
                    top_btn2.setVisibility(View.GONE);
                    lodingDiaog.cancel();
                    Toast.makeText(LogAttActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(AttachmentDataList response, int id) {
                    lodingDiaog.cancel();
                    if (response.getReturnCode() == 0) {
                        if (response.getReturnData()!=null&&response.getReturnData().size() > 0) {
                           List<AttachmentData> list = response.getReturnData();
                            for(AttachmentData data:list){
                                // Server paths are relative, so basePath is prefixed to each one
                                // before AccessoryUtils.accessoryTransform turns them into
                                // AccesspryBean items.
                                data.setPath(response.getBasePath()+data.getPath());
                            }
                            mAdapter.setList(AccessoryUtils.accessoryTransform(list));
                            mAdapter.notifyDataSetChanged();
                            log_att_noData.setVisibility(View.GONE);
                            // The edit button is offered only when the screen is not read-only
                            // (source 0).
                            if(source ==0){
                                top_btn2.setVisibility(View.VISIBLE);
                            }

                        }else{
                            log_att_noData.setVisibility(View.VISIBLE);
                            top_btn2.setVisibility(View.GONE);
                        }

                    }else{
                        log_att_noData.setVisibility(View.VISIBLE);
                        top_btn2.setVisibility(View.GONE);
                        Toast.makeText(LogAttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    /***
     * 删除已选
     * */
    private void del(final String ids) {
        View view = LayoutInflater.from(this).inflate(R.layout.delete_item, null);
        TextView txtitem = (TextView) view.findViewById(R.id.itme_tiel);
            txtitem.setText("是否确定要删除这些数据？");
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For server data the delete request runs first, and the list changes only
                        // on success; for shared local lists the selected items are removed at
                        // once.
                        if (logType == 0) {
                            lodingDiaog.show();
                            delData(ids);
                        }else{
                            record_add_title.setVisibility(View.VISIBLE);
                            record_finish.setVisibility(View.GONE);
                            mAdapter.setMode(1);
                            // Iterates over a copy because removing from the list being iterated
                            // would throw ConcurrentModificationException.
                            List<AccesspryBean> list = new ArrayList<>(mAdapter.getList());
                            for(AccesspryBean data:list){
                                if(data.isSelected()){
                                    mAdapter.getList().remove(data);
                                }
                            }

                            Toast.makeText(LogAttActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                            // Hides the edit button when the last item is gone, so selection mode
                            // cannot be entered on an empty list.
                            if(mAdapter.getList()==null||mAdapter.getList().size()==0){
                                log_att_noData.setVisibility(View.VISIBLE);
                                top_btn2.setVisibility(View.GONE);
                            }else{
                                log_att_noData.setVisibility(View.GONE);
                                top_btn2.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 删除
     * @param ids  附件ID
     */
    private void delData(String ids) {
        AttApi.delAddachment(ids).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(LogAttActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                // Only on success does the screen leave selection mode and drop the selected rows;
                // on failure the selection and the selection bar stay as they were.
                if (response.getReturnCode() == 0) {
                    record_add_title.setVisibility(View.VISIBLE);
                    record_finish.setVisibility(View.GONE);
                    mAdapter.setMode(1);
                    Toast.makeText(LogAttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                    // Same copy-then-remove pattern as the local delete, to avoid modifying the
                    // list while iterating it.
                    List<AccesspryBean> list = new ArrayList<>(mAdapter.getList());
                    for(AccesspryBean data:list){
                        if(data.isSelected()){
                            mAdapter.getList().remove(data);
                        }
                    }

                    if(mAdapter.getList()==null||mAdapter.getList().size()==0){
                        log_att_noData.setVisibility(View.VISIBLE);
                    }else{
                        log_att_noData.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LogAttActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
