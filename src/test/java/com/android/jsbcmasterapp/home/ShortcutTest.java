package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.ShortCutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 42: a page added to the home screen (what the share panel's "add to desktop" does, as on the
 * reporter page) and the app opened from that shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutTest {

    @Test
    public void job42_addToHomeScreenAndOpenShortcut() {
        Intent shortcut = pin("2001");
        MainActivity main = HomeScreen.relaunch(shortcut);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.activity.common.ItemActivity", page.getComponent().getClassName());
        ChannelItem channel = (ChannelItem) page.getSerializableExtra("channel");
        assertEquals(2001, channel.id);
        assertEquals(123, channel.getArticleType());
    }

    @Test
    public void job42_nonNumericIdOpensNothing() {
        MainActivity main = HomeScreen.relaunch(pin("reporter-2001"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The app started once; a reporter page pinned to the home screen; the launcher's intent for it. */
    private static Intent pin(String id) {
        MainActivity first = StandIn.openHome();
        ShortCutUtils.addShortCutAboveN(first, id, "城市记者站", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), 123, "onscene");
        ShortcutInfo info = first.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        return info.getIntent();
    }
}
