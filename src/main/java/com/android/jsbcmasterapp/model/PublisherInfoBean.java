/*
 * Plain record for a publisher account with its id, texts, photo, type, channel and status flags.
 */
package com.android.jsbcmasterapp.model;

public class PublisherInfoBean extends BaseBean {
    public String publisherId;
    public String title;
    public String summary;
    public String photo;
    public String publisherType;
    public int isSubscribe;
    public String channelId;
    public int verified;
}
