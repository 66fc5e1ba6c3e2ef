/*
 * Handler that passes each message it receives on its looper to JMainAct.handleUiMessage, along
 * with the activity it was built with.
 */
package com.fenvonix.mame4droid;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final JMainAct activity;

    MessageHandler(JMainAct activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        JMainAct.handleUiMessage(activity, msg);
    }
}
