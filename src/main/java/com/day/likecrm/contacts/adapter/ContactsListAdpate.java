/*
 * Edits a contact's list of contact methods, one row per ContactsBean, each holding a type code
 * such as "1phone" and its content. Each row maps the type code to a label and hint, and while
 * enabled lets the user change the type through a shared popup, delete the row, or edit the text,
 * which is written straight back into the bean. Type changes go through a lazily built PopupWindow
 * whose item click rewrites the type of the row recorded in index. getContactsBeanList returns the
 * same list the rows edit, so it reflects user changes.
 */
package com.day.likecrm.contacts.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.contacts.baen.ContactsBean;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdpate extends BaseAdapter {
	private Context mContext;
	/**
	 * When false, rows are read-only: the text is disabled and no type or delete taps are handled.
	 */
	private boolean isEnable=true;
	private List<ContactsBean> contactsBeanList;
	/**
	 * Built once by initPopupWindow and reused for every row; its item listener reads index to
	 * know which row to change.
	 */
	private PopupWindow mPopupWindow=null;
	/**
	 * Position of the row whose type button was last tapped, and the row the popup's choice is
	 * applied to.
	 */
	private int index=0;
	public ContactsListAdpate(Context mContext){
		this.mContext=mContext;
		this.contactsBeanList=new ArrayList<ContactsBean>();
	}

	public List<ContactsBean> getContactsBeanList() {
		return contactsBeanList;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setContactsBeanList(List<ContactsBean> contactsBeanList) {
		this.contactsBeanList = contactsBeanList;
	}

	public void setEnable(boolean isEnable){
		this.isEnable=isEnable;
	}
	@Override
	public int getCount() {
		return contactsBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=new ViewHolder();
		View view=LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item, null);
		viewHolder.selectView=(LinearLayout) view.findViewById(R.id.contacts_list_item_select);
		viewHolder.delView=(ImageView) view.findViewById(R.id.contacts_list_item_jian);
		viewHolder.contentView=(EditText) view.findViewById(R.id.contacts_list_item_content);
		viewHolder.tagView=(TextView) view.findViewById(R.id.addview1);
		view.setTag(viewHolder);
		ContactsBean bean=contactsBeanList.get(position);
		// Type codes match the ids offered in initPopupWindow; an unknown code leaves the label
		// and hint as the layout defines them.
		if(bean.getType().equals("1phone")){
			viewHolder.tagView.setText("手机");
			viewHolder.contentView.setHint("请输入手机");
		}else if(bean.getType().equals("2tel")){
			viewHolder.tagView.setText("座机");
			viewHolder.contentView.setHint("请输入座机");
		}else if(bean.getType().equals("3email")){
			viewHolder.tagView.setText("邮箱");
			viewHolder.contentView.setHint("请输入邮箱");
		}else if(bean.getType().equals("4qq")){
			viewHolder.tagView.setText("QQ");
			viewHolder.contentView.setHint("请输入QQ");
		}else if(bean.getType().equals("5weixin")){
			viewHolder.tagView.setText("微信");
			viewHolder.contentView.setHint("请输入微信");
		}else if(bean.getType().equals("6msn")){
			viewHolder.tagView.setText("MSN");
			viewHolder.contentView.setHint("请输入MSN");
		}else if(bean.getType().equals("7fax")){
			viewHolder.tagView.setText("传真");
			viewHolder.contentView.setHint("请输入传真");
		}else if(bean.getType().equals("8weibo")){
			viewHolder.tagView.setText("微博");
			viewHolder.contentView.setHint("请输入微博");
		}
		viewHolder.contentView.setText(bean.getContent());
		if(isEnable){
			viewHolder.selectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initPopupWindow();
					 mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					 // index is set right after the popup opens, and before any item in it can be
					 // tapped, so the choice lands on this row.
					 index=position;
				}
			});
			viewHolder.delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row with text asks for confirmation before removal, while an empty row is
					// removed at once; notifyDataSetChanged then rebuilds all rows with their new
					// positions.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					if (contactsBeanList.get(position).getContent() != null
							&& !contactsBeanList.get(position).getContent()
									.equals("")) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.delete_item, null);
						builder.setView(view);
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										contactsBeanList.remove(position);
										notifyDataSetChanged();
									}
								});
						builder.show();
					} else {
						contactsBeanList.remove(position);
						notifyDataSetChanged();
					}
					
				}
			});
			viewHolder.contentView.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				// Each edit is stored in the bean at once, so the text survives row rebuilds and
				// is present in getContactsBeanList.
				@Override
				public void afterTextChanged(Editable s) {
					ContactsBean bean=contactsBeanList.get(position);
					bean.setContent(s.toString());
				}
			});
			viewHolder.contentView.setEnabled(true);
		}else{
			viewHolder.contentView.setEnabled(false);
			viewHolder.selectView.setOnClickListener(null);
			viewHolder.delView.setOnClickListener(null);
			viewHolder.contentView.addTextChangedListener(null);
		}
		
		return view;
	}
	
	class ViewHolder{
		LinearLayout selectView;
		ImageView delView;
		EditText contentView;
		TextView tagView;
	}

	/**
	 * mContext is cast to Activity for the dimming, so it must be one; every call dims the
	 * background to 0.5, and dismissing the popup restores it to 1.
	 */
	private void initPopupWindow() {
		if (mPopupWindow == null) {
			// The eight entries' ids are the same type codes getView turns into labels.
			List<BaseDataEntity> list = new ArrayList<BaseDataEntity>();
			BaseDataEntity baseBean = new BaseDataEntity();
			baseBean.setName("手机");
			baseBean.setId("1phone");
			list.add(baseBean);
			BaseDataEntity baseBean1 = new BaseDataEntity();
			baseBean1.setName("座机");
			baseBean1.setId("2tel");
			list.add(baseBean1);
			BaseDataEntity baseBean2 = new BaseDataEntity();
			baseBean2.setName("邮箱");
			baseBean2.setId("3email");
			list.add(baseBean2);
			BaseDataEntity baseBean3 = new BaseDataEntity();
			baseBean3.setName("QQ");
			baseBean3.setId("4qq");
			list.add(baseBean3);
			
			BaseDataEntity baseBean4 = new BaseDataEntity();
			baseBean4.setName("微信");
			baseBean4.setId("5weixin");
			list.add(baseBean4);
			
			BaseDataEntity baseBean5 = new BaseDataEntity();
			baseBean5.setName("MSN");
			baseBean5.setId("6msn");
			list.add(baseBean5);
			
			BaseDataEntity baseBean6 = new BaseDataEntity();
			baseBean6.setName("传真");
			baseBean6.setId("7fax");
			list.add(baseBean6);
			
			BaseDataEntity baseBean7 = new BaseDataEntity();
			baseBean7.setName("微博");
			baseBean7.setId("8weibo");
			list.add(baseBean7);
			
			LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) view.findViewById(R.id.listView1);
			final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
					mContext);
			adpate.setLocusList(list);
			listView.setAdapter(adpate);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BaseDataEntity bean = adpate.getItem(position);
					// Stores the chosen id as the row's type, and the refresh that follows shows
					// the new label and hint.
					contactsBeanList.get(index).setType(bean.getId());
					notifyDataSetChanged();
					mPopupWindow.dismiss();
				}
			});
			// The popup is as wide as its content and one third of the screen height tall.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					(StrUtil.getScreenSize(mContext).y) / 3);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					StrUtil.backgroundAlpha((Activity) mContext, 1f);
				}
			});
		}
		StrUtil.backgroundAlpha((Activity) mContext, 0.5f);
	}
}
