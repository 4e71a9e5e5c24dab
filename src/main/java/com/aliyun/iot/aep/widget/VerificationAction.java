/*
 * Lets a page listen to a code input without knowing the view. VerificationCodeEditText implements
 * it and calls both methods from its text watcher, the completion one on every change that leaves
 * the full count of digits.
 */
package com.aliyun.iot.aep.widget;

/**
 * What a verification-code input offers its page.
 */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /** Same arguments as TextWatcher.onTextChanged. */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** Every box is filled; s is the whole code. */
        void onInputCompleted(CharSequence s);
    }
}
