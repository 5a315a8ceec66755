/*
 * Parses each pushed message into a NotifityResponse with XStream, using the XML mapping declared
 * by annotations on that class. It then shows the message as a notification and stores it, in that
 * order.
 */
package com.elvitor.wiimedia3zmy.notification;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.thoughtworks.xstream.XStream;

/**
 * Receives the pushed messages, each a CommonNoticeResponse XML element, and hands them on.
 */
public class NotifityReceiver extends PushMessageReceiver {
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        XStream xStream = new XStream();
        xStream.processAnnotations(NotifityResponse.class);
        xStream.allowTypes(new Class[]{NotifityResponse.class});
        // fromXML throws if the message does not map, and then neither step below runs.
        NotifityResponse item = (NotifityResponse) xStream.fromXML(message);
        new CustomNotification(context).showNotification(item);
        new NotifityDataController(context).setData(item);
    }
}
