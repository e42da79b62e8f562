// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent (not served). A feedback service
// is not rebuilt: it is not available here, so opening the feedback screen does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
