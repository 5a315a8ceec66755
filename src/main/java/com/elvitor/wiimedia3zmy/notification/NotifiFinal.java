/*
 * Shared string constants for push messages: the intent extra keys that CustomNotification also
 * writes as literals, the function names that select a feature, and the event types within each
 * feature.
 */
package com.elvitor.wiimedia3zmy.notification;

/**
 * Values must match the functionName and eventType strings of NotifityResponse exactly, case
 * included, since NotifityDataController compares them with equals.
 */
public class NotifiFinal {
	
	//公共字段
	/**事件类型*/
		public static final String EVENT_TYPE = "eventtype";
		/**功能名称*/
		public static final String FUNCTION_NAME = "function";
		/**notification_id*/
		public static final String NOTIFICATION_ID = "notification_id";
		/**内容*/
		public static final String MSG_CONTENT = "msg_content";
		
	//功能
	/**邮件*/
	public static final String FUNCTION_EMAIL = "email";
	/**云盘*/
	public static final String FUNCTION_DISK = "disk";
	/**日程安排*/
	public static final String FUNCTION_CALENDAR = "calendar";
	/**协作*/
	public static final String FUNCTION_COOP = "xiezuo";
	
	//事件
	/**分享文件*/
	public static final String EVENT_SHARE = "share";
	/**取消分享*/
	public static final String EVENT_CANCEL_SHARE = "cancelShare";
	/**删除分享*/
	public static final String EVENT_DELETE_SHARE = "deleteShare";
	/**新邮件*/
	public static final String EVENT_NEWEMAIL = "newMail";
	/**新私信*/
	public static final String EVENT_PRIVATE_MSG = "privateMsg";
	/**设为成员*/
	public static final String EVENT_INGROUP = "inGroup";
	/**移除成员*/
	public static final String EVENT_OUTGROUP = "outGroup";
	/**取消协作组*/
	public static final String EVENT_DROPGROUP = "dropGroup";
	/**日程安排*/
	public static final String EVENT_INVCAL = "invCal";

}
