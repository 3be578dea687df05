/*
 * Forwards radio, live and music playback requests to RadioPlayService, starting and binding it on
 * first use. When the service is not bound yet, each play method passes initPlayService a callback
 * that reruns the same call once onServiceConnected has stored the service, so the request is
 * replayed rather than lost. Getters and control calls return null or -1, or do nothing, until
 * binding completes. setApplication must come before any play call, because the Intent and the
 * bind both use that application.
 */
package com.android.jsbcmasterapp.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;

import java.util.List;

/**
 * 电台播放管理，按需启动并绑定 RadioPlayService
 */
public final class RadioPlayManager {
    /**
     * Set only in onServiceConnected; it stays set after a disconnect, because
     * onServiceDisconnected does nothing.
     */
    private RadioPlayService playService;
    private MyApplication application;

    private static final class RadioPlayManagerInstance {
        private static final RadioPlayManager instance = new RadioPlayManager();
    }

    public static RadioPlayManager getInstance() {
        return RadioPlayManagerInstance.instance;
    }

    public void setApplication(MyApplication application) {
        this.application = application;
    }

    public RadioPlayService getPlayService() {
        return playService;
    }

    /**
     * Each call made before binding starts its own bind, and each connection replays only its own
     * request.
     */
    public void playLive(final ChannelDetailBean channelDetailBean, final int dateIndex, final int currentIndex) {
        if (playService == null) {
            initPlayService(new ServiceConnectionListener() {
                @Override
                public void serviceConnect() {
                    playLive(channelDetailBean, dateIndex, currentIndex);
                }
            });
        } else {
            playService.playLive(channelDetailBean, dateIndex, currentIndex);
        }
    }


    public void playLiveBack(final ChannelDetailBean channelDetailBean, final EPGDetailBean detailBean, final int dateIndex, final int currentIndex) {
        if (playService == null) {
            initPlayService(new ServiceConnectionListener() {
                @Override
                public void serviceConnect() {
                    playLiveBack(channelDetailBean, detailBean, dateIndex, currentIndex);
                }
            });
        } else {
            playService.playLiveBack(channelDetailBean, detailBean, dateIndex, currentIndex);
        }
    }


    public void playMusic(final List<AudioBean> playList, final int index) {
        if (playService == null) {
            initPlayService(new ServiceConnectionListener() {
                @Override
                public void serviceConnect() {
                    playMusic(playList, index);
                }
            });
        } else {
            playService.playMusic(playList, index);
        }
    }


    public String getPlayEpg() {
        return playService == null ? null : playService.getPlayEpg();
    }


    /**
     * Reads the service's url field directly.
     */
    public String getUrl() {
        return playService == null ? null : playService.url;
    }


    public void stopPlay() {
        if (playService != null) {
            playService.stopPlay();
        }
    }


    /**
     * -1 stands for no current item while unbound.
     */
    public int getCurrenPlayIndex() {
        return playService == null ? -1 : playService.getCurrenPlayIndex();
    }


    public void pausePlay() {
        if (playService != null) {
            playService.pausePlay();
        }
    }


    public String getId() {
        return playService == null ? null : playService.getId();
    }


    public AudioBean getNowPlay() {
        return playService == null ? null : playService.getNowPlay();
    }


    public void refreshProgress(int duration) {
        if (playService != null) {
            playService.refreshProgress(duration);
        }
    }


    /**
     * Reads dateIndex directly, with -1 while unbound.
     */
    public int getDateIndex() {
        return playService == null ? -1 : playService.dateIndex;
    }


    public List<EPGDetailBean> getEpgList() {
        return playService == null ? null : playService.epgList;
    }


    /**
     * Starts the service before binding so that it runs as a started service; on Android O and
     * above this must go through startForegroundService. A failure is only logged, so the pending
     * request is never replayed.
     */
    private void initPlayService(final ServiceConnectionListener connectionListener) {
        try {
            Intent intent = new Intent(application, RadioPlayService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.startForegroundService(intent);
            } else {
                application.startService(intent);
            }
            RadioPlayServiceConnect connection = new RadioPlayServiceConnect(connectionListener);
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("RadioPlayManager", "initPlayService failed", e);
        }
    }

    /**
     * Inner class, so a connection writes the manager's playService field directly.
     */
    class RadioPlayServiceConnect implements ServiceConnection {

        ServiceConnectionListener connectionListener;

        RadioPlayServiceConnect(ServiceConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
        }

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Only the service's local binder is accepted; any other binder leaves playService
            // null and the callback unfired.
            if (service instanceof RadioPlayService.LocalBinder) {
                playService = ((RadioPlayService.LocalBinder) service).getService();
                // The context is handed over before the replayed request runs.
                playService.setContext(application);
                if (connectionListener != null) {
                    connectionListener.serviceConnect();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

    }

    /**
     * Called once the service is bound and stored.
     */
    public interface ServiceConnectionListener {
        void serviceConnect();
    }
}
