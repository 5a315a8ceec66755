/*
 * A started service that reads the event type from the "EVENTTYPE" extra of each start intent and
 * then stops itself; onBind returns null, so it cannot be bound.
 */
package com.elvitor.wiimedia3zmy.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WebData extends Service {
	
	private String eventType = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			eventType = intent.getStringExtra( "EVENTTYPE" );
		}
		if (NotifiFinal.EVENT_SHARE.equals( eventType )) {
			
		}
		// Stops only if no later start request has arrived since this one.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		dataController(eventType);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void dataController(String eventType) {
	}
}
