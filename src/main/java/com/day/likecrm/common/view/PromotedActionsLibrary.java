/*
 * Builds a floating action menu inside a caller-given FrameLayout. Every button is stacked at the
 * bottom-right corner; opening slides the item buttons upward one slot each, and closing slides
 * them back and hides them. setup must run before any add call, since buttons are built from its
 * context and layout. The isMenuOpened flag flips as soon as an animator is made, not when it
 * ends, and the main button toggles on that flag.
 */
package com.day.likecrm.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * 悬浮按钮菜单：容器右下角一个主按钮，点击后其余按钮向上展开，再点击收起。
 */
public class PromotedActionsLibrary {

	private static final int ANIMATION_TIME = 200;

	private Context context;
	private FrameLayout frameLayout;
	private ImageButton mainButton;
	private ArrayList<ImageButton> items = new ArrayList<ImageButton>();
	private boolean isMenuOpened = false;

	public void setup(Context context, FrameLayout frameLayout) {
		this.context = context;
		this.frameLayout = frameLayout;
	}

	/**
	 * Converts dp to pixels for the screen's density; used for button size, margins and the slide
	 * step.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private ImageButton newButton(Drawable drawable) {
		ImageButton button = new ImageButton(context);
		button.setImageDrawable(drawable);
		button.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(48), dp(48),
				Gravity.RIGHT | Gravity.BOTTOM);
		params.setMargins(0, 0, dp(16), dp(16));
		frameLayout.addView(button, params);
		return button;
	}

	/** 添加一个展开后显示的按钮 */
	public void addItem(Drawable drawable, View.OnClickListener onClickListener) {
		ImageButton button = newButton(drawable);
		button.setOnClickListener(onClickListener);
		// Items start hidden and show only when the menu opens.
		button.setVisibility(View.GONE);
		items.add(button);
	}

	/** 添加主按钮，点击展开或收起菜单 */
	public void addMainItem(Drawable drawable) {
		mainButton = newButton(drawable);
		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuOpened) {
					closePromotedActions().start();
				} else {
					openPromotedActions().start();
				}
			}
		});
	}

	public boolean isMenuOpened() {
		return isMenuOpened;
	}

	/** 展开菜单的动画 */
	public Animator openPromotedActions() {
		// The returned animator does nothing until started; the main button starts it itself.
		isMenuOpened = true;
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < items.size(); i++) {
			ImageButton item = items.get(i);
			item.setVisibility(View.VISIBLE);
			// Item i rises by 56dp times i+1. The first ends 56dp above the main button and the
			// second 112dp, so each step is a 48dp button plus an 8dp gap.
			animators.add(ObjectAnimator.ofFloat(item, "translationY", 0, -dp(56) * (i + 1)));
		}
		set.playTogether(animators);
		set.setDuration(ANIMATION_TIME);
		return set;
	}

	/** 收起菜单的动画 */
	public Animator closePromotedActions() {
		isMenuOpened = false;
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < items.size(); i++) {
			animators.add(ObjectAnimator.ofFloat(items.get(i), "translationY", -dp(56) * (i + 1), 0));
		}
		set.playTogether(animators);
		set.setDuration(ANIMATION_TIME);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag check keeps items visible if the menu was reopened before this close
				// finished.
				if (!isMenuOpened) {
					for (ImageButton item : items) {
						item.setVisibility(View.GONE);
					}
				}
			}
		});
		return set;
	}
}
