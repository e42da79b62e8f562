/*
 * A bottom toolbar for editing a log entry that inflates its own layout, switches among a
 * text-style panel, a paragraph panel, an insert panel and the soft keyboard, and passes
 * formatting commands to an X5WebView editor. Formatting buttons run JavaScript
 * `callbackNumber(a,b)` in the web view and then update their own icons so exactly one option in
 * each group looks selected. Insert buttons start other activities through the host Activity with
 * fixed request codes, so the results arrive in that Activity's onActivityResult. Two int flags,
 * updated by the soft-keyboard listener and by the keyboard button, decide whether that button
 * opens the keyboard or collapses the toolbar. setWebView must be called before any formatting
 * button is pressed.
 */
package com.day.likecrm.record.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.client.activity.RecordClientActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.record.activity.TabModeActitity;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SaveImage;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;

import java.io.File;

//编辑日志底部工具条
public class KeyboardView extends LinearLayout implements View.OnClickListener {

	/**
	 * Containers from keyboard_view; layout_title is the row that holds the panels, and selectType
	 * hides it only in mode 5.
	 */
	private View view_layout;
	private View layout_text;
	private View layout_add;
	private View layout_paragraph;
	private View layout_title;

	private ImageView iv_hide_key;
	private ImageView iv_keyboard;

	private TextView tv_text;
	private TextView tv_paragraph;
	private TextView tv_add;
	private TextView tv_keyboard;

	/**
	 * The three option panels; selectType keeps at most one of them visible at a time.
	 */
	private View view_text;
	private View view_paragraph;
	private View view_add;

	private ImageView iv_text_12;
	private ImageView iv_text_14;
	private ImageView iv_text_16;
	private ImageView iv_text_18;

	private ImageView iv_b;
	private ImageView iv_i;
	private ImageView iv_u;

	private ImageView iv_abc;
	private ImageView iv_black;
	private ImageView iv_gray;
	private ImageView iv_blue;
	private ImageView iv_orange;
	private ImageView iv_green;
	private ImageView iv_red;

	private ImageView iv_left;
	private ImageView iv_center;
	private ImageView iv_right;

	private ImageView iv_unordered;
	private ImageView iv_ordered;

	private ImageView iv_client;
	private ImageView iv_table_mode;
	private ImageView iv_image;
	private ImageView iv_photo;
	private ImageView iv_accessory;

	/**
	 * Set to 1 only when the keyboard button has just opened the keyboard (mode 3), so the next
	 * press of that button collapses the toolbar instead; every tab press and the hide button
	 * reset it to 0.
	 */
	private int isShowKey = 0;
	/**
	 * Holds 0 after the soft-keyboard listener reports a show and 1 after a hide; it starts at 0,
	 * so until the first hide event the keyboard button treats the keyboard as already shown.
	 */
	private int keyShow = 0; // 键盘弹出与隐藏的判断

	/**
	 * The same object is kept twice: context for intents, toasts and KeyBoardUtil, and activity
	 * for startActivityForResult and the instanceof checks on the camera path.
	 */
	private Context context;
	private Activity activity;

	/**
	 * The editor that receives every formatting command; it stays null until setWebView is called,
	 * and the style, size, alignment and list buttons dereference it without a check.
	 */
	private X5WebView webView;

	public void setWebView(X5WebView webView) {
		this.webView = webView;
	}

	/**
	 * Inflation context constructor; the context must be an Activity because it is cast directly,
	 * so any other context throws ClassCastException here.
	 */
	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity) context;
		// Passing this as the root attaches the inflated layout as this LinearLayout's child, so
		// findViewById on the returned view finds the toolbar's widgets.
		View view = LayoutInflater.from(context).inflate(
				R.layout.keyboard_view, this);
		initView(view);
		initEvent();
	}

	/**
	 * Looks up every toolbar widget once so that onClick and the icon helpers can reach them
	 * through fields.
	 */
	private void initView(View view) {
		view_layout = view.findViewById(R.id.view_layout);

		iv_hide_key = (ImageView) view.findViewById(R.id.iv_hide_key);

		layout_text = view.findViewById(R.id.layout_text);
		layout_add = view.findViewById(R.id.layout_add);
		layout_paragraph = view.findViewById(R.id.layout_paragraph);

		iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);

		layout_title = view.findViewById(R.id.layout_title);

		view_text = view.findViewById(R.id.view_text);
		view_paragraph = view.findViewById(R.id.view_paragraph);
		view_add = view.findViewById(R.id.view_add);

		tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_paragraph = (TextView) view.findViewById(R.id.tv_paragraph);
		tv_add = (TextView) view.findViewById(R.id.tv_add);
		tv_keyboard = (TextView) view.findViewById(R.id.tv_keyboard);

		iv_text_12 = (ImageView) view.findViewById(R.id.iv_text_12);
		iv_text_14 = (ImageView) view.findViewById(R.id.iv_text_14);
		iv_text_16 = (ImageView) view.findViewById(R.id.iv_text_16);
		iv_text_18 = (ImageView) view.findViewById(R.id.iv_text_18);

		iv_b = (ImageView) view.findViewById(R.id.iv_b);
		iv_i = (ImageView) view.findViewById(R.id.iv_i);
		iv_u = (ImageView) view.findViewById(R.id.iv_u);

		iv_abc = (ImageView) view.findViewById(R.id.iv_abc);
		iv_black = (ImageView) view.findViewById(R.id.iv_black);
		iv_gray = (ImageView) view.findViewById(R.id.iv_gray);
		iv_blue = (ImageView) view.findViewById(R.id.iv_blue);
		iv_orange = (ImageView) view.findViewById(R.id.iv_orange);
		iv_green = (ImageView) view.findViewById(R.id.iv_green);
		iv_red = (ImageView) view.findViewById(R.id.iv_red);

		iv_black = (ImageView) view.findViewById(R.id.iv_black);
		iv_gray = (ImageView) view.findViewById(R.id.iv_gray);
		iv_blue = (ImageView) view.findViewById(R.id.iv_blue);
		iv_orange = (ImageView) view.findViewById(R.id.iv_orange);
		iv_green = (ImageView) view.findViewById(R.id.iv_green);
		iv_red = (ImageView) view.findViewById(R.id.iv_red);

		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_center = (ImageView) view.findViewById(R.id.iv_center);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);

		iv_unordered = (ImageView) view.findViewById(R.id.iv_unordered);
		iv_ordered = (ImageView) view.findViewById(R.id.iv_ordered);

		iv_client = (ImageView) view.findViewById(R.id.iv_client);
		iv_table_mode = (ImageView) view.findViewById(R.id.iv_table_mode);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		iv_accessory = (ImageView) view.findViewById(R.id.iv_accessory);

		// Start state: the text-style panel is marked visible, while the paragraph and text
		// layouts start hidden.
		view_text.setVisibility(VISIBLE);
		layout_paragraph.setVisibility(GONE);
		layout_text.setVisibility(GONE);
	}

	/**
	 * Routes every button to this class's onClick and subscribes to keyboard visibility changes
	 * for the host activity.
	 */
	private void initEvent() {
		view_layout.setOnClickListener(this);
		iv_hide_key.setOnClickListener(this);

		layout_text.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		layout_paragraph.setOnClickListener(this);
		iv_keyboard.setOnClickListener(this);

		iv_b.setOnClickListener(this);
		iv_i.setOnClickListener(this);
		iv_u.setOnClickListener(this);

		iv_abc.setOnClickListener(this);
		iv_text_12.setOnClickListener(this);
		iv_text_14.setOnClickListener(this);
		iv_text_16.setOnClickListener(this);
		iv_text_18.setOnClickListener(this);
		iv_black.setOnClickListener(this);
		iv_gray.setOnClickListener(this);
		iv_blue.setOnClickListener(this);
		iv_orange.setOnClickListener(this);
		iv_green.setOnClickListener(this);
		iv_red.setOnClickListener(this);

		iv_left.setOnClickListener(this);
		iv_center.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		iv_unordered.setOnClickListener(this);
		iv_ordered.setOnClickListener(this);

		iv_client.setOnClickListener(this);
		iv_table_mode.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_accessory.setOnClickListener(this);

		// The listener only records keyboard state in keyShow; nothing is redrawn here, and the
		// next press of the keyboard button reads the value.
		SoftKeyBoardListener.setListener(activity,
				new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
						keyShow = 0;
					}

					@Override
					public void keyBoardHide(int height) {
						keyShow = 1;
					}
				});
	}

	/**
	 * Static holder for the camera output Uri string, used only when the host activity is none of
	 * the three record or agreement screens checked in onClick.
	 */
	public static String photoUrl;

	/**
	 * Dispatches by view id; each formatting case sends a command to the web view and refreshes
	 * its icon group, each panel case resets isShowKey and calls selectType, and each insert case
	 * starts an activity whose request code tells the host which action finished.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Registering a listener makes view_layout clickable, so taps on it are consumed here
			// and then ignored.
			case R.id.view_layout:
				break;
			// Closes the keyboard and collapses every panel (mode 5), and clears the
			// keyboard-button flag.
			case R.id.iv_hide_key:
				isShowKey = 0;
				selectType(5);
				break;

			// The three tab buttons map to modes 0 (text), 2 (add) and 1 (paragraph), so each
			// press hides the keyboard and shows only the matching panel and label.
			case R.id.layout_text:
				isShowKey = 0;
				selectType(0);
				break;
			case R.id.layout_add:
				isShowKey = 0;
				selectType(2);
				break;
			case R.id.layout_paragraph:
				isShowKey = 0;
				selectType(1);
				break;
			// Keyboard button decision: with isShowKey 0 and keyShow 1 (keyboard reported hidden)
			// it opens the keyboard in mode 3 and sets isShowKey to 1; a second press then takes
			// the isShowKey 1 branch and collapses to mode 5; with isShowKey 0 and keyShow 0 it
			// collapses straight to mode 5.
			case R.id.iv_keyboard:
				if (isShowKey == 0) {
					if (keyShow == 0) {
						isShowKey = 0;
						selectType(5);
					} else if (keyShow == 1) {
						isShowKey = 1;
						selectType(3);
					}
				} else if (isShowKey == 1) {
					isShowKey = 0;
					selectType(5);
				}
				break;
			// Style buttons send callbackNumber with a second argument of 1 (first argument 1, 2,
			// 3 or 5), then mark the pressed icon through setFontType so only that style looks
			// selected.
			case R.id.iv_b:
				webView.loadUrl("javascript:callbackNumber(1,1)");
				setFontType(0);
				break;
			case R.id.iv_i:
				webView.loadUrl("javascript:callbackNumber(2,1)");
				setFontType(1);
				break;
			case R.id.iv_u:
				webView.loadUrl("javascript:callbackNumber(3,1)");
				setFontType(2);
				break;
			case R.id.iv_abc:
				webView.loadUrl("javascript:callbackNumber(5,1)");
				setFontType(3);
				break;
			// Size buttons send a number that falls as the size rises: the 12 button sends (0,3),
			// 14 sends (0,2), 16 sends (0,1) and 18 sends (0,0), while setTextSize gets 1 to 4 in
			// the same order.
			case R.id.iv_text_12:
				setTextSize(1);
				webView.loadUrl("javascript:callbackNumber(0,3)");
				break;
			case R.id.iv_text_14:
				setTextSize(2);
				webView.loadUrl("javascript:callbackNumber(0,2)");
				break;
			case R.id.iv_text_16:
				setTextSize(3);
				webView.loadUrl("javascript:callbackNumber(0,1)");
				break;
			case R.id.iv_text_18:
				setTextSize(4);
				webView.loadUrl("javascript:callbackNumber(0,0)");
				break;
			// Colour buttons run setFontColor with indexes 0 to 5 in the order black, gray, blue,
			// orange, green, red.
			case R.id.iv_black:
				setFontColor(0);
				break;
			case R.id.iv_gray:
				setFontColor(1);
				break;
			case R.id.iv_blue:
				setFontColor(2);
				break;
			case R.id.iv_orange:
				setFontColor(3);
				break;
			case R.id.iv_green:
				setFontColor(4);
				break;
			case R.id.iv_red:
				setFontColor(5);
				break;
			// Alignment and list buttons send a first argument of 7, 8 or 9 (left, center, right)
			// or 5 and 6 (unordered, ordered) with a second argument of 0, which keeps the
			// unordered command apart from the strikethrough button's (5,1).
			case R.id.iv_left:
				aligning(0);
				webView.loadUrl("javascript:callbackNumber(7,0)");
				break;
			case R.id.iv_center:
				webView.loadUrl("javascript:callbackNumber(8,0)");
				aligning(1);
				break;
			case R.id.iv_right:
				webView.loadUrl("javascript:callbackNumber(9,0)");
				aligning(2);
				break;
			case R.id.iv_unordered:
				webView.loadUrl("javascript:callbackNumber(5,0)");
				paragraph(0);
				break;
			case R.id.iv_ordered:
				webView.loadUrl("javascript:callbackNumber(6,0)");
				paragraph(1);
				break;
			// Request code 9999 marks a client-picker result for the host activity's
			// onActivityResult.
			case R.id.iv_client:
				Intent intent = new Intent(context,
						RecordClientActivity.class);
				activity.startActivityForResult(intent, 9999);
				break;
			// Request code 100 marks the table-mode screen's result.
			case R.id.iv_table_mode:
				Intent intent2 = new Intent(context,
						TabModeActitity.class);
				activity.startActivityForResult(intent2,
						100);
				break;
			// The gallery picker on external image storage; its result comes back under request
			// code 9802.
			case R.id.iv_image:
				Intent openAlbumIntent = new Intent(
						Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(openAlbumIntent, 9802);
				break;
			// The camera is told to write its image to a file chosen here, and the result comes
			// back under request code 9803.
			case R.id.iv_photo:
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// A new file name in the SaveImage.SCREENSHOT_IMAGE directory; checkFile is called
				// on the same directory before the camera starts.
				File photo = new File(SaveImage.SCREENSHOT_IMAGE, SaveImage.getPhotoFileName());
				SaveImage.checkFile(activity, SaveImage.SCREENSHOT_IMAGE);
				Uri photoUri_file = Uri.fromFile(photo);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri_file);

				// The output Uri string is stored in the static photoUrl of whichever known
				// activity hosts the toolbar, so that activity's result handler can find the
				// captured file; any other host reads KeyboardView.photoUrl.
				if (activity instanceof NewRecordActivity) {
					NewRecordActivity.photoUrl = photoUri_file.toString();
				} else if (activity instanceof RecordDetailsActivity) {
					RecordDetailsActivity.photoUrl = photoUri_file.toString();
				} else if (activity instanceof AddAgreementActivity) {
					AddAgreementActivity.photoUrl = photoUri_file.toString();
				} else {
					photoUrl = photoUri_file.toString();
				}
				activity.startActivityForResult(openCameraIntent,
						9803);
				break;
			// Opens a chooser for any openable content type; a chosen file returns under request
			// code 9801.
			case R.id.iv_accessory:
				Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
				getContentIntent.setType("*/*");
				getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
				// If no activity can handle the chooser, startActivityForResult throws
				// ActivityNotFoundException, and a toast asks the user to install a file manager.
				try {
					activity.startActivityForResult(Intent.createChooser(
							getContentIntent, "选择文件"), 9801);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context, "请安装文件管理器",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	// ---------------------UI界面改变--------------------------------------//
	// -------标题字体大小---------//
	private void setTextSize(int i) {
		// Gives the selected icon to the button for size index 1 to 4 (12, 14, 16, 18) and the not
		// icon to the other three; any other index leaves all four as they were.
		switch (i) {
			case 1: // 12号
				iv_text_12.setImageResource(R.drawable.icon_12);
				iv_text_14.setImageResource(R.drawable.icon_not_14);
				iv_text_16.setImageResource(R.drawable.icon_not_16);
				iv_text_18.setImageResource(R.drawable.icon_not_18);
				break;
			case 2: // 14号
				iv_text_12.setImageResource(R.drawable.icon_not_12);
				iv_text_14.setImageResource(R.drawable.icon_14);
				iv_text_16.setImageResource(R.drawable.icon_not_16);
				iv_text_18.setImageResource(R.drawable.icon_not_18);
				break;
			case 3: // 16号
				iv_text_12.setImageResource(R.drawable.icon_not_12);
				iv_text_14.setImageResource(R.drawable.icon_not_14);
				iv_text_16.setImageResource(R.drawable.icon_16);
				iv_text_18.setImageResource(R.drawable.icon_not_18);
				break;
			case 4: // 18号
				iv_text_12.setImageResource(R.drawable.icon_not_12);
				iv_text_14.setImageResource(R.drawable.icon_not_14);
				iv_text_16.setImageResource(R.drawable.icon_not_16);
				iv_text_18.setImageResource(R.drawable.icon_18);
				break;
		}
	}

	// -----段落-----
	private void paragraph(int i) {
		// Index 0 gives both list buttons their plain icons; index 1 gives the ordered button its
		// select icon; other values change nothing.
		switch (i) {
			case 0: // 项目符号
				iv_unordered.setImageResource(R.drawable.log_icon_unordered);
				iv_ordered.setImageResource(R.drawable.log_icon_ordered);
				break;
			case 1:
				iv_unordered.setImageResource(R.drawable.log_icon_unordered);
				iv_ordered
						.setImageResource(R.drawable.log_icon_ordered_select);
				break;
		}
	}

	// ----对齐方式----
	private void aligning(int i) {
		// Indexes 0 and 2 give the left or right button its select icon and reset the other two;
		// index 1 resets all three to plain icons.
		switch (i) {
			case 0:
				iv_left.setImageResource(R.drawable.log_icon_left_select);
				iv_center.setImageResource(R.drawable.log_icon_center);
				iv_right.setImageResource(R.drawable.log_icon_right);
				break;
			case 1:
				iv_left.setImageResource(R.drawable.log_icon_left);
				iv_center.setImageResource(R.drawable.log_icon_center);
				iv_right.setImageResource(R.drawable.log_icon_right);
				break;
			case 2:
				iv_left.setImageResource(R.drawable.log_icon_left);
				iv_center.setImageResource(R.drawable.log_icon_center);
				iv_right.setImageResource(R.drawable.log_icon_right_select);
				break;
		}
	}

	// ----字体颜色---
	private void setFontColor(int i) {
		// Gives the select icon to one of the six colour buttons, indexes 0 to 5 in the same order
		// as onClick, and the plain icon to the other five; any other index changes nothing.
		switch (i) {
			case 0: // 黑
				iv_black.setImageResource(R.drawable.icon_black_select);
				iv_gray.setImageResource(R.drawable.icon_gray);
				iv_blue.setImageResource(R.drawable.icon_blue);
				iv_orange.setImageResource(R.drawable.icon_orange);
				iv_green.setImageResource(R.drawable.icon_green);
				iv_red.setImageResource(R.drawable.icon_red);
				break;
			case 1: // gray
				iv_black.setImageResource(R.drawable.icon_black);
				iv_gray.setImageResource(R.drawable.icon_gray_select);
				iv_blue.setImageResource(R.drawable.icon_blue);
				iv_orange.setImageResource(R.drawable.icon_orange);
				iv_green.setImageResource(R.drawable.icon_green);
				iv_red.setImageResource(R.drawable.icon_red);
				break;
			case 2: // blue
				iv_black.setImageResource(R.drawable.icon_black);
				iv_gray.setImageResource(R.drawable.icon_gray);
				iv_blue.setImageResource(R.drawable.icon_blue_select);
				iv_orange.setImageResource(R.drawable.icon_orange);
				iv_green.setImageResource(R.drawable.icon_green);
				iv_red.setImageResource(R.drawable.icon_red);
				break;
			case 3: // orange
				iv_black.setImageResource(R.drawable.icon_black);
				iv_gray.setImageResource(R.drawable.icon_gray);
				iv_blue.setImageResource(R.drawable.icon_blue);
				iv_orange.setImageResource(R.drawable.icon_orange_select);
				iv_green.setImageResource(R.drawable.icon_green);
				iv_red.setImageResource(R.drawable.icon_red);
				break;
			case 4: // green
				iv_black.setImageResource(R.drawable.icon_black);
				iv_gray.setImageResource(R.drawable.icon_gray);
				iv_blue.setImageResource(R.drawable.icon_blue);
				iv_orange.setImageResource(R.drawable.icon_orange);
				iv_green.setImageResource(R.drawable.icon_green_select);
				iv_red.setImageResource(R.drawable.icon_red);
				break;
			case 5: // red
				iv_black.setImageResource(R.drawable.icon_black);
				iv_gray.setImageResource(R.drawable.icon_gray);
				iv_blue.setImageResource(R.drawable.icon_blue);
				iv_orange.setImageResource(R.drawable.icon_orange);
				iv_green.setImageResource(R.drawable.icon_green);
				iv_red.setImageResource(R.drawable.icon_red_select);
				break;
		}
	}

	// -----字体样式------
	public void setFontType(int i) {
		// Public so callers outside the toolbar can set the style icons; index 0 to 3 (b, i, u,
		// strikethrough) gets the select icon and the rest plain ones, and other values leave the
		// icons as they were.
		switch (i) {
			case 0: // b
				iv_b.setImageResource(R.drawable.icon_b_select);
				iv_i.setImageResource(R.drawable.icon_i);
				iv_u.setImageResource(R.drawable.icon_u);
				iv_abc.setImageResource(R.drawable.icon_abc);
				break;
			case 1: // i
				iv_b.setImageResource(R.drawable.icon_b);
				iv_i.setImageResource(R.drawable.icon_i_select);
				iv_u.setImageResource(R.drawable.icon_u);
				iv_abc.setImageResource(R.drawable.icon_abc);
				break;
			case 2: // U
				iv_b.setImageResource(R.drawable.icon_b);
				iv_i.setImageResource(R.drawable.icon_i);
				iv_u.setImageResource(R.drawable.icon_u_select);
				iv_abc.setImageResource(R.drawable.icon_abc);
				break;
			case 3: // 删除线
				iv_b.setImageResource(R.drawable.icon_b);
				iv_i.setImageResource(R.drawable.icon_i);
				iv_u.setImageResource(R.drawable.icon_u);
				iv_abc.setImageResource(R.drawable.icon_abc_select);
				break;
		}
	}

	/**
	 * Modes 0, 1 and 2 close the keyboard and show one panel with its matching tab label; in each
	 * case layout_title is made visible first, so the chosen panel has a visible row to appear in.
	 */
	public void selectType(int i) {
		switch (i) {
			case 0:
				layout_title.setVisibility(VISIBLE);
				view_text.setVisibility(VISIBLE);
				view_paragraph.setVisibility(GONE);
				view_add.setVisibility(GONE);
				KeyBoardUtil.closeKeybord(context);

				tv_text.setVisibility(VISIBLE);
				tv_paragraph.setVisibility(GONE);
				tv_add.setVisibility(GONE);
				tv_keyboard.setVisibility(GONE);
				break;
			case 1:
				layout_title.setVisibility(VISIBLE);
				view_text.setVisibility(GONE);
				view_paragraph.setVisibility(VISIBLE);
				view_add.setVisibility(GONE);
				KeyBoardUtil.closeKeybord(context);

				tv_text.setVisibility(GONE);
				tv_paragraph.setVisibility(VISIBLE);
				tv_add.setVisibility(GONE);
				tv_keyboard.setVisibility(GONE);
				break;
			case 2:
				layout_title.setVisibility(VISIBLE);
				view_text.setVisibility(GONE);
				view_paragraph.setVisibility(GONE);
				view_add.setVisibility(VISIBLE);
				KeyBoardUtil.closeKeybord(context);

				tv_text.setVisibility(GONE);
				tv_paragraph.setVisibility(GONE);
				tv_add.setVisibility(VISIBLE);
				tv_keyboard.setVisibility(GONE);
				break;
			// Mode 3 is the only mode that opens the keyboard; it shows the title row with no
			// panel and only the keyboard label.
			case 3:
				// 键盘弹出
				layout_title.setVisibility(VISIBLE);
				view_text.setVisibility(GONE);
				view_paragraph.setVisibility(GONE);
				view_add.setVisibility(GONE);
				KeyBoardUtil.openKeybord(context);

				tv_text.setVisibility(GONE);
				tv_paragraph.setVisibility(GONE);
				tv_add.setVisibility(GONE);
				tv_keyboard.setVisibility(VISIBLE);
				break;
			// Mode 4 sets the same views as mode 3 but does not call KeyBoardUtil, so the keyboard
			// is left as it is; onClick never requests this mode.
			case 4:
				layout_title.setVisibility(VISIBLE);
				view_text.setVisibility(GONE);
				view_paragraph.setVisibility(GONE);
				view_add.setVisibility(GONE);

				// 键盘隐藏
				tv_text.setVisibility(GONE);
				tv_paragraph.setVisibility(GONE);
				tv_add.setVisibility(GONE);
				tv_keyboard.setVisibility(VISIBLE);
				break;
			// Mode 5 hides the title row, every panel and every label after closing the keyboard,
			// which reduces the toolbar to its always-visible buttons.
			case 5:
				KeyBoardUtil.closeKeybord(context);

				view_text.setVisibility(GONE);
				layout_title.setVisibility(GONE);
				view_paragraph.setVisibility(GONE);
				view_add.setVisibility(GONE);

				tv_text.setVisibility(GONE);
				tv_paragraph.setVisibility(GONE);
				tv_add.setVisibility(GONE);
				tv_keyboard.setVisibility(GONE);

				break;
		}
	}
}
