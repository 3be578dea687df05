/*
 * Describes one live-stream viewpoint: its title, HLS live address, replay address and cover
 * image.
 */
package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 直播的一路视角（线路）
 */
public class FlowInfoBean extends BaseBean {
    public String title;
    public String liveUrlHls;
    public String replayUrl;
    /**
     * 视角封面图
     */
    public String liveImgHref;
}
