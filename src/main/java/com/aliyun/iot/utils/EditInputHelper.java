/*
 * Builds InputFilters that strip unwanted characters from EditText input and show a toast for each
 * rejected one. Both filters walk the inserted range char by char and leave the decision to
 * getIsEmoji or getIsSp. They drop a rejected char together with a low surrogate right after it,
 * then rebuild the replacement text. setProhibitEmoji installs both filters on a field at once.
 */
package com.aliyun.iot.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkToast;

/**
 * edittext输入过滤emoji工具类
 */
public class EditInputHelper {

    /**
     * 构造禁止emoji表符InputFilter
     */
    public static InputFilter getInputFilterProhibitEmoji() {


        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                // Only the inserted range start to end is examined; dest is ignored, so existing
                // text is never rechecked.
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    } else if (i + 1 < end && Character.isLowSurrogate(source.charAt(i + 1))) {
                        i++;
                    }
                }

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(buffer);
                    // Spans are copied only when nothing was removed, because removed chars would
                    // shift every span offset; if anything was dropped, the result carries no
                    // spans.
                    if(sp.length() > 0 && sp.length() == end - start) {
                        TextUtils.copySpansFrom((Spanned) source, start, Math.min(end, source.length()), null, sp, 0);
                    }

                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    /**
     * 构造禁止特殊表符InputFilter
     */
    public static InputFilter getInputFilterProhibitSP() {

        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);

                    if (!getIsSp(codePoint)) {
                        buffer.append(codePoint);
                    } else if (i + 1 < end && Character.isLowSurrogate(source.charAt(i + 1))) {
                        i++;
                    }
                }

                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(buffer);
                    if(sp.length() > 0 && sp.length() == end - start) {
                        TextUtils.copySpansFrom((Spanned) source, start, Math.min(end, source.length()), null, sp, 0);
                    }

                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    /**
     *  获取输入是否为emoji表符
     */

    public static boolean getIsEmoji(char codePoint) {
        // Chars outside these ranges count as emoji: control chars from 0x1 to 0x1F other than
        // tab, LF and CR, surrogate halves from 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF. This is
        // why the high surrogate of an emoji returns true.
        if ((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return false;
        }
        // The toast is a side effect of the check itself, so each rejected char shows one, and the
        // check needs the application instance to exist.
        LinkToast.makeText(AApplication.getInstance().getApplicationContext(), R.string.device_only_alphabetic).setGravity(Gravity.CENTER).show();
        return true;
    }


    /**
     *  获取输入是否为特殊表符
     */
    public static boolean getIsSp(char codePoint) {
        if (codePoint == '@' ||codePoint == ' '||codePoint == '-'||codePoint == '('||codePoint == ')') {
            return false;
        }
        // Character types up to LETTER_NUMBER cover unassigned code points, letters, combining
        // marks, decimal digits and letter numbers; punctuation, symbols, other spaces and
        // surrogates are rejected.
        if (Character.getType(codePoint)<=Character.LETTER_NUMBER){
            return false;
        }
        LinkToast.makeText(AApplication.getInstance().getApplicationContext(), R.string.device_only_alphabetic).setGravity(Gravity.CENTER).show();
        return true;
    }

    //将所有输入禁止过滤器放进来。

    public static void setProhibitEmoji(EditText editText){
        // setFilters replaces the whole filter array, so any filter set earlier, such as a length
        // limit, is dropped.
        editText.setFilters(new InputFilter[]{getInputFilterProhibitEmoji(),getInputFilterProhibitSP()});
    }
}
