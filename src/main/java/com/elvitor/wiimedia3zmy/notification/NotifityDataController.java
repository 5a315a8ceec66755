/*
 * Routes a notification item to a handler chosen by its function name and then its event type,
 * covering the disk, email, coop and calendar functions. A disk share event starts the WebData
 * service through the application instance, passing the event type as the "EVENTTYPE" extra.
 */
package com.elvitor.wiimedia3zmy.notification;

import static com.elvitor.wiimedia3zmy.notification.NotifiFinal.*;

import android.content.Context;
import android.content.Intent;

import com.elvitor.wiimedia3zmy.PaoPao;

public class NotifityDataController {
	
	private Context mContext = null;
	private WebData mData = null;
	
	public NotifityDataController(Context context) {
		mContext = context;
		mData = new WebData();
	}
	
	/**
	 * Each comparison puts the constant first, so a null function name or event type matches
	 * nothing instead of throwing.
	 */
	public void setData(NotifityResponse notifity) {
		String functionName = notifity.mFunctionName;
		String eventType = notifity.mEventType;
		/**
		 * 云盘
		 */
		if (FUNCTION_DISK.equals(functionName)) {
			if (EVENT_SHARE.equals(eventType)) {
				share();
			}
			if (EVENT_CANCEL_SHARE.equals(eventType)) {
				cancel();
			}
			if (EVENT_DELETE_SHARE.equals(eventType)) {
				delete();
			}
		}
		/**
		 * 邮件
		 */
		if (FUNCTION_EMAIL.equals(functionName)) {
			if (EVENT_NEWEMAIL.equals(eventType)) {
				newEmail();
			}
		}
		/**
		 * 协作
		 */
		if (FUNCTION_COOP.equals(functionName)) {
			if (EVENT_PRIVATE_MSG.equals(eventType)) {
				privateMsg();
			}
			if (EVENT_INGROUP.equals(eventType)) {
				inGroup();
			}
			if (EVENT_OUTGROUP.equals(eventType)) {
				outGroup();
			}
			if (EVENT_DROPGROUP.equals(eventType)) {
				dropGroup();
			}
		}
		/**
		 * 日程安排
		 */
		if (FUNCTION_CALENDAR.equals(functionName)) {
			// Calendar items reach newCalendar whatever their event type, unlike the other
			// functions.
			newCalendar();
		}
	}
	
	private void share() {
		// The intent names WebData as its target and is started as a service through
		// PaoPao.getInstance(), so it does not depend on mContext being able to start services.
		Intent intent = new Intent(mContext,WebData.class);
		intent.putExtra( "EVENTTYPE",EVENT_SHARE );
		PaoPao.getInstance().startService( intent );
	}
	
	private void cancel() {
		
	}
	
	private void delete() {
		
	}
	
	private void newEmail() {
		
	}
	
	private void privateMsg() {
		
	}
	
	private void inGroup() {
		
	}
	
	private void outGroup() {
		
	}
	
	private void dropGroup() {
		
	}
	
	private void newCalendar() {
		
	}
}
