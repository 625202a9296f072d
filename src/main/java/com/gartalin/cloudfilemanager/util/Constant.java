/*
 * Collects the app's shared constants in one holder: key strings for preferences and bundles,
 * integer codes for requests, dialogs and fragments, and SQLite table names with text flags.
 * Nested classes group related codes, and callers read every value statically. Most fields are
 * compile-time constants, while RESULT and DROPBOX_ROOTID are non-final and shared by all code in
 * the process.
 */
package com.gartalin.cloudfilemanager.util;

public class Constant {

    /**
     * As a compile-time constant, true is inlined into the classes that read it, so changing it
     * means recompiling those classes too.
     */
    public static final boolean SHOW_ADD = true;
    public static final String ADMOB_KEY = "ca-app-pub-0000000000000000~0000000000";

    public static final String KEY_LOGIN_USER_ID = "userId";
    public static final String KEY_LOGIN_USER_NAME = "userName";
    public static final String KEY_LOGIN_USER_PROFILE_URL = "userProfileUrl";
    public static final String KEY_LOGIN_USER_FULL_NAME = "userFullName";
    public static final String KEY_LOGIN_USER_HD_URL = "profileHdUrl";
    public static final String KEY_USER_FOLOW_COUNT = "byline";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_PROFILE_URL = "profile_pic_url";
    public static final String KEY_IS_USER_VERIFIED = "is_verified";
    public static final String KEY_IS_USER_PRIVATE = "is_private";
    public static final String KEY_USER_FULL_NAME = "full_name";

    public class RequestCode{
        public static final int REQUEST_ACCOUNT_PICKER = 1000;
        public static final int REQUEST_AUTHORIZATION = 1001;
        public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    }

    /**
     * Values run from 132 to 136 and differ from the request codes in the other nested classes.
     */
    public class DialogCode {
        public static final int DG_PERMISSION_STORAGE = 132;
        public static final int DC_DRIVE_LOG_OUT = 133;
        public static final int DG_PERMISSION_CONTACTS = 134;
        public static final int DC_DROPBOX_LOG_OUT = 135;
        public static final int DC_LAST_MODIFIED_DATE_ALERT = 136;
    }

    public class RequestCodes {
        public static final int RC_FEEDBACK = 107;
    }

    public static final String[] DRIVE_SCOPES = {"https://www.googleapis.com/auth/drive"};
    public static final String PREF_ACCOUNT_NAME = "accountName";
    public static final String KEY_SHAREPREFERENCE = "shareprefernce";
    /**
     * Same string as KEY_LOGIN_USER_ID, so both names address one entry in any store they share.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String ACCESSS_TOKEN = "access-token";
    public static final String DROPBOXUSERID = "user-id";
    /**
     * Non-final and static: it starts false, and any assignment is seen by every later reader in
     * the process.
     */
    public static boolean RESULT = false;
    /**
     * Also non-final; it holds "1" until some code assigns another root id.
     */
    public static String DROPBOX_ROOTID = "1";
    public static final String KEY_GOOGLEACCOUNT = "googleaccount";
    public static final String KEY_FOLLOWER = "follower";
    public static final String KEY_FOLLOWING = "following";
    public static final String KEY_REQ_FOR = "for";
    public static final String KEY_FROM = "fragment";

    public class FragmentType {
        public static final int FRAGMENT_HOME = 201;
        public static final int FRAGMENT_DOWNLOADS = 202;
        public static final int FRAGMENT_CLOUDLOGIN = 203;
        public static final int FRAGMENT_SETTINGS = 204;
        public static final int FRAGMENT_FEEDBACK = 205;
        public static final int FRAGMENT_MOREAPPS = 206;
    }

    public class PrefKey {
        public static final String DRIVEROOTID = "driveRootId";
        public static final String DROPBOXROOTID = "dropboxRootId";
        public static final String ONEDRIVEROOTID = "oneDriveRootId";
    }

    /**
     * Provider types and download flags are Strings rather than ints, so they are compared with
     * equals, for example TYPE_DRIVE.equals("1").
     */
    public class Sqlite {

        public static final String TABLE_FILESYSTEM = "tbl_filesystem";
        public static final String TABLE_FILEDETAILS = "tbl_filedetails";
        public static final String TABLE_TREEPATH = "tbl_treepath";

        public static final String TYPE_DRIVE = "1";
        public static final String TYPE_DROPBOX = "2";
        public static final String TYPE_ONEDRIVE = "3";

        public static final String DOWNLOADED = "1";
        public static final String NOT_DOWNLOADED = "0";
    }

    public static final String DRIVE_ACCOUNT = "DriveAccount";
    public static final String DRIVE_EXTRA_PATH = "Drive_folder_path";
    /**
     * These share the text "1" and "0" with the Sqlite download flags, so a stored value alone
     * does not tell which meaning applies.
     */
    public static final String IS_FAVOURITE = "1";
    public static final String IS_SEARCH = "0";

    public class ResponseCode {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
    }

    public class ImageSaveType {
        private static final int IMAGE_SAVE_TYPE_LARGE = 0;
        private static final int IMAGE_SAVE_TYPE_LARGE_HD = 1;
    }

    public static final String KEY_CHILD_LIST = "childFileList";
    /**
     * Distinct ints 1 and 2 let a switch tell a data item from an ad item.
     */
    public static final int KEY_SHOW_DATA = 1;
    public static final int KEY_SHOW_AD = 2;

    public static final String DROPBOX_ACCOUNT = "DropboxAccount";

}
