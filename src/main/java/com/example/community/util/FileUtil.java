/*
 * Reads a whole asset file into a UTF-8 string, returning a fixed error message instead of
 * throwing when the asset cannot be opened or read.
 */
package com.example.community.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读取assets下的文件
     */
    public static String readAssetsFile(Context context, String fileName){
        String result = "";
        try {
            //1.获得assets资源管理器
            AssetManager assets = context.getAssets();
            //2.通过管理器打开文件并读取
            InputStream stream = assets.open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            result = new String(buffer,"utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers receive this text as the result in place of file content.
            result="读取错误，请检查文件是否存在";
        }
        return result;
    }
}
