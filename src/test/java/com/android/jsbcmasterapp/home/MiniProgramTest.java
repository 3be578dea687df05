package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.feature.sdk.DCUniMPSDK;

/** Mini-program and third-party app entries of the home menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MiniProgramTest {

    @Test
    public void openMiniProgram() {
        MainActivity main = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(main, 0), "城市小程序");
        // its package comes from the server, is released and started
        StandIn.await(() -> "__UNI__CITY01".equals(DCUniMPSDK.getInstance().getRunningAppid()));
    }

    @Test
    public void appNotInstalledShowsItsTitle() {
        MainActivity main = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(main, 1), "市民卡");
        assertEquals("请先安装市民卡App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatMiniProgramNeedsWeChat() {
        MainActivity main = StandIn.openHome();
        // a WeChat mini-program entry (article type 140, its extraId) goes to WeChat, which is not installed
        HomeScreen.tapMenu(HomeScreen.channelList(main, 1), "公交小程序");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
