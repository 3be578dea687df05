/*
 * Keeps one process-wide map from channel id to a subscription listener, so code that changes a
 * subscription can notify the listener registered for that channel.
 */
package com.android.jsbcmasterapp.onscene.util;

import java.util.HashMap;
import java.util.Map;

public class OnSubscribeCallBack {
    private static OnSubscribeCallBack callBack = null;
    private Map<Integer, OnSubscribeChangeListener> maps;
    private OnSubscribeCallBack() {
        maps = new HashMap<>();
    }
    public static OnSubscribeCallBack getInstance(){
        if(callBack == null){
            callBack = new OnSubscribeCallBack();
        }
        return callBack;
    }
    /**
     * Replaces any listener already registered for the same channel id, so only one is kept per
     * channel.
     */
    public void insertCallBack(int channelId,OnSubscribeChangeListener listener){
        maps.put(channelId,listener);
    }
    /**
     * Does nothing when no listener is registered for the channel.
     */
    public void sendChange(int channelId,String potId,int isSub){
        if(maps.get(channelId)!=null){
            maps.get(channelId).onChange(channelId,potId,isSub);
        }
    }

    public interface OnSubscribeChangeListener{
        void onChange(int channelId,String pubId,int isSub);
    }
}
