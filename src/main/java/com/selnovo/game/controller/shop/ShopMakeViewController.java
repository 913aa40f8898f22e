/*
 * Routes the cooking screen's three buttons to its ShopMakeView: next and prev page the view in
 * place, and every other registered click, which can only be the exit button, closes it through
 * the parent group, which returns to the shop top.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.view.shop.ShopMakeView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 調理画面のコントローラ
 *
 */
public class ShopMakeViewController extends ControllerBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		super.setup(act, parent, view);
		setButtons("next_button", "prev_button", "exit_button");
	}

	@Override
	public void onClick(View v) {
		ShopMakeView view = (ShopMakeView)mView;
		if (isButton(v, "next_button")) {
			view.next();
		} else if (isButton(v, "prev_button")) {
			view.prev();
		} else {
			// 店舗トップに戻る
			mParent.closeView(view);
		}
	}
}
