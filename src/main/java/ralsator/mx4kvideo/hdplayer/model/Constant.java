/*
 * Holds shared-preference keys, of which PREF_LAST_OPSEN_PAGE stores the last drawer position
 * picked, and the two track type strings.
 */
package ralsator.mx4kvideo.hdplayer.model;

public class Constant {

	public static final String PREF_LAST_OPSEN_PAGE = "PREF_LAST_OPSEN_PAGE";

	public static final String PREF_SLEEP_MODE = "PREF_SLEEP_MODE";

	public static final String PREF_SWITCH_NEXT_VIDEO = "PREF_SWITCH_NEXT_VIDEO";

	public static final String PREF_PORTRAIT_MODE = "PREF_PORTRAIT_MODE";

	public static final String TYPE_MEDIA = "media";

	public static final String TYPE_AUDIO = "audio";
}
