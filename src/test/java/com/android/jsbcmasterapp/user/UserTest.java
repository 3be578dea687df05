/*
 * Robolectric tests of the account features reached from the Me tab: password, third-party and SMS
 * flows, profile and identity, favourites and history, messages, feedback, settings, account
 * cancelling, web pages and token lifetime. The helpers at the end carry the app's own path. meTab
 * goes from Welcome to the home screen's Me tab. launch records each ActivityController in the
 * static shown list, and next checks and builds the activity a screen started. back hands a
 * finished screen's result to its opener, while tap, type and text reach views by resource name
 * through Res. StandIn starts once per class. Static MyApplication state is reset before each
 * test, and every launched screen is torn down after it.
 */
package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertArrayEquals;
import static com.android.jsbcmasterapp.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.Welcome;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.CancelAccountActivity;
import com.android.jsbcmasterapp.user.activity.CollectActivity;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The user's account, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserTest {
    /**
     * StandIn is started once for the whole class, unlike PointsMallTest, which starts it before
     * each test.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** A new app process: nobody signed in, no SMS countdown running. */
    @Before
    public void freshProcess() {
        MyApplication.userInfoBean = null;
        MyApplication.time = 0;
        // ChannelManage's static instance is dropped as well, so it does not carry over from an
        // earlier test.
        com.android.jsbcmasterapp.sort.ChannelManage.channelManage = null;
    }

    /**
     * Holds every controller built by launch, in launch order, so closeScreens can end them all.
     * It is cleared after each test.
     */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** The end of the process: replies still on their way reach this test's screens, then every screen closes. */
    @After
    public void closeScreens() {
        // Replies still arriving must reach their screens first. The screens are then paused,
        // stopped and destroyed from the newest back to the oldest, as a back stack would close.
        StandIn.settle();
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        shown.clear();
    }

    @Test
    public void loginWithPhoneAndPassword() {
        MainActivity main = meTab();
        // Tapping the avatar while signed out opens the login screen.
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        type(login, "et_phone", "13800138000");
        // A wrong password must keep the login screen open and leave nobody signed in.
        type(login, "et_pwd", "654321");
        tap(login, "tv_login");
        StandIn.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Configs.isLogin(login));

        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        StandIn.await(login::isFinishing);
        assertTrue(Configs.isLogin(login));
        // The Me tab's name switches to the account's nickname once the sign-in is done.
        StandIn.await(() -> text(main, "tv_name").equals("江苏网友"));
    }

    @Test
    public void bindPhoneAfterQQLogin() {
        BindPhoneActivity bind = bindPhoneAfter("logo_qq");
        // Seven digits are too few for a phone number, so the code button is disabled. The tap
        // below must still give the format toast.
        type(bind, "et_phone", "1370000");
        assertFalse(bind.findViewById(Res.getWidgetID("tv_get_code")).isEnabled());
        tap(bind, "tv_get_code");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(bind, "et_phone", "13700000005");
        tap(bind, "tv_get_code");
        // The code is not known in advance; it is read back from StandIn once it has been sent to
        // that number.
        StandIn.await(() -> StandIn.smsCode("13700000005") != null);
        type(bind, "et_code", StandIn.smsCode("13700000005"));
        tap(bind, "tv_submit");
        StandIn.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboLoginReachesPhoneBinding() {
        bindPhoneAfter("logo_sinaweibo");
    }

    /** The login screen from the Me tab, signed in through that third-party logo: the phone binding it leads to. */
    private BindPhoneActivity bindPhoneAfter(String logo) {
        MainActivity main = meTab();
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        tap(login, logo);
        StandIn.await(login::isFinishing);
        // The login screen itself starts the binding screen as it closes, so nothing is tapped
        // first.
        return next(login, BindPhoneActivity.class, null);
    }

    @Test
    public void registerWithSmsCode() {
        MainActivity main = meTab();
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        RegisterActivity reg = next(login, RegisterActivity.class, tap(login, "tv_register"));
        // Ten digits: the code button stays disabled, and submitting gives the format toast
        // without closing the screen.
        type(reg, "et_phone", "1371234567");
        type(reg, "et_code", "123456");
        type(reg, "et_pwd", "abc123");
        assertFalse(reg.findViewById(Res.getWidgetID("tv_get_code")).isEnabled());
        tap(reg, "tv_submit");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());

        type(reg, "et_phone", "13712345678");
        tap(reg, "tv_get_code");
        StandIn.await(() -> StandIn.smsCode("13712345678") != null);
        type(reg, "et_code", StandIn.smsCode("13712345678"));
        tap(reg, "tv_submit");
        StandIn.await(reg::isFinishing);
        // The registration screen's result fills in the login screen's phone field with the new
        // number.
        back(reg, login);
        assertEquals("13712345678", text(login, "et_phone"));
        type(login, "et_pwd", "abc123");
        tap(login, "tv_login");
        StandIn.await(login::isFinishing);
        // A new account's name is 用户 followed by the last four digits of its phone: 13712345678
        // gives 用户5678.
        StandIn.await(() -> text(main, "tv_name").equals("用户5678"));
    }

    /** The server's setting validateCodeType 2: a captcha (the stand-in captcha passes) comes before the SMS code. */
    @Test
    public void registerWithCaptchaBeforeSmsCode() throws Exception {
        // validateCodeType 2 puts the captcha step first. The finally block sets it back to 1 even
        // if the test fails, so later tests in the class see the usual setting.
        StandIn.admin("POST", "setting", "{\"validateCodeType\": 2}");
        try {
            MainActivity main = meTab();
            LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
            RegisterActivity reg = next(login, RegisterActivity.class, tap(login, "tv_register"));
            type(reg, "et_phone", "13712340046");
            tap(reg, "tv_get_code");
            StandIn.await(() -> StandIn.smsCode("13712340046") != null);
        } finally {
            StandIn.admin("POST", "setting", "{\"validateCodeType\": 1}");
        }
    }

    @Test
    public void resetPasswordWithSmsCode() {
        MainActivity main = meTab();
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class, tap(login, "tv_forget_pwd"));
        type(forget, "et_phone", "13700000004");
        tap(forget, "tv_get_code");
        StandIn.await(() -> StandIn.smsCode("13700000004") != null);
        String code = StandIn.smsCode("13700000004");
        // The wrong code is always different from the real one: 222222 if the real one is 111111,
        // otherwise 111111.
        type(forget, "et_code", code.equals("111111") ? "222222" : "111111");
        type(forget, "et_pwd", "newpass8");
        tap(forget, "tv_submit");
        StandIn.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        // The real code then succeeds. The new password is proved by signing in with it.
        type(forget, "et_code", code);
        tap(forget, "tv_submit");
        StandIn.await(forget::isFinishing);
        back(forget, login);
        type(login, "et_pwd", "newpass8");
        tap(login, "tv_login");
        StandIn.await(login::isFinishing);
        assertTrue(Configs.isLogin(login));
    }

    @Test
    public void mePageMenuFromSettings() {
        MainActivity main = meTab();
        assertEquals("未登录", text(main, "tv_name"));
        // The grandparent of ll_list holds both the upper RecyclerView and the lower list.
        View me = (View) main.findViewById(Res.getWidgetID("ll_list")).getParent().getParent();
        RecyclerView up = me.findViewById(Res.getWidgetID("recyclerView"));
        // Measuring and laying out the RecyclerView creates its child rows, which getChildAt
        // needs.
        measure(up);
        // The upper menu has 4 entries and the lower list 7. Entry 1 of the upper one is 收藏, and
        // entry 4 of the lower one is 设置.
        assertEquals(4, up.getAdapter().getItemCount());
        assertEquals("收藏", ((TextView) up.getChildAt(1).findViewById(Res.getWidgetID("tv_name"))).getText().toString());
        LinearLayout down = me.findViewById(Res.getWidgetID("ll_list"));
        assertEquals(7, down.getChildCount());
        assertEquals("设置", ((TextView) down.getChildAt(4).findViewById(Res.getWidgetID("tv_name"))).getText().toString());

        // 消息 needs a login: the login screen opens instead
        click(up.getChildAt(2));
        // The click was already made, so null is passed as the tapped value.
        LoginActivity login = next(main, LoginActivity.class, null);
        signIn(login, "13800138000");
        StandIn.await(() -> text(main, "tv_name").equals("江苏网友"));

        click(down.getChildAt(4));
        assertNotNull(next(main, SettingActivity.class, null));
    }

    @Test
    public void editProfile() throws Exception {
        MainActivity main = meTab();
        // The first avatar tap, while signed out, opens login. The second, once signed in, opens
        // the profile screen.
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13700000002");
        PersonalInformationActivity info = next(main, PersonalInformationActivity.class, tap(main, "iv_head"));
        StandIn.await(() -> text(info, "tv_name").equals("读者乙"));

        tap(info, "rl_name");
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("  ");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        tap(info, "rl_name");
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("秦淮读者");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.await(() -> text(info, "tv_name").equals("秦淮读者"));

        tap(info, "rl_gender");
        click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(Res.getWidgetID("btn_female")));
        StandIn.await(() -> text(info, "tv_gender").equals("女"));

        tap(info, "rl_birthday");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2001, 1, 3) is 3 February 2001 and must show as
        // 2001-02-03.
        date.updateDate(2001, 1, 3);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.await(() -> text(info, "tv_birthday").equals("2001-02-03"));

        tap(info, "rl_address");
        // The address is chosen in three list dialogs in a row, taking items 0, 1 and 0. Each
        // await lets the next dialog open before its item is clicked.
        for (int which : new int[]{0, 1, 0}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            StandIn.await(() -> true);
        }
        StandIn.await(() -> text(info, "tv_address").equals("江苏省 苏州市 姑苏区"));

        // The portrait URL before the upload, so that a changed value can be told apart.
        String before = MyApplication.userInfoBean.userPortrait;
        tap(info, "rl_head");
        click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(Res.getWidgetID("btn_pick_photo")));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(info.getCacheDir(), "photo.png");
        // The image bytes are decoded from the inline Base64 text and written to the cache as
        // photo.png. The same array is later compared with the download.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        Files.write(photo.toPath(), png);
        // The picker's answer is given back as a file Uri, as a gallery app would return it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.await(() -> MyApplication.userInfoBean != null && MyApplication.userInfoBean.userPortrait != null
                && MyApplication.userInfoBean.userPortrait.contains("/files/") && !MyApplication.userInfoBean.userPortrait.equals(before));
        // The portrait is downloaded from its new URL and must equal the bytes uploaded.
        try (InputStream kept = new URL(MyApplication.userInfoBean.userPortrait).openStream()) {
            assertArrayEquals(png, kept.readAllBytes());
        }
    }

    @Test
    public void identityVerification() {
        MainActivity main = meTab();
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13700000002");
        PersonalInformationActivity info = next(main, PersonalInformationActivity.class, tap(main, "iv_head"));
        StandIn.await(() -> text(info, "tv_identity").equals("未认证"));
        IdentityVerificationActivity id = next(info, IdentityVerificationActivity.class, tap(info, "rl_identity"));
        type(id, "et_name", "王小明");
        // This number has 17 characters and is rejected. Adding X as an 18th character, below,
        // makes it accepted.
        type(id, "et_id_number", "11010519491231002");
        tap(id, "tv_submit");
        assertEquals("请输入正确的18位身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(id.isFinishing());

        type(id, "et_id_number", "11010519491231002X");
        tap(id, "tv_submit");
        StandIn.await(id::isFinishing);
        // The verification screen's result reaches the profile screen, which must then show 已认证.
        back(id, info);
        assertEquals("已认证", text(info, "tv_identity"));
    }

    @Test
    public void favouritesAndHistoryWithDelete() {
        MainActivity main = meTab();
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13700000001");
        // with the community on, favourites open in two tabs: articles first, then posts
        NewCollectActivity favs = next(main, NewCollectActivity.class, click(menu(main, true, 1)));
        RecyclerView list = favs.findViewById(Res.getWidgetID("xRecyclerView"));
        StandIn.await(() -> list.getAdapter().getItemCount() == 3);
        tap(favs, "tv_edit");
        // 删除 with nothing ticked must delete nothing, even after StandIn has had its turn.
        tap(favs, "tv_delete");
        StandIn.await(() -> true);
        assertEquals(3, list.getAdapter().getItemCount());

        // Laying the list out makes row 0 available for its checkbox and title.
        measure(list);
        CheckBox first = list.getChildAt(0).findViewById(Res.getWidgetID("cb_select"));
        assertEquals("城乡居民养老金再次上调", ((TextView) list.getChildAt(0).findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        click(first);
        assertEquals("删除(1)", text(favs, "tv_delete"));
        tap(favs, "tv_delete");
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);

        // Entry 0 of the lower list opens the history in CollectActivity, which has 4 items.
        CollectActivity history = next(main, CollectActivity.class, click(menu(main, false, 0)));
        RecyclerView seen = history.findViewById(Res.getWidgetID("xRecyclerView"));
        StandIn.await(() -> seen.getAdapter().getItemCount() == 4);
        tap(history, "tv_edit");
        // The select-all box is marked pressed before the tap, as it would be under a real finger.
        // All four rows are then counted on the delete button.
        history.findViewById(Res.getWidgetID("cb_all_choose")).setPressed(true);
        tap(history, "cb_all_choose");
        assertEquals("删除(4)", text(history, "tv_delete"));
        tap(history, "tv_delete");
        // Once every item is deleted, the empty-history view ll_no_history shows.
        StandIn.await(() -> history.findViewById(Res.getWidgetID("ll_no_history")).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritesEditedAgainStartWithNothingSelected() {
        MainActivity main = meTab();
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13700000001");
        NewCollectActivity favs = next(main, NewCollectActivity.class, click(menu(main, true, 1)));
        RecyclerView list = favs.findViewById(Res.getWidgetID("xRecyclerView"));
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
        tap(favs, "tv_edit");
        CheckBox all = favs.findViewById(Res.getWidgetID("cb_all_choose"));
        // The pressed state is set only for the select-all tap and cleared right after.
        all.setPressed(true);
        tap(favs, "cb_all_choose");
        all.setPressed(false);
        assertTrue(text(favs, "tv_delete").startsWith("删除("));
        // 取消, then 编辑 again: nothing is selected
        tap(favs, "tv_edit");
        // Two taps on tv_edit: the first leaves edit mode (取消), the second enters it again. After
        // that nothing is ticked and the button shows no count.
        tap(favs, "tv_edit");
        assertFalse(all.isChecked());
        assertEquals("删除", text(favs, "tv_delete"));
    }

    @Test
    public void myMessagesListReadOpen() {
        // a push for the messages while signed out: the app asks for a login first
        String push = "{\"data\":\"{\\\"articleType\\\":110}\"}";
        Welcome welcome = launch(Welcome.class, new Intent().putExtra("pushdata", push));
        // peekNextStartedActivity leaves the intent queued; the next call takes it and reads the
        // pushdata Welcome passed on.
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        String passed = shadowOf(welcome).getNextStartedActivity().getStringExtra("pushdata");
        // The home screen, launched with that pushdata, opens MyMessageActivity. Because nobody is
        // signed in, that screen then opens login.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("pushdata", passed));
        MyMessageActivity messages = next(main, MyMessageActivity.class, null);
        LoginActivity login = next(messages, LoginActivity.class, null);
        signIn(login, "13700000001");
        back(login, messages);
        RecyclerView list = messages.findViewById(Res.getWidgetID("xRecyclerView"));
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);
        measure(list);
        View reply = list.getChildAt(0);
        assertEquals("新闻编辑部 回复了你的评论", ((TextView) reply.findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(Res.getWidgetID("iv_circle")).getVisibility());
        click(reply);
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof CommentDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The list is laid out again inside the poll, because row 0 is rebound when its unread dot
        // iv_circle goes away.
        StandIn.await(() -> {
            measure(list);
            return list.getChildAt(0).findViewById(Res.getWidgetID("iv_circle")).getVisibility() == View.GONE;
        });

        // The second message opens an article, and its globalId_string extra must be "1024".
        click(list.getChildAt(1));
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("1024", open.getStringExtra("globalId_string"));
    }

    @Test
    public void sendFeedback() {
        MainActivity main = meTab();
        FeedBackActivity feedback = next(main, FeedBackActivity.class, click(menu(main, false, 2)));
        // An empty submit is rejected with a toast before any content is typed.
        tap(feedback, "tv_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, "et_content", "希望增加夜间模式");
        type(feedback, "et_phone", "13800138000");
        tap(feedback, "tv_submit");
        StandIn.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settings() throws Exception {
        MainActivity main = meTab();
        SettingActivity settings = next(main, SettingActivity.class, click(menu(main, false, 4)));
        assertEquals("标准", text(settings, "tv_size"));
        tap(settings, "rl_textsize");
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("seekbar"));
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly.
        // Progress 95 must give the 超大 size.
        bar.setProgress(95);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("超大", text(settings, "tv_size"));

        // The autoplay toggle must set automaticallPlay to 1, and the push toggle must stop JPush.
        tap(settings, "image_state");
        assertEquals(1, MyApplication.automaticallPlay);
        tap(settings, "push_state_iv");
        assertTrue(JPushInterface.isPushStopped(settings));
        assertTrue(text(settings, "tv_version").startsWith("V"));

        // something cached earlier; cancelling the confirm dialog keeps it
        File cached = new File(ConstData.CACHE_FOlDER, "images/cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        tap(settings, "clear_cache");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(cached.exists());
        tap(settings, "clear_cache");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(cached.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清除成功"));
    }

    @Test
    public void cancelAccountWithSmsCode() {
        MainActivity main = meTab();
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13700000003");
        SettingActivity settings = next(main, SettingActivity.class, click(menu(main, false, 4)));
        CancelAccountActivity cancel = next(settings, CancelAccountActivity.class, tap(settings, "cancel_account"));
        // 下一步 without agreeing to the terms gives a toast. Agreeing, then 下一步, reveals the code
        // field.
        tap(cancel, "next_step");
        assertEquals("请先同意注销协议", ShadowToast.getTextOfLatestToast());
        tap(cancel, "agree_cancel_agreement");
        tap(cancel, "next_step");
        assertEquals(View.VISIBLE, cancel.findViewById(Res.getWidgetID("et_auth_code")).getVisibility());
        tap(cancel, "send_code");
        StandIn.await(() -> StandIn.smsCode("13700000003") != null);
        type(cancel, "et_auth_code", StandIn.smsCode("13700000003"));
        tap(cancel, "next_step");
        // After a correct code the button reads 完成; tapping it closes the screen and signs the
        // user out.
        StandIn.await(() -> text(cancel, "next_step").equals("完成"));
        tap(cancel, "next_step");
        assertTrue(cancel.isFinishing());
        assertFalse(Configs.isLogin(cancel));

        // The cancelled number can no longer sign in: the login fails with 该手机号未注册.
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        type(login, "et_phone", "13700000003");
        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        StandIn.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPagesFromTheMeMenu() {
        MainActivity main = meTab();
        // Upper entry 0 needs a sign-in. Here the login screen it opens is only taken off the
        // queue, and the lower entry 3 about page follows.
        next(main, LoginActivity.class, click(menu(main, true, 0)));
        WebJSActivity about = next(main, WebJSActivity.class, click(menu(main, false, 3)));
        assertTrue(about.getIntent().getStringExtra("url").endsWith("/javascript/hd/aboutus/v1.html"));

        signIn(next(main, LoginActivity.class, click(menu(main, true, 0))), "13800138000");
        WebJSActivity points = next(main, WebJSActivity.class, click(menu(main, true, 0)));
        WebView web = points.findViewById(Res.getWidgetID("webview"));
        // String.valueOf turns a URL not yet loaded into "null", so the poll can call endsWith
        // safely before loading ends.
        StandIn.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/javascript/hd/score/index.html"));
        WebJSActivity code = next(main, WebJSActivity.class, click(menu(main, true, 3)));
        assertTrue(code.getIntent().getStringExtra("url").endsWith("/javascript/hd/code/"));
    }

    /** The login rests on JwtAuth: an expired access token is refreshed; an expired refresh token signs the user out. */
    @Test
    public void signInLastsThroughTokenRefreshUntilTheRefreshTokenExpires() {
        MainActivity main = meTab();
        signIn(next(main, LoginActivity.class, tap(main, "iv_head")), "13800138000");
        // The token stored on sign-in, compared later to detect a refresh.
        String token = Utils.obtainData(main, "token", null);
        // 3 × 3600 = 10800 seconds pass. Opening the profile must then store a new token and still
        // show the user.
        StandIn.passTime(3 * 3600);
        PersonalInformationActivity info = next(main, PersonalInformationActivity.class, tap(main, "iv_head"));
        StandIn.await(() -> !token.equals(Utils.obtainData(main, "token", null)));
        assertEquals("江苏网友", text(info, "tv_name"));

        // 31 × 86400 seconds pass. The next request, made when the profile opens again, must leave
        // the user signed out.
        StandIn.passTime(31 * 86400);
        info.finish();
        next(main, PersonalInformationActivity.class, tap(main, "iv_head"));
        StandIn.await(() -> !Configs.isLogin(main));
        assertEquals("未登录", text(main, "tv_name"));
    }

    // ------------------------------------------------------------------ the app's own path

    /** An entry of the Me page: the upper menu (settings "row") or the lower list ("column"). */
    static View menu(MainActivity main, boolean upper, int index) {
        // The lower list's entries are its direct children. The upper menu is laid out first, and
        // only its laid-out rows can be returned.
        View me = (View) main.findViewById(Res.getWidgetID("ll_list")).getParent().getParent();
        if (!upper) {
            return ((ViewGroup) me.findViewById(Res.getWidgetID("ll_list"))).getChildAt(index);
        }
        RecyclerView up = me.findViewById(Res.getWidgetID("recyclerView"));
        measure(up);
        return up.getChildAt(index);
    }

    /** From the launcher: Welcome fetches the app settings, the home screen opens, the privacy dialog is agreed, then the Me tab. */
    static MainActivity meTab() {
        // Welcome is launched with an empty intent, as from the launcher. The test waits until it
        // starts something, and peek leaves that intent queued.
        Welcome welcome = launch(Welcome.class, new Intent());
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // The home screen is built from a fresh intent, not from the one Welcome queued.
        MainActivity main = launch(MainActivity.class, new Intent(welcome, MainActivity.class));
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        // tv_sure in the latest dialog agrees to the first-run privacy dialog. The tab bar appears
        // only after that.
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
        ((ViewGroup) main.findViewById(Res.getWidgetID("bottom_menu"))).getChildAt(1).performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("ll_list")) != null);
        return main;
    }

    /** Fills in the login screen with the stand-in's password 123456 and waits until it closes. */
    static void signIn(LoginActivity login, String phone) {
        type(login, "et_phone", phone);
        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        // Returns only once the login screen is finishing, so callers can go on as a signed-in
        // user.
        StandIn.await(login::isFinishing);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so closeScreens covers it.
        shown.add(c);
        return c.setup().get();
    }

    /** The activity that `from` started (after the tap), checked and created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type, Object tapped) {
        // Taking the intent off the queue means each started screen is checked once. tapped is
        // unused, but since it is an argument, the tap runs before this read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = launch(type, intent);
        StandIn.await(() -> true);
        return next;
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    static void back(Activity finished, Activity opener) {
        // The finished screen's own starting intent stands for the request, and its result code
        // and data go back to the opener.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StandIn.await(() -> true);
    }

    /**
     * The click's result is returned so a tap can be written as the argument of next.
     */
    static Object tap(Activity a, String id) {
        View v = a.findViewById(Res.getWidgetID(id));
        assertNotNull(id, v);
        return click(v);
    }

    static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(Res.getWidgetID(id))).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    static void measure(View v) {
        // The width is exactly 720 and the height at most 1280. The view is laid out at its
        // measured height, unlike Lists.layout, which uses an exact height.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }
}
