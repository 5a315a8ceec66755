package com.elvitor.wiimedia3zmy.notification;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * XStream maps the CommonNoticeResponse root element, and each aliased child element, onto these
 * fields. mObjectId must be decimal integer text, since CustomNotification parses it as the
 * notification id.
 */
@XStreamAlias("CommonNoticeResponse")
public class NotifityResponse {

        /**
         * 功能
         * email              邮件
         * calendar           日程安排
         * disk               云盘
         * xiezuo             协作
         */
        @XStreamAlias("functionName")
        public String mFunctionName;

        /**
         * 事件
         * newMail            新邮件
         *
         * share              分享
         * cancelShare        取消分享
         * deleteShare        删除分享
         *
         * privateMsg         新私信
         * inGroup            设为成员
         * outGroup           移除成员
         * dropGroup          取消协作组
         *
         * invCal             日程安排
         */
        @XStreamAlias("eventType")
        public String mEventType;

        /**
         * objectId
         */
        @XStreamAlias("objectId")
        public String mObjectId;

        /**
         * 发布的内容
         */
        @XStreamAlias("content")
        public String mContent;

        /**
         * 发布者昵称
         */
        @XStreamAlias("fromName")
        public String mFromName;

}
