/*
 * Holds app-wide static values: the download folder, a search-origin flag, and SharedPreferences
 * key names. Each key's value equals its own name, so changing a value orphans whatever was stored
 * under the old key.
 */
package com.tp.velvotro.ultils;

import android.os.Environment;

public class Constants {

    // Folder of the downloaded subjects and lessons
    public static String folderSave = Environment.getExternalStorageDirectory() + "/velvotro/";

    // 0: search opened from the search screen, 1: from an event screen
    public static int menuSearch = 0;

    // SharedPreferences keys (file AppConfig.SHARED_PREFERENCE_NAME)
    public static final String strApiUrl = "strApiUrl";

    /**
     * This key holds the unread count as a decimal string. MyFirebaseMessagingService parses it,
     * adds 1, and writes it back.
     */
    public static final String coutNotifyNotSeen = "coutNotifyNotSeen";
    public static final String fileNameSlideChange = "fileNameSlideChange";
    public static final String pageObject = "pageObject";
    public static final String purchaseToken = "purchaseToken";
    public static final String selectSpinner = "selectSpinner";
    public static final String strCallSearch = "strCallSearch";
    public static final String strCaptchaComment = "strCaptchaComment";
    public static final String strCheckObject = "strCheckObject";
    public static final String strCountClickEvent = "strCountClickEvent";
    public static final String strDetaiComment = "strDetaiComment";
    public static final String strFinish = "strFinish";
    public static final String strFirstPermission = "strFirstPermission";
    public static final String strIdAr = "strIdAr";
    public static final String strInfoComment = "strInfoComment";
    public static final String strItemId = "strItemId";
    public static final String strItemIdHome = "strItemIdHome";
    public static final String strItemIdMonTai = "strItemIdMonTai";
    public static final String strItemType = "strItemType";
    public static final String strMaThietBi = "strMaThietBi";
    public static final String strNumberClass = "strNumberClass";
    public static final String strOrderId = "strOrderId";
    public static final String strPageSearch = "strPageSearch";
    public static final String strSearch = "strSearch";
    public static final String strSuccessRequestPost = "strSuccessRequestPost";
    public static final String strTitleClass = "strTitleClass";
    public static final String strTitleObject = "strTitleObject";
    public static final String strXbookType = "strXbookType";
    public static final String timeOder = "timeOder";
}
