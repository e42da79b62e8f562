/*
 * Shows a full-screen popup over an Activity, with a blurred, downscaled screenshot of that
 * Activity as its background. The items in the layout's second child slide up in a staggered order
 * when the popup opens and slide back down before it closes. A click on any item runs the close
 * animation and then passes the clicked view to an optional ItemClickListener. The blurred bitmap
 * is cached across shows until destroy() recycles it.
 */
package com.day.likecrm.record.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.day.likecrm.R;
import com.day.likecrm.util.FastBlur;

/**
 * Call setItemClickListener before showing if item clicks should be reported, and call destroy()
 * when the window is no longer needed so its bitmaps are released.
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {

	private String TAG = MoreWindow.class.getSimpleName();

	// 自定义一个布局
	RelativeLayout mRootLayout;
	// 声明当前弹窗的Activity上下文引用
	Activity mContext;
	// 屏幕的宽度与高度
	private int mWidth;
	private int mHeight;
	// 状态栏的高度
	private int statusBarHeight;

	private Bitmap mBitmap = null;
	private Bitmap overlay = null;

	/**
	 * Created on the constructing thread, so every staggered animation and the delayed dismiss run
	 * on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	public MoreWindow(Activity context) {
		mContext = context;
		init();
	}

	/**
	 * Sizes the window to the full display. statusBarHeight is taken from the top of the decor
	 * view's visible frame and is later used as the y offset in showAtLocation.
	 */
	public void init() {
		Rect frame = new Rect();
		// 测量状态栏高度
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;

		// 设置窗口的大小
		this.setWidth(mWidth);
		this.setHeight(mHeight);

	}

	/**
	 * 由于PopupWindow是不在Activity布局内的，这里暂时使用截屏来实现背景模糊
	 * 
	 * @return 模糊后背景
	 */
	private Bitmap blur() {
		// After the first call the same blurred bitmap is returned, so later shows reuse the first
		// screenshot until destroy() clears it.
		if (null != overlay) {
			return overlay;
		}
		long startMs = System.currentTimeMillis();
		View view = mContext.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		mBitmap = view.getDrawingCache();

		// The screenshot is shrunk by 8 before blurring, so a 1080x1920 capture becomes a 135x240
		// bitmap, which keeps the blur pass small.
		float scaleFactor = 8;
		float radius = 10;
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		overlay = Bitmap.createBitmap((int) (width / scaleFactor),
				(int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Scaling the canvas by 1/8 lets the full-size bitmap, drawn at 0,0, fill exactly the
		// small overlay.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return overlay;
	}

	public void showMoreWindow(View parent) {
		// A new layout is inflated on every call, so each show replaces the content and its
		// listeners.
		mRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.activity_add2, null);
		// 设置布局进去
		this.setContentView(mRootLayout);
		ImageView close = (ImageView) mRootLayout.findViewById(R.id.iv_return);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing())
					closeAnimation(mRootLayout);

			}
		});
		// Runs before the popup is shown, so the items are already hidden and their delayed
		// slide-ins are queued.
		showAnimation(mRootLayout);

		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				blur()));
		// 设置点击空白处消失
		this.setOutsideTouchable(true);
		// 使其聚集
		this.setFocusable(true);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
	}

	/**
	 * Requires the root's child at index 1 to be a ViewGroup, and does nothing if there is no such
	 * child. Every item except the close icon is hidden and then slides from 600px below to its
	 * place over 300ms. Item i starts at i*30ms, so item 3 starts at 90ms.
	 */
	private void showAnimation(ViewGroup layout) {
		if (null == layout.getChildAt(1))
			return;
		ViewGroup sonLayout = (ViewGroup) layout.getChildAt(1);
		for (int i = 0; i < sonLayout.getChildCount(); i++) {
			// 获取每一个子控件实体
			 final View child = sonLayout.getChildAt(i);
			if (child.getId() != R.id.iv_return) {
				child.setOnClickListener(this);
				// 全部设为不显示
				child.setVisibility(View.INVISIBLE);
				// 依次延迟，从下方弹入
				final int finalI = i;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						child.setVisibility(View.VISIBLE);
						ValueAnimator animator = ObjectAnimator.ofFloat(child,
								"translationY", 600, 0);

						animator.setDuration(300);
						KickBackAnimator kickAnimator = new KickBackAnimator();
						kickAnimator.setDuration(300 / 2f);
						animator.setEvaluator(kickAnimator);
						animator.start();
					}
				}, finalI * 30);
			}

		}
	}

	/**
	 * Items slide back down by 600px over 200ms in reverse order and become invisible when done.
	 * The delay uses the root's child count: with 2 root children, item 0 waits 30ms and item 1
	 * waits 0ms. The window is dismissed only when a tv_daily item exists, 80ms after that item's
	 * slot.
	 */
	private void closeAnimation(ViewGroup layout) {
		if (null == layout.getChildAt(1))
			return;
		ViewGroup sonLayout = (ViewGroup) layout.getChildAt(1);
		for (int i = 0; i < sonLayout.getChildCount(); i++) {
			// 获取每一个子控件实体
			final View child = sonLayout.getChildAt(i);
			if( child.getId() != R.id.iv_return ) {

				child.setOnClickListener( this );
				mHandler.postDelayed( new Runnable() {
					@Override
					public void run() {
						child.setVisibility( View.VISIBLE );

						ValueAnimator animator = ObjectAnimator.ofFloat( child,
								"translationY", 0, 600 );
						animator.setDuration( 200 );
						KickBackAnimator kickAnimator = new KickBackAnimator();
						kickAnimator.setDuration( 200 / 2f );
						animator.setEvaluator( kickAnimator );
						animator.start();
						animator.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								child.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});
					}
				}, (layout.getChildCount() - i - 1) * 30 );
				if( child.getId() == R.id.tv_daily ) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, (layout.getChildCount()-i)  *30 +80);
				}
			}
		}
	}
	/**
	 * 处理弹出显示内容点击事件
	 */
	@Override
	public void onClick(View v) {
		// Animation starts before the listener is told, and nothing is reported when no listener
		// is set.
		closeAnimation(mRootLayout);
		if (null != itemClickListener) {
			itemClickListener.onItemClick(v);
		}
	}

	/**
	 * Both bitmaps are nulled, so the next blur() takes a new screenshot.
	 */
	public void destroy() {
		if (null != overlay) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}
		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
	ItemClickListener itemClickListener;

	public interface ItemClickListener {
		void onItemClick(View v);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
