/*
 * Turns a list of SalesRecordEntity into rows showing creation time, content, a sign-in or menu
 * icon, address, customer and contact, up to three voice clips and an image grid. All rows share
 * one MediaPlayer and one running AnimationDrawable. Starting a clip stops the previous one, and
 * tapping the clip that is already playing just stops it. A row's menu icon opens a bottom dialog
 * that either hands the record to the EditOpportunitySalesRecord callback (or opens
 * AddLocusActivity when none is set) or asks to delete. A confirmed delete posts to the server on
 * a background thread, and the Handler then removes the row at delIndex on the thread that created
 * the adapter.
 */
package com.day.likecrm.opportunity.adpate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.activity.MyGridAdapter;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;
import com.day.likecrm.opportunity.view.NoScrollGridView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OpportunityDetailMoreAdpate extends BaseAdapter{

	private Object[] objects;
	
	private Context context;
	private List<SalesRecordEntity> locusList;
	private int clickIndex = 0;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animation;
	private ImageView animationImg;
	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * Default error text. DelRunnable overwrites it with the server's returnMessage or resets it
	 * after an exception, and the handler shows it on code 500.
	 */
	private String returnMessage = "网络不给力";
	private AlertDialog myDialog = null;  
    /**
     * Position of the row whose menu icon was last tapped. The handler removes this position only
     * after the network reply, not when the delete is confirmed.
     */
    private int delIndex = 0;

	/**
	 * Code 200 removes the row and refreshes, and code 500 shows returnMessage. Either way the
	 * loading dialog shown by del is cancelled here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 200:
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				locusList.remove(delIndex);
				notifyDataSetChanged(); 
				break;
			case 500:
				Toast.makeText(context, returnMessage , Toast.LENGTH_LONG).show();
				break;
			}
			lodingDiaog.cancel();
		}
	};
	
	private String userId;
	/**
	 * Stays null until setEditOpportunitySalesRecord is called. While null, the edit choice in
	 * show falls back to starting AddLocusActivity.
	 */
	private EditOpportunitySalesRecord editOpportunitySalesRecord = null;
	public interface EditOpportunitySalesRecord{
		void editOpportunitySalesRecord(SalesRecordEntity entity);		
	}
	
	public OpportunityDetailMoreAdpate(Context context) {
		this.context = context;
		this.lodingDiaog = new ShowRoundProcessDialog(context);
		this.locusList = new ArrayList<SalesRecordEntity>();
		// Read once from the "EMPID" preference and compared against each record's creator id to
		// decide whether that row shows the menu icon.
		userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
	}
	
	public List<SalesRecordEntity> getChanceLocusList() {
		return locusList;
	}

	public void setLocusList(List<SalesRecordEntity> locusList) {
		this.locusList = locusList;
	}	
	
	public void removeItem(int index){
		locusList.remove(index);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public SalesRecordEntity getItem(int arg0) {
		return locusList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.opportunity_detail_more_item, null);
			viewHolder.yearTV = (TextView)(convertView.findViewById(R.id.detail_more_yearTV));
			viewHolder.contentTV = (TextView)(convertView.findViewById(R.id.detail_more_content));
			viewHolder.sound_layout1 = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound1_layout));
			viewHolder.sound_layout2 = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound2_layout));
			viewHolder.sound_layout3 = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound3_layout));
			viewHolder.sound1_btn = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound1_btn));
			viewHolder.sound2_btn = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound2_btn));
			viewHolder.sound3_btn = (LinearLayout)(convertView.findViewById(R.id.detail_more_sound3_btn));
			viewHolder.sound1_time = (TextView)(convertView.findViewById(R.id.detail_more_sound1_time));
			viewHolder.sound2_time = (TextView)(convertView.findViewById(R.id.detail_more_sound2_time));
			viewHolder.sound3_time = (TextView)(convertView.findViewById(R.id.detail_more_sound3_time));
			viewHolder.userName = (TextView)convertView.findViewById(R.id.detail_more_textView1);
			viewHolder.qiandaoImg = (ImageView)convertView.findViewById(R.id.detail_more_signInimageView);
			viewHolder.downImg = (ImageView)convertView.findViewById(R.id.detail_more_imageView2);
			viewHolder.addressTV = (TextView)convertView.findViewById(R.id.detail_more_dinwei);
			viewHolder.customNameTV = (TextView)convertView.findViewById(R.id.detail_more_customName);
			viewHolder.contactsNameTV = (TextView)convertView.findViewById(R.id.detail_more_contactsName);
			viewHolder.detail_more_customLayout = (LinearLayout) convertView.findViewById(R.id.detail_more_customLayout);
			viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.detail_more_gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final SalesRecordEntity locus = locusList.get(position);
		// Keeps the first 16 characters and replaces every '-' with '/'. A string shorter than 16
		// characters makes substring throw.
		viewHolder.yearTV.setText(locus.getCreateDate().substring(0, 16).replace("-", "/"));
		
		// Content is hidden only when it equals the empty string; a null content is not equal to
		// "" and stays visible.
		if ("".equals(locus.getContent()))
			viewHolder.contentTV.setVisibility(View.GONE);
		else
			viewHolder.contentTV.setVisibility(View.VISIBLE);
		// Flag "1" shows the sign-in icon and flag "2" shows neither icon. For other flags the
		// menu icon appears only when the current user created the record. INVISIBLE keeps the
		// icon's space, while GONE removes it.
		if (locus.getFlag().equals("1")){
			viewHolder.qiandaoImg.setVisibility(View.VISIBLE);
			viewHolder.downImg.setVisibility(View.INVISIBLE);
		}else if (locus.getFlag().equals("2")){
			viewHolder.qiandaoImg.setVisibility(View.GONE);
			viewHolder.downImg.setVisibility(View.INVISIBLE);
		}else if (userId.equals(locus.getCreateId())) {
			viewHolder.qiandaoImg.setVisibility(View.GONE);
			viewHolder.downImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.qiandaoImg.setVisibility(View.GONE);
			viewHolder.downImg.setVisibility(View.INVISIBLE);
		}
		viewHolder.contentTV.setText(locus.getContent());
		if (locus.getAddress() == null
				|| "".equals(locus.getAddress())) {
			viewHolder.addressTV.setVisibility(View.GONE);
		} else {
			viewHolder.addressTV.setText(locus.getAddress());
			viewHolder.addressTV.setVisibility(View.VISIBLE);
		}
		viewHolder.userName.setText(locus.getUserName());
		
		// The customer and contact block appears only when the customer name is non-null;
		// otherwise the whole layout is GONE.
		if(locus.getCustomName() != null){
			viewHolder.detail_more_customLayout.setVisibility(View.VISIBLE);
			viewHolder.customNameTV.setText(locus.getCustomName());
			if(locus.getCustomName() != null){
				viewHolder.contactsNameTV.setText(locus.getContactName());
			}else{
				viewHolder.contactsNameTV.setText("");	
			}
		}else{
			viewHolder.detail_more_customLayout.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind, so a recycled row acts on its current position and
		// record rather than on the row it showed before.
		viewHolder.downImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delIndex = position;
				show(locus);
			}
		});
		
		
		List<AttEntity> mp3ArrList = locus.getMp3ArrList();
		List<AttEntity> imgArrList = locus.getImgArrList();
		// All three clip layouts are hidden first because a recycled row may still show the
		// previous record's clips. Each clip then reveals one layout, and clips past the third are
		// not shown.
		viewHolder.sound_layout1.setVisibility(View.GONE);
		viewHolder.sound_layout2.setVisibility(View.GONE);
		viewHolder.sound_layout3.setVisibility(View.GONE);
		for (int i = 0; i < mp3ArrList.size(); i++) {
			// The duration string is parsed as a float and shown truncated, so "7.8" is displayed
			// as 7''. A non-numeric string throws NumberFormatException here.
			final float time = Float.valueOf(mp3ArrList.get(i).getAudioTime());
			if (i == 0) {
				viewHolder.sound_layout1.setVisibility(View.VISIBLE);
				setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound1_btn);
				viewHolder.sound1_time.setText(((int) time) + "''");
				viewHolder.sound1_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {						
						ImageView sound1Img = (ImageView) v.findViewById(R.id.detail_more_sound1_img);		
						// The path is looked up from the record at click time, and index 0 matches
						// the first layout.
						play(locus.getMp3ArrList().get(0).getPath(), sound1Img);
					}
				});
			} else if (i == 1) {
				viewHolder.sound_layout2.setVisibility(View.VISIBLE);
				setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound2_btn);
				viewHolder.sound2_time.setText(((int) time) + "''");
				viewHolder.sound2_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {						
						ImageView sound2Img = (ImageView) v.findViewById(R.id.detail_more_sound2_img);
						play(locus.getMp3ArrList().get(1).getPath(), sound2Img);
					}
				});
			} else if (i == 2) {
				viewHolder.sound_layout3.setVisibility(View.VISIBLE);
				setSoundLayout(Float.valueOf(mp3ArrList.get(i).getAudioTime()), viewHolder.sound3_btn);
				viewHolder.sound3_time.setText(((int) time) + "''");
				viewHolder.sound3_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						ImageView sound3Img = (ImageView) v.findViewById(R.id.detail_more_sound3_img);
						play(locus.getMp3ArrList().get(2).getPath(), sound3Img);
					}
				});
			}
		}

		// Three or four images get two 80dp columns with one 5dp gap (4 images form a 2x2 square).
		// Any other count gets three columns with two 5dp gaps, so 5 images lay out as 3 + 2.
		int size = imgArrList.size();
		if(size > 0){
			viewHolder.gridView.setVisibility(View.VISIBLE);
		viewHolder.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		if (imgArrList.size() == 3 || imgArrList.size() == 4) {
			viewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(context, 80) * 2 + StrUtil.dip2px(context, 5), -2));
			viewHolder.gridView.setNumColumns(2);
			viewHolder.gridView.setHorizontalSpacing(StrUtil.dip2px(context, 5));
			viewHolder.gridView.setVerticalSpacing(StrUtil.dip2px(context, 5));
		} else {
			viewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(StrUtil.dip2px(context, 80) * 3 + StrUtil.dip2px(context, 10), LinearLayout.LayoutParams.WRAP_CONTENT));
			viewHolder.gridView.setNumColumns(3);
			viewHolder.gridView.setHorizontalSpacing(StrUtil.dip2px(context, 5));
			viewHolder.gridView.setVerticalSpacing(StrUtil.dip2px(context, 5));
		}
		// The grid shows thumbnail paths, but a tap passes the full-size paths. The tapped index
		// matches both arrays because both are built in list order.
		viewHolder.gridView.setAdapter(new MyGridAdapter(getThumbnailPathUrls(imgArrList),context));
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, getUrls(locus.getImgArrList()));
			}
		});
		}else{
			viewHolder.gridView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Starts ImagePagerActivity with all URLs under "image_urls" and the tapped index under
	 * "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}	
	
	/**
	 * One path per attachment, in list order, so array index equals grid position.
	 */
	private String[] getUrls(List<AttEntity> arrList) {
		ArrayList<String> urls = new ArrayList<String>();
		for (AttEntity attEntity : arrList) {
			urls.add(attEntity.getPath());
		}
		return urls.toArray(new String[urls.size()]);
	}
	
	private String[] getThumbnailPathUrls(List<AttEntity> arrList) {
		ArrayList<String> urls = new ArrayList<String>();
		for (AttEntity attEntity : arrList) {
			urls.add(attEntity.getThumbnailPath());
		}
		return urls.toArray(new String[urls.size()]);
	}

	/**
	 * Any existing player is released, its animation stopped and its icon reset to the idle
	 * drawable. If the tapped icon is the one that was animating, the method returns there, which
	 * makes a second tap act as stop. Otherwise a new player starts with the tapped icon
	 * animating, and animationImg remembers that icon for the next call.
	 */
	private void play(String path, final ImageView imageView) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			if (animation != null)
				animation.stop();
			animation = null;
			if (animationImg != null)
				animationImg.setImageResource(R.drawable.sound3);
			if (imageView.equals(animationImg))
				return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			imageView.setImageResource(R.drawable.sound_animation_list);
			animationImg = imageView;
			// The cast relies on sound_animation_list being an animation-list drawable.
			animation = (AnimationDrawable) imageView.getDrawable();
			// 设置动画的一次重复开关
			animation.setOneShot(false);
			animation.start();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// prepareAsync returns at once. Playback begins only in onPrepared, so the icon
			// animates while the source loads.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion resets the icon only while the animation is still running, then
					// releases the player so the next play starts fresh.
					if (animation != null && animation.isRunning()) {
						animation.stop();
						animation = null;
						imageView.setImageResource(R.drawable.sound3);
						animationImg = null;
					}
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			});
		} catch (Exception e) {
			// On any failure, such as a bad data source, the player reference is dropped so the
			// next play call does not try to release it.
			e.printStackTrace();
			mediaPlayer = null;
		}
	}

	/**
	 * Runs the same teardown as the start of play without starting anything new, and swallows any
	 * exception. del calls it so playback stops before a row is removed.
	 */
	public void closeMediaPlay(){
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
				if (animation != null)
					animation.stop();
				animation = null;
				if (animationImg != null)
					animationImg.setImageResource(R.drawable.sound3);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The bar width grows with clip length. multiple = 60/time, truncated and at least 1, so a 15s clip gives 4
	 * and a quarter of the screen width. Under 100dp the bar gets a fixed 80x40dp. Within 50dp of
	 * full width it is capped at the screen width minus 128dp.
	 */
	private void setSoundLayout(Float time, LinearLayout ll) {
		// 六十秒语音约占屏幕的宽度
		int multiple = Math.max(1, (int) ((60) / time));
		// With a 0-second clip, 60/0f is Infinity and casts to Integer.MAX_VALUE, so the width is
		// 0 and the bar falls into the fixed 80x40dp case.
		int WindowWidth; // 获取屏幕尺寸
		// On API 13 and below the screen width comes from the Activity's WindowManager, so context
		// must be an Activity there.
		if (Build.VERSION.SDK_INT > 13)
			WindowWidth = StrUtil.getScreenSize(context).x;
		else {
			WindowManager wm = ((Activity) context).getWindowManager();
			Display display = wm.getDefaultDisplay();
			WindowWidth = display.getWidth();
		}
		int width = WindowWidth / multiple;
		LinearLayout.LayoutParams lp;
		if (StrUtil.px2dip(context, width) < 100)
			lp = new LinearLayout.LayoutParams(StrUtil.dip2px(context, 80), StrUtil.dip2px(context, 40));
		else {
			if (StrUtil.px2dip(context, WindowWidth) - StrUtil.px2dip(context, width) < 50) {
				lp = new LinearLayout.LayoutParams(WindowWidth - StrUtil.dip2px(context, 128), StrUtil.dip2px(context, 40));
			} else
				lp = new LinearLayout.LayoutParams(width, StrUtil.dip2px(context, 40));
		}
		ll.setLayoutParams(lp);
	}
	
	/**
	 * The dialog is shown first and then its window gets the bottom gravity and the custom layout.
	 * The Album button edits, the Pictures button asks to delete, and the Cancel button just
	 * closes the dialog. Each choice dismisses the dialog before acting.
	 */
	public void show(final SalesRecordEntity entity){
    	myDialog = new AlertDialog.Builder(context).create();
    	myDialog.show();
    	Window dialogWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		myDialog.getWindow().setContentView(R.layout.dg_more_dialog1);
		myDialog.getWindow().findViewById(R.id.Album).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				if(editOpportunitySalesRecord != null){
					editOpportunitySalesRecord.editOpportunitySalesRecord(entity);
				}else{
					Intent intent = new Intent(context, AddLocusActivity.class);
					intent.putExtra("SalesRecordEntity", entity);
					intent.putExtra("isAdd", false);
					context.startActivity(intent);
				}				
			}
		});
		myDialog.getWindow().findViewById(R.id.Pictures).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				del(entity);
			}
		});
		
		myDialog.getWindow().findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
    }
	
	/**
	 * A second confirmation dialog. Only the positive button stops playback, starts DelRunnable on
	 * a new thread and shows the loading dialog, which the handler cancels when the reply arrives.
	 */
	private void del(final SalesRecordEntity entity){
		Dialog alertDialog = new AlertDialog.Builder(context).
		setTitle("温馨提示！").
		setMessage("是否确定要删除这条数据？").
		setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				closeMediaPlay();
				new Thread(new DelRunnable(entity.getId(),entity.getBillId())).start();
				lodingDiaog.show();
			}
		}).
		setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}
	
	/**
	 * Posts the record id and billId. A returnCode of 0 maps to 200, and any other code maps to
	 * 500 with the server's message. Any exception, whether from the network or from JSON parsing,
	 * maps to 500 with the default message.
	 */
	private class DelRunnable implements Runnable {
		private String id;
		private String billId;
		public DelRunnable(String id, String billId) {
			this.id = id;
			this.billId = billId;
		}

		@Override
		public void run() {
			// The message is obtained before the request so that the single sendMessage at the end
			// runs on both the success and the failure path.
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			try {
				String url = "salesrecord/delete.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id",id));
				params.add(new BasicNameValuePair("billId",billId));
				String json = client.post_session(url, params);
				JSONObject jsonObject = new JSONObject(json);
				int returnCode = jsonObject.getInt("returnCode");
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
			handler.sendMessage(message);
		}
	}

	private static class ViewHolder{
		TextView yearTV;
		TextView contentTV;
		LinearLayout sound_layout1;
		LinearLayout sound_layout2;
		LinearLayout sound_layout3;
		LinearLayout sound1_btn;
		LinearLayout sound2_btn;
		LinearLayout sound3_btn;
		TextView sound1_time;
		TextView sound2_time;
		TextView sound3_time;
		TextView userName;
		TextView addressTV;
		ImageView qiandaoImg;
		ImageView downImg;
		TextView customNameTV;
		TextView contactsNameTV;
		LinearLayout detail_more_customLayout;
		NoScrollGridView gridView;
	}
	/**
	 * Once a callback is set, the dialog's edit choice calls it with the record instead of
	 * starting AddLocusActivity.
	 */
	public void setEditOpportunitySalesRecord(
			EditOpportunitySalesRecord editOpportunitySalesRecord) {
		this.editOpportunitySalesRecord = editOpportunitySalesRecord;
	}
}
