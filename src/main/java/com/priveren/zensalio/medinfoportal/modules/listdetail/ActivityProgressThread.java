/*
 * Polls the owning VideoActivity's video about every 100 ms and sends its handler a message with
 * code 11111 each time. It stops when interrupted or when the current position equals the
 * duration.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.os.Message;

class ActivityProgressThread extends Thread {

    final VideoActivity activity;

    ActivityProgressThread(VideoActivity instance) {
        super();
        activity = instance;
    }

    @Override
    public void run() {

        while (!Thread.currentThread().isInterrupted() &&
                activity.videoView.getCurrentPosition() != activity.videoView.getDuration()) {

            Message message = new Message();
            message.what = 11111;

            activity.handler.sendMessage(message);

            try {
                // An interrupt during sleep clears the flag, so the catch sets it again; the while
                // test then sees it and the thread ends.
                Thread.sleep(100);

            } catch (InterruptedException e) {
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            }
        }
    }
}
