/*
 * Joins a live-video detail screen to a Socket.IO chat room over TLS and turns incoming room
 * events into hooks that subclasses override. enterChatRoom stores the room and global ids,
 * registers listeners, connects, sends an authenticate event carrying the stored token, and two
 * seconds later sends a join message. Both the join and sendMsg go through sendMsgByType, which
 * signs every outgoing message. Incoming "clientreceived" events are moved to the UI thread and
 * dispatched by type in receiveMsg, while logoutChatRoom, also run from onDestroy, removes the
 * listeners and disconnects.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.os.Handler;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ChatEncryption;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 类描述：MVP模式设计原理之M
 */
public abstract class LiveVideoAssist extends BaseAssist {

    /**
     * Used to run work on the UI thread, read stored preferences and show toasts.
     */
    AppCompatActivity context;
    /**
     * Set only by enterChatRoom and copied into every outgoing message; null before that.
     */
    private String roomId;
    private String globalId;
    public LiveVideoDetailFragment liveVideoDetailFragment;

    public OnChangeContentListener changeContentListener;

    /**
     * Takes a Fragment and a position; an implementation is stored through setchange.
     */
    public interface OnChangeContentListener {
        void changeContent(Fragment fragment, int position);
    }

    /**
     * Package-private, so only subclasses in this package can build the abstract assist.
     */
    LiveVideoAssist(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Null until enterChatRoom runs; each call replaces it with a new socket.
     */
    private Socket mSocket;

    /**
     * 标记是否是直播
     */
    private boolean isLive;

    @Override
    public void onDestroy() {
        // Tearing down the socket here keeps the room listeners from calling into a destroyed
        // screen.
        logoutChatRoom();
    }

    public void logoutChatRoom() {
        // Does nothing if enterChatRoom never ran; mSocket is not reset, so a later call removes
        // and disconnects the same socket again.
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            // Each listener registered in enterChatRoom is removed with the same event name and
            // instance, which off needs to match it.
            mSocket.off(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.disconnect();
        }
    }

    public void setchange(OnChangeContentListener onChangeContentListener) {
        this.changeContentListener = onChangeContentListener;
    }


    /**
     * 进入聊天室 登录账号
     */
    protected void enterChatRoom(String roomId, String globalId, boolean isLiveVideo) {

        // Stored before connecting because the delayed join and every later send read these
        // fields.
        this.roomId = roomId;
        this.globalId = globalId;
        this.isLive = isLiveVideo;

        try {
            IO.Options options = new IO.Options();
            SSLContext defaultSSLContext = SSLContext.getDefault();
            // These defaults apply to every socket IO creates later in the process, not only this
            // one.
            IO.setDefaultSSLContext(defaultSSLContext);
            IO.setDefaultHostnameVerifier(myHostnameVerifier);
            options.sslContext = SSLContext.getDefault();
            options.hostnameVerifier = myHostnameVerifier;

            // Requests a TLS connection to the node server.
            options.secure = true;
            mSocket = IO.socket(Urls.NODE_SERVER, options);
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on(NODE_CLIENTRECEIVE, roomMessageListener);
            // connect is asynchronous, so the authenticate emit below happens before the
            // connection is open and relies on the client queueing it.
            mSocket.connect();
            mSocket.connected();
            // Falls back to an empty token when none has been stored.
            String loginToken = Utils.obtainData(context, "token", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", loginToken);
            mSocket.emit("authenticate", jsonObject);
            // Bound to the calling thread's Looper, so enterChatRoom has to run on a thread with
            // one, such as the main thread; otherwise the constructor throws and the catch below
            // swallows it.
            Handler handler = new Handler();
            // The 2000 ms wait gives connect and authenticate time to finish before the join (type
            // 1011, empty text, time "0") is sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //1011:客户端加入聊天室
                    sendMsgByType(1011, "", "0");
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static String NODE_CLIENTRECEIVE = "clientreceived";
    public final static String NODE_CLIENTSEND = "clientsent";

    /**
     *设置信任互联网
     */
    private final TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] arg0,
                                               String arg1) throws CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] arg0,
                                               String arg1) throws CertificateException {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    /**
     * Delegates to the platform default verifier, so host names are checked as HttpsURLConnection
     * checks them.
     */
    HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String rs, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(rs, sslSession);
        }
    };

    /**
     * Posts an empty task to the UI thread; connecting changes no state here.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Registered for both connect errors and timeouts; it also posts an empty task.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Rebuilt by each sendMsgByType call as the text that gets signed.
     */
    public String message = "";


    //发送消息到服务器,type:1011客户端加入聊天室;1:普通消息
    private String sendMsgByType(int type, String msgInfo, String time) {
        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        // Cleared first so text from an earlier send never enters the new signature.
        message = "";
        try {

            jsonObject.put("globalId", globalId);
            message += "globalId=" + globalId;
            jsonObject.put("roomId", roomId);
            message += "&roomId=" + roomId;
            jsonObject.put("type", type);
            message += "&type=" + type;
            // Falls back to uid "111", and userName and userPortrait below fall back to fixed
            // defaults when no user info is loaded.
            jsonObject.put("userId", Utils.obtainData(context, "uid", "111"));
            message += "&userId=" + Utils.obtainData(context, "uid", "111");
            jsonObject.put("userName", MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.userName);
            message += "&userName=" + (MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.userName);
            jsonObject.put("uuid", MyApplication.imei);
            message += "&uuid=" + MyApplication.imei;
            jsonObject.put("time", time);
            message += "&time=" + time;
            jsonObject.put("userPortrait", MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG : MyApplication.userInfoBean.userPortrait);
            message += "&userPortrait=" + (MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG : MyApplication.userInfoBean.userPortrait);
            jsonObject.put("message", msgInfo);
            message += "&message=" + msgInfo;
            //time取秒
            long nowTime = (System.currentTimeMillis() + MyApplication.serverTimeDiff) / 1000;
            // tt and sign are not appended to message, so they are not part of the signed text.
            jsonObject.put("tt", ChatEncryption.transformTT(nowTime));
            jsonObject.put("sign", ChatEncryption.transformUrl(message, nowTime));
            String sendMsg = jsonObject.toString();
            // Emitted as a JSON string, not a JSONObject.
            mSocket.emit(NODE_CLIENTSEND, sendMsg);
            return sendMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void receiveMsg(String msg) {
        try {
            // Malformed JSON or a failed list parse lands in the catch below and the event is
            // dropped.
            JSONObject jsonObject = new JSONObject(msg);
            int type = JsonUtils.validIntIsNull(jsonObject, "type");
            switch (type) {
                case 1: //1:普通消息
                    String userId = JsonUtils.validStringIsNull(jsonObject, "userId");
                    // Both sides fall back to uid "111", so a client with no stored uid treats
                    // messages from other such clients as its own.
                    boolean isMe = userId != null && userId.equals(Utils.obtainData(context, "uid", "111"));
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    receiveTextMsg(msg, message, isMe);
                    break;
                // Types 2 and 3 are accepted and ignored, like unknown types.
                case 2:
                case 3:
                    break;
                case 2021://接收到连接用户数
                    // This assigns the local message declared under case 1, which stays in scope
                    // for the whole switch, not the message field.
                    message = JsonUtils.validStringIsNull(jsonObject, "message");
                    receivePeopleNum(message);
                    break;
                case 7777://贴图消息接收
                    message = JsonUtils.validStringIsNull(jsonObject, "message");
                    receiveGraphicMsg(msg, message);
                    break;
                case 60011: // 接收节目更新
                    message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // The message text is itself a JSON array, parsed into VideoLiveBean items.
                    ArrayList<VideoLiveBean> recommedProgrammes = HomBiz.gson.fromJson(message, new TypeToken<ArrayList<VideoLiveBean>>() {
                    }.getType());
                    if (recommedProgrammes != null && !recommedProgrammes.isEmpty()) {
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到文字消息回调
     */
    protected void receiveTextMsg(String s, String message, boolean isMe) {

    }

    /**
     * 接收到同时观看人数回调
     */
    protected void receivePeopleNum(String message) {


    }

    /**
     * 收到表情包的回调
     */
    protected void receiveGraphicMsg(String msg, String message) {

    }

    Ack ack = new Ack() {
        @Override
        public void call(Object... args) {
            ToastUtils.showToast(context, args.toString());
        }
    };


    /**
     * Checks run in order: network, then login, then blank text, and only then is the message
     * sent.
     */
    public void sendMsg(EditText et, String time) {
        Utils.hideSoftKeyboard(context);
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            //无网络
            ToastUtils.toast(context, Res.getStringID("no_net"));
            return;
        }
        //判断是否登陆
        if (!Configs.isLogin(context)) {
            // Returns without a toast and leaves the typed text in place.
            return;
        }
        String msg = et.getText().toString();
        // Whitespace-only input counts as empty, but nonblank text is sent untrimmed.
        if ("".equals(msg.trim())) {
            ToastUtils.toast(context, "请输入评论内容");
        } else {
            sendMsgByType(1, msg, time);
            // The field is cleared once sendMsgByType returns, even if it returned null.
            et.setText(null);
        }
    }

    /**
     * 接收消息
     */
    private Emitter.Listener roomMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... objects) {
            // Socket.IO calls listeners on its own thread, so dispatch is moved to the main thread
            // before receiveMsg and the subclass hooks run.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first event argument is used; toString lets both string and JSON
                    // object payloads reach receiveMsg as text.
                    String msg = objects[0].toString();
                    receiveMsg(msg);
                    System.out.println("roomMessageListener:");

                }
            });
        }
    };

    /**
     * Nothing is restarted on resume; the socket stays as enterChatRoom left it.
     */
    @Override
    public void onResume() {
    }
}
