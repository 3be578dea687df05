/*
 * Extends MusicPlayService to play three kinds of audio: an ordinary playlist of AudioBean urls, a
 * channel's live stream, and catch-up of past programmes from the channel's EPG. The mode lives in
 * the inherited flags isLive, playLiveBack and liveSeekToPlayBack. Each play method sets them and
 * then calls the inherited playMusic(url). Live and catch-up share liveRadio, an AudioBean
 * describing the channel and current programme. They also share epgList, the programme list of the
 * day selected by dateIndex. getNowPlay chooses between liveRadio and the playlist entry, and the
 * getPlay overrides read from it.
 */
package com.android.jsbcmasterapp.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class RadioPlayService extends MusicPlayService {
    /**
     * Index into the channel's epg.EPG list of days. It must be set before setRadioLiveInfo runs,
     * because that method reads it.
     */
    public int dateIndex;
    /**
     * Seconds value of 23:59:59 today, set by liveSeekToPlayBack.
     */
    public int wholeDayStamp;
    /**
     * Programmes of the selected day, replaced on every setRadioLiveInfo call.
     */
    public List<EPGDetailBean> epgList;
    /**
     * Null until playMusic(list) or setPlayList supplies it. stopPlay clears it.
     */
    private List<AudioBean> playList;
    /**
     * Created lazily, reused across live and catch-up calls, and cleared by stopPlay.
     */
    private AudioBean liveRadio;
    private ChannelDetailBean channelDetailBean;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Lets an in-process client that binds get the service object directly.
     */
    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }

    @Override
    public Intent getPendingIntent() {
        return new Intent(getApplicationContext(), RadioPlayService.class);
    }

    /**
     * 播放列表音频文件
     * @param playAudios
     * @param currenPlayIndex
     */
    public void playMusic(List<AudioBean> playAudios, int currenPlayIndex) {
        // All live flags are cleared so getNowPlay reads from playList. currenPlayIndex must be
        // within playAudios, or get throws.
        isLive = false;
        playLiveBack = false;
        liveSeekToPlayBack = false;
        playList = playAudios;
        setCurrenPlayIndex(currenPlayIndex);
        playMusic(playList.get(currenPlayIndex).url);
    }

    /**
     * 获取所有播放列表文件个数
     * @return
     */
    public int getPlayListSize() {
        return playList == null ? 0 : playList.size();
    }

    /**
     * 获取所有年月日节目单文件个数
     * @return
     */
    public int getEpgListListSize() {
        return epgList == null ? 0 : epgList.size();
    }

    /**
     *播放直播
     * @param bean
     * @param dateIndex
     * @param epgIndex
     */
    public void playLive(ChannelDetailBean bean, int dateIndex, int epgIndex) {
        // dateIndex is stored before setRadioLiveInfo, which both reads it and refreshes epgList.
        // The playMusic call below therefore indexes the new day's list.
        setCurrenPlayIndex(epgIndex);
        isLive = true;
        playLiveBack = false;
        liveSeekToPlayBack = false;
        this.dateIndex = dateIndex;
        channelDetailBean = bean;
        setRadioLiveInfo(channelDetailBean,epgIndex);
        // An epgIndex of -1 means no programme was matched, so the first programme's audioLiveUrl
        // is played. Example: playLive(bean, 0, -1) plays epgList.get(0).
        playMusic(epgList.get(-1 == epgIndex ? 0 : epgIndex).audioLiveUrl);
    }

    /**
     * 设置直播参数
     * @param bean 直播信息集合
     * @param index 节目单位置
     */
    private void setRadioLiveInfo(ChannelDetailBean bean,int index) {
        if (null == liveRadio) {
            liveRadio = new AudioBean();
        }
        liveRadio.channelDetailBean = bean;
        liveRadio.channelName = bean.channelName;
        liveRadio.imageUrl = bean.channelImg;
        liveRadio.href = bean.shareUrl;
        // Throws if dateIndex is outside bean.epg.EPG.
        liveRadio.epgBean = bean.epg.EPG.get(dateIndex);
        liveRadio.extraId = bean.extraId;
        epgList = liveRadio.epgBean.Data;
        // With -1 the previous liveRadio.epg is left as it was.
        if(index!=-1){
            liveRadio.epg = epgList.get(index);
        }
    }

    /**
     * @param bean：          节目信息集合
     * @param epg：           节目单选中的某一节目的节目信息
     * @param currenPlayDate：选中的日期
     * @param currenPlayIndex：选中的某一个节目
     */
    public void playLiveBack(ChannelDetailBean bean, EPGDetailBean epg, int currenPlayDate, int currenPlayIndex) {
        // Same ordering as playLive: dateIndex before setRadioLiveInfo. liveRadio.epg is then
        // overwritten with the passed programme, which also takes the channel's extraId.
        dateIndex = currenPlayDate;
        setCurrenPlayIndex(currenPlayIndex);
        isLive = false;
        playLiveBack = true;
        liveSeekToPlayBack = false;
        channelDetailBean = bean;
        setRadioLiveInfo(channelDetailBean,currenPlayIndex);
        if (null != liveRadio) {
            epg.extraId = bean.extraId;
            liveRadio.epg = epg;
            playMusic(epg.getPlayBackUrl());
        }
    }

    /**
     * 直播进度条快进,判断是否快进到直播了。 “ 快进到前面时间，如10:00  ”
     *
     * @param progressTime 进度条时间
     */
    public void liveSeekToPlayBack(int progressTime) {
        // The progress time is turned into a clock time on today's date. If that moment has
        // already passed, it replays from then to 23:59:59 using the channel's first replay url.
        // Otherwise it finds today's EPG day and plays the programme airing now. Example: progress
        // at 10:00 while the clock reads 14:00 gives a catch-up request from 10:00 to the end of
        // the day.
        try {
            Calendar calendar = Calendar.getInstance();
            int startYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1.
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            //进度条对应时间
            String startTime = Utils.generateTime(progressTime, true);
            //当天日期
            String chooseDate = startYear + "-" + Utils.addZero(startMonth) + "-" + Utils.addZero(startDay);
            //进度条对应时间戳
            long startTimeStamp = Utils.changeDate2Stamp(chooseDate + " " + startTime, "yyyy-MM-dd HH:mm:ss");
            //当天结束时间戳
            long endTimeStamp = Utils.changeDate2Stamp(chooseDate + " " + "23:59:59", "yyyy-MM-dd HH:mm:ss");
            //当天最大时间值
            wholeDayStamp = (int) (endTimeStamp / 1000);

            ChannelDetailBean cdb = liveRadio.channelDetailBean;
            //电视回看播放 url
            String liveBackUrl = cdb.liveInfo.data.get(0).playInfos.get(0).replayUrl;

            long nowTime = System.currentTimeMillis();
            // Both sides are in milliseconds.
            if (startTimeStamp < nowTime) { //回看
                playLiveBack = false;
                liveSeekToPlayBack = true;
                playMusic(getPlayBackUrl(liveBackUrl, startTimeStamp / 1000, endTimeStamp / 1000));
            } else {//进入直播
                EPGBean currentEpgBean = null;
                List<EPGBean> latestEpgBean = cdb.epg.EPG;
                for (int i = 0; i < latestEpgBean.size(); i++) {
                    EPGBean epgBean = latestEpgBean.get(i);
                    // EPGBean.Date is matched against the yyyy-MM-dd string built above.
                    if (chooseDate.equals(epgBean.Date)) {
                        dateIndex = i;
                        currentEpgBean = epgBean;
                        break;
                    }
                }
                if (null != currentEpgBean) {
                    List<EPGDetailBean> childEpgs = currentEpgBean.Data;
                    for (int i = 0; i < childEpgs.size(); i++) {
                        EPGDetailBean epgDetailBean = childEpgs.get(i);
                        // Selects the programme whose start and end bracket the current time, both
                        // in milliseconds.
                        if (epgDetailBean.timeStamp < nowTime && epgDetailBean.endTimeStamp > nowTime) {
                            playLive(liveRadio.channelDetailBean, dateIndex, i);
                        }
                    }
                } else {
                    // With no EPG entry for today, playLive(-1) plays the first programme of the
                    // current dateIndex.
                    playLive(liveRadio.channelDetailBean, dateIndex, -1);
                }
            }
        } catch (Exception e) {
            // Failures such as a null liveRadio or empty info lists end up here, and nothing new
            // is played.
            e.printStackTrace();
        }
    }

    /**
     * 获取回看播放地址
     */
    public String getPlayBackUrl(String videoUrl, long startTime, long endTime) {
        // Times are in seconds. The result is the url with starttime=S&endtime=E&find=0 appended.
        String param = "starttime=" + startTime + "&endtime=" + endTime + "&find=0";
        return Utils.getUrlAppendParam(videoUrl, param);
    }

    /**
     * Live or catch-up with a liveRadio wins, then the playlist entry at the current index.
     * Otherwise a fresh empty AudioBean is returned, so callers never get null.
     */
    public AudioBean getNowPlay() {
        if ((isLive || isPlayLiveBack()) && null != liveRadio) {
            return liveRadio;
        }
        if (null != playList)
            return playList.get(getCurrenPlayIndex());
        return new AudioBean();
    }

    public List<AudioBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<AudioBean> playList) {
        this.playList = playList;
    }

    @Override
    public String getPlayName() {
        return getNowPlay().channelName;
    }

    @Override
    public String getPlayEpg() {
        return getNowPlay().getEpgTitle();
    }

    @Override
    public String getPlayImg() {
        String imgUrl = getNowPlay().imageUrl;
        // Falls back to ShareUtils.DEFAULT_SHARE_IMG when the image url is rejected.
        return JsonUtils.checkStringIsNull(imgUrl) ? imgUrl : ShareUtils.DEFAULT_SHARE_IMG;
    }

    public String getId() {
        return getNowPlay().getGlobalId();
    }

    public void stopPlay() {
        // Both sources are cleared, so getNowPlay returns an empty bean afterwards. epgList and
        // dateIndex are kept.
        super.stopPlay();
        playList = null;
        liveRadio = null;
    }

    public void nextMusic() {
        //判断电台是否在播放
        //直播下一首情况
        long nowTimeLong = System.currentTimeMillis();
        // In any live or catch-up mode, the next EPG entry is switched to only if it is airing
        // now, so that branch plays live. It sets isLive, so the block below is skipped.
        if (null != liveRadio && (isLive || playLiveBack || liveSeekToPlayBack)
                && null != epgList && epgList.size() > 0 && getCurrenPlayIndex() < epgList.size() - 1
                && epgList.get(getCurrenPlayIndex() + 1).timeStamp < nowTimeLong
                && epgList.get(getCurrenPlayIndex() + 1).endTimeStamp > nowTimeLong) {
            isLive = true;
            setCurrenPlayIndex(getCurrenPlayIndex() + 1);
            playLive(liveRadio.channelDetailBean, dateIndex, getCurrenPlayIndex());
        }
        // When not live, a playlist of more than one entry advances, and noMoreToPlay runs past
        // its end. Otherwise, in catch-up, the next EPG entry plays as catch-up.
        if (!isLive) {
            if (null != playList && playList.size() > 1) {
                int currentPlay = getCurrenPlayIndex() + 1;
                if (currentPlay >= 0 && currentPlay <= playList.size() - 1) {
                    setCurrenPlayIndex(currentPlay);
                    url = playList.get(getCurrenPlayIndex()).url;
                    playMusic(url);
                } else {
                    // Reached only at the end of a playlist with more than one entry.
                    noMoreToPlay();
                }

            } else if (playLiveBack && null != epgList && !epgList.isEmpty()) {
                int currentPlay = getCurrenPlayIndex() + 1;
                if (currentPlay >= 0 && currentPlay <= epgList.size() - 1) {
                    setCurrenPlayIndex(currentPlay);
                    playLiveBack(channelDetailBean, epgList.get(currentPlay), dateIndex, currentPlay);
                }
            }
        }

    }

    /**
     * Mirrors nextMusic backwards, but only outside live mode. A non-empty playlist takes
     * priority, even with one entry. The EPG branch does not check playLiveBack. At index 0
     * nothing happens.
     */
    public void frontMusic() {
        if (!isLive) {
            if (null != playList && !playList.isEmpty()) {
                int currentPlay = getCurrenPlayIndex() - 1;
                if (currentPlay >= 0 && currentPlay <= playList.size() - 1) {
                    setCurrenPlayIndex(currentPlay);
                    url = playList.get(getCurrenPlayIndex()).url;
                    playMusic(url);
                }
            } else if (null != epgList && !epgList.isEmpty()) {
                int currentPlay = getCurrenPlayIndex() - 1;
                if (currentPlay >= 0 && currentPlay <= epgList.size() - 1) {
                    setCurrenPlayIndex(currentPlay);
                    playLiveBack(channelDetailBean, epgList.get(currentPlay), dateIndex, currentPlay);
                }
            }
        }
    }
}
