/*
 * Groups named integer constants into nested holder classes by kind: dimensions, drawables,
 * strings, styles and XML. The outer class and every holder have a private constructor, so none
 * can be instantiated, and callers read the fields statically. The fields are public static but
 * not final, so they are not compile-time constants and any code can reassign them at runtime.
 */
package app.res;

public final class AppResources { //NOPMD
	private AppResources() {
	}

	public static final class Dimen { // NOPMD
		private Dimen() {
		}

		public static int activity_horizontal_margin = 2131034112; // NOPMD
		public static int activity_vertical_margin = 2131034113; // NOPMD

	}

	public static final class Drawable { // NOPMD
		private Drawable() {
		}

		public static int banner = 2131099711; // NOPMD
		public static int ic_launcher = 2131099733; // NOPMD

	}

	/**
	 * A nested class named String would shadow java.lang.String throughout this file; StringRes
	 * does not.
	 */
	public static final class StringRes { // NOPMD
		private StringRes() {
		}

		/**
		 * Entries run in ascending value order, but there are gaps between groups, so the values
		 * are not contiguous. Never derive one constant from another by adding an offset;
		 * reference each one by name.
		 */
		public static int achievement_beat_em_up = 2131492865; // NOPMD
		public static int achievement_cant_touch_this = 2131492866; // NOPMD
		public static int achievement_hard_core = 2131492867; // NOPMD
		public static int achievement_hot_as_hell = 2131492868; // NOPMD
		public static int achievement_midcore = 2131492869; // NOPMD
		public static int achievement_newbie = 2131492870; // NOPMD
		public static int achievement_one_shot_one_kill = 2131492871; // NOPMD
		public static int achievement_piece_of_me = 2131492872; // NOPMD
		public static int achievement_you_want_my_brain = 2131492873; // NOPMD
		public static int achievement_zombie_hunter = 2131492874; // NOPMD
		public static int admob_app_id = 2131492875; // NOPMD

		public static int app_id = 2131492877; // NOPMD
		public static int app_name = 2131492878; // NOPMD

		public static int default_web_client_id = 2131492912; // NOPMD

		public static int gamehelper_app_misconfigured = 2131492934; // NOPMD
		public static int gamehelper_license_failed = 2131492935; // NOPMD
		public static int gamehelper_sign_in_failed = 2131492936; // NOPMD
		public static int gamehelper_unknown_error = 2131492937; // NOPMD
		public static int gcm_defaultSenderId = 2131492938; // NOPMD
		public static int google_api_key = 2131492939; // NOPMD
		public static int google_app_id = 2131492940; // NOPMD
		public static int google_crash_reporting_api_key = 2131492941; // NOPMD
		public static int google_storage_bucket = 2131492942; // NOPMD

		public static int package_name = 2131493006; // NOPMD
		public static int project_id = 2131493007; // NOPMD

	}

	public static final class Style { // NOPMD
		private Style() {
		}

		public static int AppBaseTheme = 2131558400; // NOPMD

		public static int AppTheme = 2131558401; // NOPMD

	}

	public static final class Xml { // NOPMD
		private Xml() {
		}

		public static int global_tracker = 2131689473; // NOPMD
		public static int network_security_config = 2131689475; // NOPMD

	}

}
