package com.android.jsbcmasterapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The stand-in server at the port of assets/config.json, and waiting for the app's replies. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized void start() {
        // test classes run in several Robolectric sandboxes, each with its own copy of this class:
        // the JVM's properties tell them that the server of an earlier one is up
        if (System.getProperties().get("standin.server") != null) {
            return;
        }
        // the port that assets/config.json names; another run on this machine may hold it for a while
        long end = System.currentTimeMillis() + 600000;
        while (server == null) {
            try {
                server = StandInServer.start(18080);
                System.getProperties().put("standin.server", server);
            } catch (java.io.UncheckedIOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * The app's start as a new user goes through it: Welcome, the guide pages (a tap on the last
     * one), the privacy dialog (agree), and the home screen's pop-up ad closed.
     */
    public static MainActivity openHome() {
        MainActivity main = openMain();
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null && ad.isShowing() && ad.findViewById(Res.getWidgetID("close_btn")) != null) {
            ad.findViewById(Res.getWidgetID("close_btn")).performClick();
        }
        return main;
    }

    /** Welcome, then the guide pages, up to the privacy dialog on the main screen. */
    public static MainActivity openMain() {
        start();
        // a new install in a new process: the app's singletons start empty (tests share one JVM)
        com.android.jsbcmasterapp.sort.ChannelManage.channelManage = null;
        com.android.jsbcmasterapp.application.MyApplication.userInfoBean = null;
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        await(() -> true);
        tapShownPage(pager);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    /** Taps the page that a pager shows. */
    public static void tapShownPage(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
    }

    /** Moves the stand-in server's clock on (its tokens and SMS codes expire by it). */
    public static void passTime(long seconds) {
        try {
            Object running = System.getProperties().get("standin.server");
            running.getClass().getMethod("passTime", long.class).invoke(running, seconds);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets replies still on their way reach the screens of the test that asked for them. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The operator's side of the stand-in server: admin/&lt;path&gt; with a JSON body (or none). */
    public static void admin(String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/admin/" + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            org.junit.Assert.assertEquals(200, c.getResponseCode());
            try (java.io.InputStream in = c.getInputStream()) {
                org.junit.Assert.assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).startsWith("{\"code\":200"));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The code in the last SMS the stand-in server sent to a phone, as its owner reads it there. */
    public static String smsCode(String phone) {
        try {
            // the server may have been started by another sandbox's copy of this class
            Object running = System.getProperties().get("standin.server");
            String text = (String) running.getClass().getMethod("lastSms", String.class).invoke(running, phone);
            return text == null ? null : text.replaceAll("\\D*(\\d{6}).*", "$1");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Android creates a service that the app binds and hands back its binder; Robolectric does neither, so the test
     * names what binding the app's radio service (RadioPlayService, which the app binds for its pages) gives.
     */
    public static void services() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.android.jsbcmasterapp.service.RadioPlayService radio = Robolectric.setupService(com.android.jsbcmasterapp.service.RadioPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, radio.getClass()), radio.onBind(null));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /**
     * A channel's list as the app fetches it (HomBiz.obtainNavNews), and the item with this id tapped
     * (NewsListBean.Route): the intent of the screen it starts.
     */
    public static Intent tapListItem(android.app.Application app, String channelId, String globalId) {
        Object[] items = {null};
        com.android.jsbcmasterapp.model.home.HomBiz.getInstance().obtainNavNews(app, channelId, 0, 10, (c, m, b) -> items[0] = b);
        await(() -> items[0] != null);
        for (com.android.jsbcmasterapp.model.NewsListBean item : ((com.android.jsbcmasterapp.model.NavChildBean) items[0]).articles) {
            if (globalId.equals(item.getGlobalId())) {
                item.Route(app, item);
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + globalId + " in channel " + channelId);
    }

    /** As Welcome does: the app settings give the servers' addresses; a new user is not logged in. */
    public static void settings() {
        com.android.jsbcmasterapp.application.MyApplication.userInfoBean = null;
        boolean[] done = {false};
        com.android.jsbcmasterapp.model.home.HomBiz.getInstance().appServion(org.robolectric.RuntimeEnvironment.getApplication(), (c, m, b) -> done[0] = true);
        await(() -> done[0]);
    }

    private static long lastTap;

    /** A tap at a person's pace (the app ignores a second tap within 0.8 s). */
    public static View click(View v) {
        long wait = lastTap + 850 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastTap = System.currentTimeMillis();
        org.junit.Assert.assertNotNull(v);
        v.performClick();
        await(() -> true);
        return v;
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
