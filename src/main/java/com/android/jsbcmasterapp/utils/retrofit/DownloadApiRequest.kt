/*
 * Downloads a file from a URL with Retrofit, writes it to local storage on a worker thread and
 * reports progress to a listener on the UI thread. download is used for install packages and opens
 * the system installer once the write completes. downloadWgt strips any query text after .wgt from
 * the file name and hands the saved path back to its listener. Both methods store their pending
 * Call in callback, so cancel only stops the most recent request.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.android.jsbcmasterapp.utils.Urls
import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class DownloadApiRequest {
    /**
     * Set only by download or downloadWgt, so cancel must check isInitialized before using it.
     */
    lateinit var callback: Call<ResponseBody>

    fun download(context: Activity, fileUrl: String, isForce: Boolean, listener: OnDownloadListener) {
        val okHttpClient = OkHttpClient.Builder()
        // The socket factory and hostname verifier come from SSLSocketClient; the !! throws if no
        // factory is returned.
        okHttpClient.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(context)!!)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        // The read timeout limits the wait between reads, not the total download time.
        okHttpClient.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
        // Retrofit requires a base URL, but an absolute fileUrl passed through @Url replaces it.
        val builder1 = Retrofit.Builder().baseUrl("https://www.baidu.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build()
        val apiService = builder1.create(ApiService::class.java)
        callback = apiService.downloadFile(fileUrl);
        // Retrofit delivers these callbacks on the Android main thread, so the file write below
        // runs on a new Thread.
        callback.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val file = FileUtils.createFile(context, fileUrl)
                object : Thread() {
                    override fun run() {
                        FileUtils.saveFile(response, file, object : HttpCallBack {
                            override fun onLoading(isComplate: Boolean, current: Long, total: Long) {
                                context.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        listener.onDownload(isComplate, total, current)
                                        // total is contentLength, which is -1 when the server
                                        // sends no length, so completion alone then triggers
                                        // install. Example: total=2048 and current=2048 installs;
                                        // total=-1 also installs.
                                        if (isComplate && (total == current || total < 0)) {
                                            install(context, file.path)
                                            // For a forced update, the calling screen closes right
                                            // after the installer is launched.
                                            if (isForce) context.finish()
                                        }
                                    }
                                })
                            }

                            override fun onFailure() {
                                context.runOnUiThread { listener.onFailure() }
                            }
                        })
                    }
                }.start()
            }

            // No response arrived, so no file was created.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onFailure()
            }
        })
    }

    fun downloadWgt(context: Activity, fileUrl: String, listener: OnDownWgtloadListener) {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(context)!!)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        okHttpClient.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
        val builder1 = Retrofit.Builder().baseUrl(Urls.APIHOST)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build()
        val apiService = builder1.create(ApiService::class.java)
        callback = apiService.downloadFile(fileUrl);
        callback.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var changeUrl = fileUrl
                // 去掉 .wgt 之后的参数部分
                if (fileUrl.contains(".wgt")) {
                    val s: CharSequence = fileUrl.subSequence(0, fileUrl.indexOf(".wgt") + 4)
                    changeUrl = s.toString()
                }
                val file = FileUtils.createFile(context, changeUrl)
                object : Thread() {
                    override fun run() {
                        FileUtils.saveFile(response, file, object : HttpCallBack {
                            override fun onLoading(isComplate: Boolean, current: Long, total: Long) {
                                context.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Unlike download, nothing is installed here; the listener
                                        // gets the saved path and name on every progress step.
                                        listener.onDownload(isComplate, total, current, file.path, file.name)
                                    }
                                })
                            }

                            override fun onFailure() {
                                context.runOnUiThread { listener.onFailure() }
                            }
                        })
                    }
                }.start()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onFailure()
            }
        })
    }


    /**
     * Exceptions from building the URI or starting the activity are only printed, so a failed
     * install is not reported to the listener.
     */
    fun install(context: Activity, filePath: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val file = File(filePath)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a provider declared under this package name with the
                // ".fileProvider" suffix.
                val data = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(data, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the request is still pending, Retrofit reports the cancel through onFailure, which
     * reaches listener.onFailure.
     */
    fun cancel() {
        if (this::callback.isInitialized) {
            callback.cancel();
        }
    }

    interface OnDownloadListener {
        /**
         * saveFile reports (current, total), and the callers pass them on swapped into this
         * (total, current) order.
         */
        fun onDownload(isComplate: Boolean, total: Long, current: Long)

        /** 请求失败、服务器返回错误或保存出错 */
        fun onFailure()
    }

    interface OnDownWgtloadListener {
        fun onDownload(isComplate: Boolean, total: Long, current: Long, path: String, name: String?)

        /** 请求失败、服务器返回错误或保存出错 */
        fun onFailure()
    }

}
