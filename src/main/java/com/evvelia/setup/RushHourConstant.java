/*
 * Shared constants for the app: preference keys, the keys RushHourGameOver reads from its
 * launching Intent extras, handler, image, sound and dialog ids, the cash key, and Flurry and
 * Facebook ids. The int ids are only distinct within their own group: ksmiBUTTON_CLICK_SOUND and
 * ksmiDIALOG_SCORE are both 1, so a value alone does not show which group it belongs to.
 */
package com.evvelia.setup;

public class RushHourConstant {

	public static final String ksmAPP_NAME = "EvveLia";
	public static final int ksmiHANDLER_CALL_MENU = 1;
	public static final int ksmiHANDLER_CALL_SELECTION = 2;

	public static final int ksmiIMAGE_ROADMAP_GRASS = 1;
	public static final int ksmiIMAGE_ROADMAP_SNOW = 2;
	public static final int ksmiIMAGE_ROADMAP_BRICKS = 3;
	public static final int ksmiIMAGE_ROADMAP_JUNGLE = 4;

	public static final int ksmiHANDLER_UPDATE_AD = 100;
	public static final int ksmiIMAGE_BIKE_RED = 1;
	public static final int ksmiIMAGE_BIKE_BLUE = 2;
	public static final int ksmiIMAGE_BIKE_WHITE = 3;
	public static final int ksmiIMAGE_BIKE_YELLOW = 4;

	/**
	 * Preference keys
	 */
	public static final String ksmBIKE_COLOR = "EvveLiaBikeColor";
	public static final String ksmBIKE_TOP_SPEED = "EvveLiaBikeTopSpeed";
	public static final String ksmBIKE_ACCLERATION = "EvveLiaBikeAccleration";
	public static final String ksmROAD_MAP = "EvveLiaRoadMap";
	public static final String ksmSOUND = "EvveLiaSound";

	/**
	 * Score, distance and time keys
	 */
	public static final String ksmSCORE = "score";
	/**
	 * RushHourGameOver reads score and time from these extras with getLong and distance with
	 * getFloat, so the sender must store them with the same types.
	 */
	public static final String ksmDISTANCE = "distance";
	public static final String ksmTIME = "time";

	/**
	 * @usage sound modes and Dialog Ids
	 */
	static final int ksmiMENU_BACKGROUND_SOUND = 2;
	/**
	 * Passed as the mode to RushHourSound.playBackgroungMusic: 2 on RushHourGameOver resume, 1 on
	 * each button click.
	 */
	static final int ksmiBUTTON_CLICK_SOUND = 1;
	static final int ksmiDIALOG_SCORE = 1;
	static final int ksmiDIALOG_SOUND = 2;
	static final int ksmiDIALOG_RESET_SCORE = 3;
	/**
	 * The only id RushHourGameOver.onCreateDialog handles; it returns null for any other.
	 */
	static final int ksmiDIALOG_CONNECTION_ERROR = 4;

	/**
	 * @usage Cash Constant
	 */
	static final String kmCASH = "cash";

	/**
	 * @usage Flurry application key
	 */
	public static final String kmFLURRY_APPID = "YOUR_FLURRY_APP_ID";
	

	/**
	 * @usage FlurryAgent class events
	 */
	public static final String ksmFLURRY_CRASH = "Crash :";
	public static final String ksmFLURRY_QUIT = "Quit :";

	/**
	 * Facebook application id
	 */
	static final String kmFACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	

}
