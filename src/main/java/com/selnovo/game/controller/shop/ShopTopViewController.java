/*
 * Handles the shop top's two buttons by opening a fresh screen over it through the parent group:
 * the make button opens a new ShopMakeView, and every other registered click, which can only be
 * the help button, opens a new HelpView.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.view.shop.HelpView;
import com.selnovo.game.view.shop.ShopMakeView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 店舗トップ画面のコントローラ
 *
 */
public class ShopTopViewController extends ControllerBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		super.setup(act, parent, view);
		setButtons("make_button", "help_button");
	}

	@Override
	public void onClick(View v) {
		if (isButton(v, "make_button")) {
			// 調理画面
			mParent.openView(new ShopMakeView());
		} else {
			// ヘルプ
			mParent.openView(new HelpView());
		}
	}
}
