/*
 * Holds a callback interface that receives edited text and a photo URL.
 */
package com.example.community.util;

public class CommentUtil {
    public  interface OnCommDialogListener {
         void setData(String editText, String photoUrl);
    }
}
