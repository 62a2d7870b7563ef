/*
 * Carries a message, and optionally a current-time string and a progress value, as one object
 * whose fields are public as well as exposed through getters.
 */
package com.pelnotra.volumebooster.bassbooster.object;

public class MessageEvent {
    public String mMessage;
    public String mCurrentTime;
    public int progress;

    /**
     * Leaves mCurrentTime null and progress 0.
     */
    public MessageEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public MessageEvent(String message, String mCurrentTime, int progress) {
        mMessage = message;
        this.mCurrentTime = mCurrentTime;
        this.progress = progress;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public int getmProgress() {
        return progress;
    }

}
