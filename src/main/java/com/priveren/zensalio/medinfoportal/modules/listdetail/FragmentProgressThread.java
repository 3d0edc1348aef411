/*
 * Polls the owning VideoPlaybackFragment's video about every 100 ms and sends its handler code
 * 11111, which refreshes the seek bar and the elapsed time. It stops when interrupted or when the
 * position equals the duration.
 */
package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.os.Message;

class FragmentProgressThread extends Thread {

    final VideoPlaybackFragment fragment;

    FragmentProgressThread(VideoPlaybackFragment instance) {
        super();
        fragment = instance;
    }

    @Override
    public void run() {

        while (!Thread.currentThread().isInterrupted() &&
                fragment.videoView.getCurrentPosition() != fragment.videoView.getDuration()) {

            Message message = new Message();
            message.what = 11111;

            fragment.handler.sendMessage(message);

            try {
                // Interrupting the sleep clears the flag, so the catch restores it and the while
                // test ends the loop.
                Thread.sleep(100);

            } catch (InterruptedException e) {
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            }
        }
    }
}
