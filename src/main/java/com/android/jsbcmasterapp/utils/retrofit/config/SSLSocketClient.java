/*
 * Supplies the platform's default TLS socket factory and hostname verifier, so certificate and
 * hostname checks are the system's own.
 */
package com.android.jsbcmasterapp.utils.retrofit.config;

import android.app.Activity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 下载用的 SSL 配置：系统默认的证书校验
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory(Activity context) {
        try {
            // Returns null if the default SSLContext cannot be obtained; callers must handle that
            // case.
            return SSLContext.getDefault().getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
