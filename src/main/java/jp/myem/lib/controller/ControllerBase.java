/*
 * Base for screen controllers: setup stores the activity, parent group and view, and subclasses
 * then call setButtons to make this controller the click listener of each named button. Subclasses
 * implement onClick and tell buttons apart with isButton; destroy removes every listener that
 * setButtons set.
 */
package jp.myem.lib.controller;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 画面のボタン操作を受けるコントローラの基底
 *
 */
public abstract class ControllerBase implements View.OnClickListener {
	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;
	private List<View> mButtonList = new ArrayList<View>();

	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
	}

	/**
	 * 名前のボタンにリスナーを設定
	 */
	protected void setButtons(String... names) {
		for (String name : names) {
			// Buttons are searched for in the whole activity, so setup must run first and the
			// layout must already be attached; an unknown name finds no view and fails on the next
			// line.
			View v = mActivity.findViewById(Util.getId(mActivity, name, "id"));
			v.setOnClickListener(this);
			mButtonList.add(v);
		}
	}

	protected boolean isButton(View v, String name) {
		return v.getId() == Util.getId(mActivity, name, "id");
	}

	public void destroy() {
		for (View v : mButtonList) {
			v.setOnClickListener(null);
		}
		mButtonList.clear();
	}
}
