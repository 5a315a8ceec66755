/*
 * Shared constants: animation codes for MainActivity.switchContent, target ids for
 * MainActivity.onAction, key names, and server page addresses. Callers pass the raw numbers, so
 * ANIM_ values must match the switchContent cases (0 none, 1 bottom, 2 top, 3 right, 4 left) and
 * FLAG_ values the onAction cases (0 login, 1 main, 2 web page).
 */
package com.elvitor.wiimedia3zmy.content;

public class Constants {
    public static final int ANIM_BOTTOM = 1;
    public static final int ANIM_LEFT = 4;
    public static final int ANIM_NO = 0;
    public static final int ANIM_RIGHT = 3;
    public static final int ANIM_TOP = 2;
    public static final String APP_DOWNLOAD = "http://www.portal.example/APPVersion/client.apk";
    public static final String BAIDU_PUSH_CHANNELID = "baidu_push_channelid";
    public static final String BAIDU_PUSH_USERID = "baidu_push_userid";
    /**
     * Bundle key under which a page address is passed to FragmentCommonWebView.newInstance.
     */
    public static final String COMMONURL = "common_url";
    public static final String EMPLID = "emplid";
    public static final int FLAG_COMMON = 2;
    public static final int FLAG_LOGIN = 0;
    public static final int FLAG_MAIN = 1;
    public static final String REMIND_CALENDAR = "remind_calendar";
    public static final String REMIND_COOP = "remind_xiezuo";
    public static final String REMIND_DISK = "remind_disk";
    public static final String REMIND_EMAIL = "remind_email";
    /**
     * Base server address; each URL_ constant below is a path under it.
     */
    public static final String URL = "http://app.portal.example";
    public static final String URL_APPLY = "http://app.portal.example/main/app";
    public static final String URL_BAIDUBIND = "http://app.portal.example/home/UpdateBaiduPush";
    public static final String URL_CALENDAR = "http://app.portal.example/Schedule/Schedule";
    public static final String URL_CONTACT = "http://app.portal.example/Main/Adbook";
    public static final String URL_COOP = "http://app.portal.example/WiBo/Wibo";
    public static final String URL_DISK = "http://app.portal.example/Disk/Disk";
    public static final String URL_EMAIL = "http://app.portal.example/email/email";
    public static final String URL_LOGIN = "http://app.portal.example/home/login";
    public static final String URL_MESSAGE = "http://app.portal.example/main/msg";
    public static final String URL_MY = "http://app.portal.example/main/setting";
    public static final String URL_SEARCH = "http://app.portal.example/main/search";
}
