package add.xnos;

/**
 * Stand-in for the XNOS overlay-ad SDK, which can't be had here: it keeps the scene number and
 * shows no ad.
 */
public class _XnosOverlayView {
	private static int mScene;

	public static void setScene(int scene) {
		mScene = scene;
	}
}
