package ralsator.mx4kvideo.hdplayer;

public class RalsaTorApps_Const {

	/**
	 * Turns the Google banner and interstitial ads on.
	 */
	public static final boolean isActive_Flag = true;

	/**
	 * Placeholder ad unit ids: no real account stands behind them.
	 */
	public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";

	public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";

	/**
	 * The text of the privacy policy link under the house ads.
	 */
	public static final String ADS_BY = "<u>Privacy Policy</u>";
}
