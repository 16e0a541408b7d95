/*
 * Helpers that normalize strings and set text on views only when it differs from what they already
 * show, which skips redundant setText calls.
 */
package com.misavel.utils;

import android.content.Context;
import android.widget.TextView;

import com.misavel.widget.ExpandableTextView;

import java.util.Objects;

public class TextUtils {
    /**
     * Trims only for the emptiness test: a blank string becomes "", and any other value is
     * returned untrimmed. str must not be null, since it is trimmed first.
     */
    public static  String checkStringNull(String str){
        if(android.text.TextUtils.isEmpty(str.trim())){
            str = "";
        }
        return str;
    }

    public static void checkTextViewNotSame(TextView textView, String str){
        if(textView!=null&&str!=null){
            String s = textView.getText().toString();
            if(!str.equals(s)){
                textView.setText(str);
            }
        }
    }

    /**
     * 格式化字符串 String.format(getString(id), content))
     */
    public static void checkTextViewContentNotSame(Context context, TextView textView, int stringId, String content){
        if(textView!=null&&context!=null&&stringId>=0){
            String s1 = textView.getText().toString();
            String s2 =  String.format(context.getResources().getString(stringId),content);
            // A format resource that yields an empty string leaves the view unchanged.
            if(!Objects.equals(s1,s2)&&!android.text.TextUtils.isEmpty(s2)){
                textView.setText(s2);
            }
        }
    }

    /**
     * 格式化字符串 String.format(getString(id), content))
     */
    public static void checkTextViewContentNotSame(Context context, ExpandableTextView textView, int stringId, String content){
        if(textView!=null&&context!=null&&stringId>=0){
            String s1 = textView.getText().toString();
            String s2 =  String.format(context.getResources().getString(stringId),content);
            if(!Objects.equals(s1,s2)&&!android.text.TextUtils.isEmpty(s2)){
                textView.setText(s2);
            }
        }
    }
}
