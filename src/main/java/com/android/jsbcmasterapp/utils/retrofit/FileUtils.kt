/*
 * Builds the local destination for a downloaded file and streams a Retrofit response body into it,
 * reporting byte counts through HttpCallBack. createFile picks the location from the URL's last
 * path segment. saveFile must then get that File and a response whose body is still unread; it
 * runs on the caller's thread and calls back from it.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Response

class FileUtils {
    companion object {
        /**
         * 根据下载地址生成目标文件
         */
        fun createFile(context: Context, fileUrl: String): File {
            var file: File? = null
            val state = Environment.getExternalStorageState()
            val name = fileUrl.substring(fileUrl.lastIndexOf("/"))
            if (state == Environment.MEDIA_MOUNTED) {//存在外部储存
                val path = Environment.getExternalStorageDirectory().absolutePath + name
                file = File(path)
            } else {//不存在外部存储
                val path = context.cacheDir.absolutePath + name
                file = File(path)
            }
            return file
        }

        /**
         * 保存文件到指定的文件路径
         * 将结果返回（回调）
         */
        fun saveFile(response: Response<ResponseBody>?, file: File, httpCallBack: HttpCallBack) {
            // Retrofit leaves body() null for non-2xx responses, so server errors also end in
            // onFailure.
            if (response != null && response.body() != null) {
                //获取资源大小
                val sourceSize = response.body()!!.contentLength()
                var bufferSize = 0L
                var `is`: InputStream? = null
                var fos: FileOutputStream? = null
                //下载
                try {
                    `is` = response.body()!!.byteStream()
                    fos = FileOutputStream(file)
                    //缓冲
                    val buffer = ByteArray(1024)
                    var size: Int
                    // onLoading is called once per chunk of up to 1024 bytes. Example: a 3000-byte
                    // body reports 1024, 2048 and 3000, then a final call with true.
                    while (`is`.read(buffer).also { size = it } != -1) {
                        fos.write(buffer, 0, size)
                        bufferSize += size.toLong()
                        //更新进度
                        httpCallBack.onLoading(false, bufferSize, sourceSize)
                    }
                    //回调结束
                    httpCallBack.onLoading(true, bufferSize, sourceSize)
                } catch (e: Exception) {
                    // Removes the partial file so that an incomplete download is not left on disk.
                    file.delete()
                    httpCallBack.onFailure()
                } finally {
                    // Close errors are ignored, since the result has already been reported.
                    try {
                        fos?.close()
                        `is`?.close()
                    } catch (e: Exception) {
                    }
                }
            } else {
                httpCallBack.onFailure()
            }
        }
    }
}
