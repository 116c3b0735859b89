/*
 * Rewinds a finished MediaPlayer to its start, so the next start plays the sound from the
 * beginning.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.media.MediaPlayer;

/**
 * 将声音播放的位置设置到文件开始处
 */

class PlaybackRewindListener implements MediaPlayer.OnCompletionListener {
    
    final CaptureActivity activity;
    
    PlaybackRewindListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }

}
