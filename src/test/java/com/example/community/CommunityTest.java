/*
 * Walks the community features end to end in Robolectric. Each test starts at the Welcome screen
 * through communityTab, which can sign in through MeBiz and then opens MainActivity's community
 * tab. From there the test follows taps into later screens with next(), which builds the activity
 * that the previous screen asked to start. A small set of helpers reads lists: measure lays a view
 * out in a 720x4000 box so a RecyclerView creates its rows, shownList finds the list on a pager's
 * current page, and row and texts find rows by the text of a TextView. The StandIn server starts
 * once for the whole class, and the signed-in user is cleared before each test.
 */
package com.example.community;

import static com.android.jsbcmasterapp.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.Welcome;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.example.community.activity.DetailsActivity;
import com.example.community.activity.DetailsListActivity;
import com.example.community.activity.FollowActivity;
import com.example.community.activity.PostingDetailActivity;
import com.example.community.activity.UserDetailsActivity;
import com.example.community.activity.SocialCircleActivity;
import com.example.community.activity.SocialCircleMoreActivity;
import com.example.community.activity.TopicActivity;
import com.example.community.activity.TopicMoreActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The community tab, its circles, topics, posts and user pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityTest {
    // seed posts of stubs/server/data/community.json
    private static final String LANTERN = "今年的秦淮灯会新增了三处主灯组，夫子庙一带晚上人流较大，建议错峰出行。";
    private static final String NOODLES = "老门东新开的一家鸭血粉丝汤，汤头很鲜，排队十分钟值得。";
    private static final String RIDE = "早上六点出发绕玄武湖一圈，空气真好，有一起的骑友吗？";
    private static final String WALL = "今天沿着明城墙跑了五公里，打卡！";
    private static final String RICE = "外婆做的咸肉菜饭，隔着屏幕都能闻到香味。";
    private static final String VIDEO = "灯会开灯仪式现场，主灯组亮起的那一刻。";
    private static final String AUDIO = "录了一段灯会上的评弹，大家听听。";
    /**
     * The only long post among the seeds. The falls test expects it to be cut short with a 展开
     * button when it is laid out with native graphics.
     */
    private static final String TOUR = "周末想约几位骑友从玄武门出发，沿着环湖路骑到紫金山脚下，再经过中山陵、明孝陵一路到灵谷寺，中途在梅花谷歇脚拍照。"
            + "全程大约三十公里，坡不算陡，适合刚入门的朋友。出发前请检查刹车和胎压，带好水和头盔，路上注意避让游客和车辆，感兴趣的朋友在评论区留言报名。";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void freshProcess() {
        // Clears the static signed-in user, so a test that passes null to communityTab starts
        // signed out even when a test before it signed in.
        MyApplication.userInfoBean = null;
    }

    @Test
    public void feedFollowingFavouritesAndLike() {
        MainActivity main = communityTab("13700000003");
        RecyclerView feed = feed(main);
        assertTrue(texts(feed).contains(LANTERN));
        View post = row(feed, NOODLES);
        TextView like = post.findViewById(id("tv_like_count"));
        // The count is read before the tap, so the check holds whatever number the seed data
        // gives. For example, a seeded "5" must read "6" after the first tap.
        String before = like.getText().toString();
        click(like);
        StandIn.await(() -> !like.getText().toString().equals(before));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), like.getText().toString());
        // A second tap on a post that is already liked is expected to answer with the 已点赞 toast.
        // The count is not checked after this tap.
        click(like);
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        // the liked card reused for a post this user has not liked: grey again
        rebind(feed, post, feed.getChildAdapterPosition(row(feed, LANTERN)));
        assertEquals(Color.parseColor("#999999"), like.getCurrentTextColor());

        // The posts pager is found through the parent it shares with rv_circles. Item 1 is the
        // second tab, whose list must read WALL, NOODLES, RIDE in that order.
        ViewPager tabs = ((View) main.findViewById(id("rv_circles")).getParent()).findViewById(id("viewPager"));
        tabs.setCurrentItem(1, false);
        RecyclerView following = shownList(tabs);
        assertEquals(List.of(WALL, NOODLES, RIDE), texts(following));

        // favourites: the Me tab's 收藏, page 帖子
        ((ViewGroup) main.findViewById(id("bottom_menu"))).getChildAt(1).performClick();
        // Child 1 of the bottom menu opens the Me tab; ll_list only exists once that tab's view is
        // built.
        StandIn.await(() -> main.findViewById(id("ll_list")) != null);
        // The menu list is the recyclerView inside ll_list's grandparent. After layout, its second
        // row (index 1) opens NewCollectActivity.
        RecyclerView menu = ((View) main.findViewById(id("ll_list")).getParent().getParent()).findViewById(id("recyclerView"));
        measure(menu);
        click(menu.getChildAt(1));
        NewCollectActivity saved = next(main, NewCollectActivity.class);
        ViewPager pages = saved.findViewById(id("viewpager"));
        // Page 1 of the favourites pager holds posts, with NOODLES listed before LANTERN.
        pages.setCurrentItem(1, false);
        assertEquals(List.of(NOODLES, LANTERN),
                texts(shownList(pages)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out in lines as on a device
    public void fallsCardReboundToAnotherPostShowsOnlyItsOwnOpenAndCount() {
        // Switches the server's communityShowType to 2 for this test only. The finally block sets
        // it back to 1, so later tests see the usual layout even if an assertion here fails.
        StandIn.admin("POST", "setting", "{\"communityShowType\": 2}");
        try {
            RecyclerView feed = feed(communityTab(null));
            View tour = row(feed, TOUR), ride = row(feed, RIDE);
            int tourAt = feed.getChildAdapterPosition(tour);
            // Runs the pre-draw listeners, as happens before a frame, and only then checks whether
            // 展开 shows on the long post.
            feed.getViewTreeObserver().dispatchOnPreDraw();
            assertEquals(View.VISIBLE, tour.findViewById(id("tv_open")).getVisibility());
            // The RIDE card shows its picture count, 3, in tv_picture.
            assertEquals("3", ((TextView) ride.findViewById(id("tv_picture"))).getText().toString());
            // the cards reused for a short text and a single picture, as the list reuses them when scrolled
            rebind(feed, tour, feed.getChildAdapterPosition(row(feed, WALL)));
            rebind(feed, ride, feed.getChildAdapterPosition(row(feed, NOODLES)));
            assertEquals(View.GONE, tour.findViewById(id("tv_open")).getVisibility());
            assertEquals(View.GONE, ride.findViewById(id("tv_picture")).getVisibility());
            // and back to the long text: cut again, with 展开
            rebind(feed, tour, tourAt);
            assertEquals(View.VISIBLE, tour.findViewById(id("tv_open")).getVisibility());
        } finally {
            StandIn.admin("POST", "setting", "{\"communityShowType\": 1}");
        }
    }

    /** The list's adapter binds a shown card to the post at a position (as for a reused card), before the next frame. */
    private static void rebind(RecyclerView list, View card, int position) {
        // The unchecked cast lets onBindViewHolder take the holder of any shown card. The holder
        // keeps its item view, so the caller can go on reading the same card's views after the
        // bind.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        adapter.onBindViewHolder(list.getChildViewHolder(card), position);
        // Measure and pre-draw run after the bind, so state that depends on layout, such as line
        // counts, is up to date before the caller checks the views.
        measure(list);
        list.getViewTreeObserver().dispatchOnPreDraw();
    }

    @Test
    public void circleJoinPostLeave() {
        MainActivity main = communityTab("13700000004");
        click(main.findViewById(id("tv_circle_more")));
        SocialCircleMoreActivity more = next(main, SocialCircleMoreActivity.class);
        RecyclerView circles = more.findViewById(id("recyclerview"));
        // Waits for more than three circles, so the list has loaded the one row() looks for; row()
        // throws if the title is not among the laid-out rows.
        StandIn.await(() -> circles.getAdapter().getItemCount() > 3);
        click(row(circles, "tv_title", "宝宝成长圈"));
        SocialCircleActivity circle = next(more, SocialCircleActivity.class);
        StandIn.await(() -> text(circle, "tv_title").equals("宝宝成长圈"));
        // tv_no_followed_count is shown while this user has not joined. In that state the upload
        // button only shows a toast and opens no screen.
        assertEquals(View.VISIBLE, circle.findViewById(id("tv_no_followed_count")).getVisibility());

        click(circle.findViewById(id("iv_open_upload")));
        assertEquals("请先加入该圈子再发布内容。", ShadowToast.getTextOfLatestToast());
        click(circle.findViewById(id("tv_join")));
        // After joining, the text reads 共1人已加入, so the join raised the circle's member count to 1.
        StandIn.await(() -> text(circle, "tv_followed_count").equals("共1人已加入"));
        assertEquals(View.VISIBLE, circle.findViewById(id("ll_have_join")).getVisibility());

        click(circle.findViewById(id("iv_open_upload")));
        // Once the user has joined, the same upload button opens PostingDetailActivity instead of
        // the toast.
        PostingDetailActivity posting = next(circle, PostingDetailActivity.class);
        ((TextView) posting.findViewById(id("et_content"))).setText("宝宝今天第一次自己吃饭");
        click(postButton(posting));
        StandIn.await(posting::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Opens the circle again from the list on the more-circles screen. This builds a new
        // SocialCircleActivity that loads its posts afresh.
        click(row(circles, "tv_title", "宝宝成长圈"));
        SocialCircleActivity again = next(more, SocialCircleActivity.class);
        // Exactly one post is listed, the one just written, so the circle shows no other posts.
        assertEquals(List.of("宝宝今天第一次自己吃饭"), texts(shownList(again.findViewById(id("viewPager")))));
        // ll_have_join is the joined state; tapping it leaves the circle, and the wait ends when
        // the ll_join button shows again.
        click(again.findViewById(id("ll_have_join")));
        StandIn.await(() -> again.findViewById(id("ll_join")).getVisibility() == View.VISIBLE);
        assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicFollowNeedsLogin() {
        MainActivity main = communityTab(null);
        click(main.findViewById(id("tv_topic_more")));
        TopicMoreActivity more = next(main, TopicMoreActivity.class);
        RecyclerView topics = more.findViewById(id("recyclerview"));
        StandIn.await(() -> topics.getAdapter().getItemCount() > 3);
        click(row(topics, "tv_title", "家乡的味道"));
        TopicActivity topic = next(more, TopicActivity.class);
        // Before signing in the topic reads 1人关注; after the follow below it must read 2人关注.
        StandIn.await(() -> text(topic, "tv_follow_people_num").equals("1人关注"));
        assertEquals(List.of(RICE), texts(shownList(topic.findViewById(id("viewPager")))));

        click(topic.findViewById(id("tv_join")));
        // While signed out, tapping follow starts LoginActivity instead of following.
        Intent toLogin = shadowOf(topic).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Signs in directly through MeBiz and then hands RESULT_OK back for the login intent, as
        // the login screen would when it closes. The next tap on tv_join then really follows.
        signIn(topic, "13800138000");
        shadowOf(topic).receiveResult(toLogin, Activity.RESULT_OK, null);
        click(topic.findViewById(id("tv_join")));
        StandIn.await(() -> text(topic, "tv_follow_people_num").equals("2人关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(topic, "tv_join"));
        // a topic whose list holds a video post and an audio post (their rows play in FullVideoView) opens with both
        click(row(topics, "tv_title", "秦淮灯会"));
        assertTrue(texts(shownList(next(more, TopicActivity.class).findViewById(id("viewPager")))).containsAll(List.of(VIDEO, AUDIO)));
    }

    @Test
    public void videoRowGoesFullScreenAndBackWithTheSameButton() {
        MainActivity main = communityTab(null);
        click(row(main.findViewById(id("rv_topics")), "tv_title", "秦淮灯会"));
        TopicActivity topic = next(main, TopicActivity.class);
        View video = row(shownList(topic.findViewById(id("viewPager"))), VIDEO);
        click(video.findViewById(id("iv_play")));
        FullVideoView player = video.findViewById(id("video_view"));
        click(player.findViewById(id("fullscreen_btn")));
        // Going full screen moves the same FullVideoView object into the activity's content root,
        // so no new screen or player is created.
        assertSame(topic.findViewById(android.R.id.content), player.getParent());
        // the second tap brings the video back into its row
        click(player.findViewById(id("fullscreen_btn")));
        assertSame(video.findViewById(id("video_layout")), player.getParent());
    }

    @Test
    public void audioRowThatPlayedToItsEndPlaysAgainWithOneTap() {
        MainActivity main = communityTab(null);
        click(row(main.findViewById(id("rv_topics")), "tv_title", "秦淮灯会"));
        View audio = row(shownList(next(main, TopicActivity.class).findViewById(id("viewPager"))), AUDIO);
        click(audio.findViewById(id("ll_video")));
        // PlayerUtils.getInstance() is read for isPlaying, so the wait ends once that player has
        // started after the tap on ll_video.
        StandIn.await(() -> PlayerUtils.getInstance().isPlaying());
        // the recording (330 s) plays to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(331));
        assertFalse(PlayerUtils.getInstance().isPlaying());
        // A single tap on the same row must start playback again after it has finished.
        click(audio.findViewById(id("ll_video")));
        StandIn.await(() -> PlayerUtils.getInstance().isPlaying());
    }

    @Test
    public void postWithPhotosTopicAndPlace() throws Exception {
        MainActivity main = communityTab("13800138000");
        // Storage and location permissions are granted before the compose screen opens, so the
        // gallery and GPS steps below find them already granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(main.findViewById(id("iv_open_upload")));
        PostingDetailActivity posting = next(main, PostingDetailActivity.class);
        // The send button checks content first and topic second. An empty post gets 请填写内容!!!, and
        // text without a topic gets 请选择话题.
        click(postButton(posting));
        assertEquals("请填写内容!!!", ShadowToast.getTextOfLatestToast());
        ((TextView) posting.findViewById(id("et_content"))).setText("今晚沿秦淮河夜跑八公里");
        click(postButton(posting));
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        click(posting.findViewById(id("tv_choice_topic")));
        // The topic choices are tags in the flow layout of the latest popup window. Three are
        // expected, and every tag reading 城市跑步打卡 is tapped.
        ViewGroup tags = shadowOf(posting.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("id_flowlayout"));
        StandIn.await(() -> tags.getChildCount() == 3);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i).findViewById(id("tv_content"))).getText().toString().equals("城市跑步打卡")) click(tags.getChildAt(i));
        }
        assertEquals("城市跑步打卡", text(posting, "tv_choice_topic"));

        // two photos from the phone's gallery (the picker library answers with their paths)
        click(posting.findViewById(id("iv_import_image")));
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"run_a_640x480.png", "run_b_480x640.png"}) {
            // Each image is fetched from the test server's img path and copied into the app's
            // external Pictures folder, replacing any file from an earlier run. This way the path
            // passed back names a real file.
            File f = new File(posting.getExternalFilesDir("Pictures"), name);
            try (InputStream in = new URL("http://127.0.0.1:18080/img/" + name).openStream()) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            photos.add(f.getPath());
        }
        // Calls onActivityResult directly with request code 1 and the paths under select_result,
        // the answer the picker library gives.
        posting.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));

        // the phone's GPS has a fix near Xuanwu Lake
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0705);
        here.setLongitude(118.7901);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated both before and after opening the place picker, so it is present
        // whether the picker reads the last known location or waits for a new update.
        shadowOf(posting.getSystemService(LocationManager.class)).simulateLocation(here);
        click(posting.findViewById(id("tv_choice_location")));
        shadowOf(posting.getSystemService(LocationManager.class)).simulateLocation(here);
        Dialog places = ShadowDialog.getLatestDialog();
        RecyclerView nearby = places.findViewById(id("location_recyclerview"));
        // The adapter is set later than the dialog appears, so the wait checks for null before it
        // counts more than three places.
        StandIn.await(() -> nearby.getAdapter() != null && nearby.getAdapter().getItemCount() > 3);
        assertTrue(shows(nearby, "鼓楼区汉口路22号"));
        // the end of the list asks for more places (there are none), then a search by name replaces the list
        measure(nearby);
        // With every row laid out in the 4000 px box, reporting an idle scroll state reaches the
        // end of the list and asks for more places. StandIn.settle then lets that request finish
        // before the search starts.
        nearby.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.settle();
        TextView search = places.findViewById(id("et_search"));
        search.setText("锁金村");
        // The search runs on the IME search action. The wait needs both the new place shown and
        // the old one gone, because the results replace the list instead of being added to it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.await(() -> shows(nearby, "玄武区锁金村") && !shows(nearby, "鼓楼区汉口路22号"));
        click(row(nearby, "tv_address", "玄武区锁金村"));
        assertEquals("玄武区锁金村", text(posting, "tv_choice_location"));

        click(postButton(posting));
        StandIn.await(posting::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // it shows in the topic's newest posts, with its two photos and its place
        click(row(main.findViewById(id("rv_topics")), "tv_title", "城市跑步打卡"));
        TopicActivity topic = next(main, TopicActivity.class);
        View post = row(shownList(topic.findViewById(id("viewPager"))), "今晚沿秦淮河夜跑八公里");
        assertEquals("玄武区锁金村", ((TextView) post.findViewById(id("tv_location"))).getText().toString());
        assertEquals(2, ((RecyclerView) post.findViewById(id("rv_more_image"))).getAdapter().getItemCount());
    }

    @Test
    public void videoPostIsPostedAndListed() throws Exception {
        MainActivity main = communityTab("13800138000");
        click(main.findViewById(id("iv_open_upload")));
        PostingDetailActivity posting = next(main, PostingDetailActivity.class);
        ((TextView) posting.findViewById(id("et_content"))).setText("玄武湖边的晚霞，竖屏拍的");
        click(posting.findViewById(id("tv_choice_topic")));
        ViewGroup tags = shadowOf(posting.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("id_flowlayout"));
        StandIn.await(() -> tags.getChildCount() == 3);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i).findViewById(id("tv_content"))).getText().toString().equals("城市跑步打卡")) click(tags.getChildAt(i));
        }
        // a portrait video from the phone (an MP4 whose track header says 360x640); the picker library answers with its path
        click(posting.findViewById(id("iv_import_video")));
        // Builds a 132-byte MP4 file in memory and writes it into the app's external Movies
        // folder, so the path handed back to the screen names a real file.
        java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(132);
        mp4.putInt(24).put("ftypisom".getBytes()).putInt(0).put("isommp41".getBytes()).putInt(108).put("moov".getBytes())
                .putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes()).position(124);
        mp4.putInt(360 << 16).putInt(640 << 16);
        File clip = new File(posting.getExternalFilesDir("Movies"), "sunset.mp4");
        Files.write(clip.toPath(), mp4.array());
        ArrayList<String> picked = new ArrayList<>(List.of(clip.getPath()));
        // Request code 2 with the path under select_result is the video counterpart of the photo
        // result above.
        posting.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // uploaded: pictures can no longer be added beside it
        StandIn.await(() -> !posting.findViewById(id("iv_import_image")).isEnabled());

        click(postButton(posting));
        StandIn.await(posting::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // it shows in the topic's newest posts as a video, in the tall box of a portrait video
        click(row(main.findViewById(id("rv_topics")), "tv_title", "城市跑步打卡"));
        TopicActivity topic = next(main, TopicActivity.class);
        ViewGroup.LayoutParams box = row(shownList(topic.findViewById(id("viewPager"))), "玄武湖边的晚霞，竖屏拍的").findViewById(id("video_layout")).getLayoutParams();
        // The row's video box being taller than it is wide shows that it was sized from the
        // portrait dimensions in the file.
        assertTrue(box.height > box.width);
    }

    @Test
    public void postDetailCommentLikeFavourite() {
        MainActivity main = communityTab("13900139000");
        RecyclerView feed = feed(main);
        click(row(feed, RICE));
        DetailsActivity detail = next(main, DetailsActivity.class);
        StandIn.await(() -> text(detail, "tv_content").equals(RICE));

        // Sending with an empty comment box is refused with the 请输入评论内容 toast.
        click(detail.findViewById(id("tv_send")));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(id("iv_emoticon")));
        RecyclerView emoticons = detail.findViewById(id("rv_emoticon"));
        // Seven emoticons must load. The third (index 2) is tapped and put into the comment box
        // ahead of the text appended next.
        StandIn.await(() -> emoticons.getAdapter().getItemCount() == 7);
        measure(emoticons);
        click(emoticons.getChildAt(2));
        ((EditText) detail.findViewById(id("et_comment"))).append("看着就香");
        // append keeps the emoticon already in the box, so the comment sent is the emoticon
        // followed by 看着就香. The wait ends on the total reading 评论 1.
        click(detail.findViewById(id("tv_send")));
        StandIn.await(() -> text(detail, "tv_comment_total").equals("评论 1"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        RecyclerView thread = detail.findViewById(id("list_comment"));
        StandIn.await(() -> thread.getAdapter().getItemCount() == 1);
        assertEquals(List.of("\uD83D\uDC4D看着就香"), texts(thread));

        // A like on the detail page sets the count to 1, so the post starts this test with no
        // likes.
        click(detail.findViewById(id("tv_like_count")));
        StandIn.await(() -> text(detail, "tv_like_count").equals("1"));
        click(detail.findViewById(id("iv_favourite")));
        StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite button toggles: the first tap shows 收藏成功 and the second shows 已取消收藏.
        click(detail.findViewById(id("iv_favourite")));
        StandIn.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        // the comment count of the list opens every comment of the post
        click(row(feed, RICE).findViewById(id("tv_comment_count")));
        // The feed row is looked up again by its content. Its comment count opens
        // DetailsListActivity, which must hold the single comment just sent.
        DetailsListActivity comments = next(main, DetailsListActivity.class);
        RecyclerView list = comments.findViewById(id("recyclerview"));
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("\uD83D\uDC4D看着就香"), texts(list));
    }

    @Test
    public void userPageFollowFansOwnPostDelete() {
        MainActivity main = communityTab("13700000002");
        RecyclerView feed = feed(main);
        // Tapping the NOODLES post's avatar, ri_header, opens that author's page.
        click(row(feed, NOODLES).findViewById(id("ri_header")));
        UserDetailsActivity other = next(main, UserDetailsActivity.class);
        StandIn.await(() -> text(other, "tv_name").equals("读者丙"));
        assertEquals(List.of(NOODLES), texts(shownList(other.findViewById(id("viewPager")))));
        ((ViewPager) other.findViewById(id("viewPager"))).setCurrentItem(1, false);
        // Page 1 of the other user's pager must hold exactly one row.
        assertEquals(1, shownList(other.findViewById(id("viewPager"))).getAdapter().getItemCount());
        assertEquals("0", text(other, "tv_fan_count"));
        click(other.findViewById(id("tv_join")));
        // Following moves the author's fan count from 0 to 1. The fans list opened next must then
        // hold one person.
        StandIn.await(() -> text(other, "tv_fan_count").equals("1"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        click(other.findViewById(id("ll_fan")));
        FollowActivity fans = next(other, FollowActivity.class);
        RecyclerView people = fans.findViewById(id("recyclerview"));
        StandIn.await(() -> people.getAdapter().getItemCount() == 1);

        // one's own page (the Me tab's 我的主页): no follow button; a post of one's own is deleted from its share panel
        ((ViewGroup) main.findViewById(id("bottom_menu"))).getChildAt(1).performClick();
        // tv_homePage may exist before it is shown, so the wait checks that it exists and is
        // VISIBLE before tapping it.
        StandIn.await(() -> main.findViewById(id("tv_homePage")) != null && main.findViewById(id("tv_homePage")).getVisibility() == View.VISIBLE);
        click(main.findViewById(id("tv_homePage")));
        UserDetailsActivity mine = next(main, UserDetailsActivity.class);
        StandIn.await(() -> !text(mine, "tv_fan_count").isEmpty());
        // On one's own page tv_join is GONE, so a user cannot follow themselves.
        assertEquals(View.GONE, mine.findViewById(id("tv_join")).getVisibility());
        RecyclerView posts = shownList(mine.findViewById(id("viewPager")));
        String gone = "有人知道紫金山北坡那条骑行道现在能走吗？";
        click(row(posts, gone).findViewById(id("iv_share")));
        // Delete is picked from the panel that the row's iv_share opens. The wait then needs the
        // post to leave the list.
        sharePanel("删除");
        StandIn.await(() -> !texts(posts).contains(gone));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ the app's own path

    /** Taps the item with this label in the share panel that shows. */
    static void sharePanel(String label) {
        Dialog panel = ShadowDialog.getLatestDialog();
        // Searches the share row first and then the feature row, and taps the first item whose
        // label matches. Each list is laid out first, because its rows only exist after layout.
        for (String row : new String[] {"shareplatform_listview", "featureplatform_listview"}) {
            RecyclerView list = panel.findViewById(id(row));
            measure(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (label.contentEquals(((TextView) list.getChildAt(i).findViewById(id("share_platform_text"))).getText())) {
                    click(list.getChildAt(i));
                    return;
                }
            }
        }
        // Reached only when neither row has an item with the label.
        throw new AssertionError("no " + label + " in the share panel");
    }

    /** Signs in through the app's own login code (the stand-in's password 123456). */
    static void signIn(Activity a, String phone) {
        // A one-element array lets the lambda set the flag, since a lambda may only capture
        // effectively final locals. The wait ends when the login callback runs; its code and
        // message are not checked.
        boolean[] done = {false};
        MeBiz.getInstance().login(a, 1, phone, "123456", MyApplication.imei, MyApplication.imei, "", "", "",
                (code, msg, uid) -> done[0] = true);
        StandIn.await(() -> done[0]);
    }

    /** The compose screen's send button (the right side of its title bar). */
    static View postButton(Activity posting) {
        // Takes the compose screen's first fragment as a BaseFragment. The send button is the
        // first child of its toolbar's right layout.
        BaseFragment f = (BaseFragment) ((FragmentActivity) posting).getSupportFragmentManager().getFragments().get(0);
        return f.baseToolBar.rightLayout.getChildAt(0);
    }

    static String text(Activity a, String id) {
        // Looks the view up by resource name on the whole activity. The cast fails if the view is
        // not a TextView, and a missing view gives a NullPointerException.
        return ((TextView) a.findViewById(id(id))).getText().toString();
    }

    /** From the launcher to the community tab; phone != null: signed in first through the app's login (password 123456). */
    static MainActivity communityTab(String phone) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Welcome ends by asking for the next screen. Waiting for that intent lets Welcome's own
        // start-up run before any sign-in.
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        if (phone != null) {
            signIn(welcome, phone);
        }
        // MainActivity is built from a fresh explicit intent, so any extras on the intent Welcome
        // started are not used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(welcome, MainActivity.class)).setup().get();
        // MainActivity shows a dialog at start. Its tv_sure button is clicked to close it before
        // the tabs are used.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(id("tv_sure")).performClick();
        StandIn.await(() -> main.findViewById(id("bottom_menu")) != null);
        ((ViewGroup) main.findViewById(id("bottom_menu"))).getChildAt(2).performClick();
        // Child 2 of the bottom menu opens the community tab; the wait ends once rv_circles has
        // been built.
        StandIn.await(() -> main.findViewById(id("rv_circles")) != null);
        return main;
    }

    /** The community tab's post list that shows (推荐 first). */
    static RecyclerView feed(MainActivity main) {
        // The posts pager is the viewPager under the same parent as rv_circles. Its current page
        // here is the first one, 推荐.
        return shownList(((View) main.findViewById(id("rv_circles")).getParent()).findViewById(id("viewPager")));
    }

    /** The list of the page a screen's pager shows, once it holds rows. */
    static RecyclerView shownList(ViewPager pager) {
        // Each wait covers one step that fills in later: the pager's adapter, the page fragment's
        // view, and then at least one row. instantiateItem returns the fragment the adapter holds
        // for the current page, so the list belongs to the page that shows.
        StandIn.await(() -> pager.getAdapter() != null);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        StandIn.await(() -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(id("recyclerview"));
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        measure(list);
        return list;
    }

    /** The activity that `from` started, checked and created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns. A second call to next for the same
        // start therefore fails with "nothing started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so any extras it carries
        // reach the new screen.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.await(() -> true);
        return next;
    }

    /** The text of each row's tv_content, top to bottom. */
    static List<String> texts(RecyclerView list) {
        // Rows with no holder after layout, or with no tv_content, are skipped. The result can
        // therefore be shorter than the item count, for example when rows fall below the 4000 px
        // box.
        measure(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(id("tv_content"));
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static View row(RecyclerView list, String content) {
        return row(list, "tv_content", content);
    }

    /** The row whose TextView `field` shows the text. */
    static View row(RecyclerView list, String field, String content) {
        // Returns the first laid-out row whose field matches the text exactly. If nothing matches
        // it throws AssertionError, which shows() turns into false.
        measure(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(id(field));
            if (t != null && t.getText().toString().equals(content)) return h.itemView;
        }
        throw new AssertionError("no row " + content);
    }

    private static boolean shows(RecyclerView list, String address) {
        try {
            row(list, "tv_address", address);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }

    static void measure(View v) {
        // Lays the view out exactly 720 px wide and 4000 px high. At xhdpi, twice the density of
        // mdpi, 720 px equals the 360dp width in the Config qualifiers, and the height lets most
        // lists here lay out all their rows at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    static int id(String name) {
        // Every widget lookup in these tests turns a resource name into its id at run time through
        // Res.getWidgetID.
        return Res.getWidgetID(name);
    }
}
