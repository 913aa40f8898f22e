/*
 * Lets a screen ask its host to show another screen, or to close one.
 */
package jp.myem.lib.view;

/**
 * 店舗トップの上に画面を開閉する
 *
 */
public interface IViewGroup {
	void openView(ViewBase view);

	void closeView(ViewBase view);
}
