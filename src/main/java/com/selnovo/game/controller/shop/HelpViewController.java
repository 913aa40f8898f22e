/*
 * Controller for the help screen: setup makes this controller the listener of the close button,
 * and since that is the only registered button, any click closes the view through the parent
 * group.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * ヘルプ画面のコントローラ
 *
 */
public class HelpViewController extends ControllerBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		super.setup(act, parent, view);
		setButtons("close_help_button");
	}

	@Override
	public void onClick(View v) {
		// 閉じる
		mParent.closeView(mView);
	}
}
