/*
 * Wraps an Android MediaPlayer drawn on a SurfaceView, drives the seek bar and time labels, and
 * sums played time per item. The MediaPlayer is built in surfaceCreated, so playUrl needs the
 * surface first; onPrepared starts playback and sends PREPARED, and later PLAY_NEXT, to the
 * owner's handler. A one-second Timer posts to handlerProgress, which updates the widgets on the
 * handler's thread. Played time runs from startTime and is added to the static playTimeSum by
 * selectPlayData, which pause, stop and the owner call whenever a stretch of playback ends.
 */
package com.valroto.foxlearnm.view.utils.media;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /**
     * These codes must match the owning activity's PLAY_NEXT and PREPARED values.
     */
    private final int PLAY_NEXT = 1;
    private final int PREPARED = 2;// 准备播放
    /**
     * Index of the loaded item, the key its played time is summed under.
     */
    private int currentItem = 0;
    private int videoWidth;
    private int videoHeight;
    public MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Timer mTimer = new Timer();
    private SeekBar skbProgress;
    private ProgressBar progressBar;
    private TextView currentTime;
    private TextView durationTime;
    private Handler handler;
    /**
     * Set to true only in onPrepared, for a stream with nonzero width and height; selectPlayData
     * books 0 while it is false.
     */
    public boolean isprepared = false;
    /**
     * Course whose totals playTimeSum holds; a different course id in playUrl clears them.
     */
    public static String cid = "";
    /**
     * startTime is the wall-clock ms when the unbooked stretch began, or 0 while paused.
     */
    private long startTime = 0, stopTime = 0;
    public static Map<Integer, Long> playTimeSum = new HashMap<Integer, Long>();

    @SuppressWarnings("deprecation")
    public Player(Handler handler, SurfaceView surfaceView, SeekBar skbProgress, ProgressBar progressBar,
                  TextView currentTime, TextView durationTime) {
        this.handler = handler;
        this.skbProgress = skbProgress;
        this.surfaceHolder = surfaceView.getHolder();
        this.progressBar = progressBar;
        this.currentTime = currentTime;
        this.durationTime = durationTime;
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Ticks every 1000 ms on the Timer's own thread until stop cancels it.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private String translateToTime(int date) {
        int timeMinute = date / 1000 / 60;
        int timeSecond = date / 1000 % 60;
        String time;
        if (timeMinute < 10) {
            time = "0" + timeMinute + ":";
        } else {
            time = timeMinute + ":";
        }
        if (timeSecond < 10) {
            time += "0" + timeSecond;
        } else {
            time += timeSecond;
        }
        return time;
    }

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // The timer thread only posts to handlerProgress and skips ticks while the seek bar is
            // pressed, so a drag is not overwritten.
            if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                if (mediaPlayer != null) {
                    handlerProgress.sendEmptyMessage(0);
                }
            }
        }
    };
    Handler handlerProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // Maps playback to bar units: max 1000, position 30000, duration 120000 gives 250.
                // A duration of 0 or less skips the update.
                long pos = skbProgress.getMax() * position / duration;
                currentTime.setText(translateToTime(position));
                durationTime.setText(translateToTime(duration));
                skbProgress.setProgress((int) pos);
            }
        }
    };

    public void play() {
        if (mediaPlayer != null) {
            // A new stretch starts here, so earlier time must already be booked.
            mediaPlayer.start();
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds stopTime - startTime to the current item's total and books on from stopTime; if the
     * clock went backwards both are zeroed and 0 is added. While paused (startTime 0) nothing is
     * added.
     */
    public void selectPlayData() {
        if (startTime == 0) {
            return;
        }
        stopTime = System.currentTimeMillis();
        if (stopTime < startTime) {
            stopTime = 0;
            startTime = 0;
        }
        System.out.println("selectPlayData  stopTime" + stopTime + "startTime" + startTime);
        // Before preparation the item's total is set to 0, replacing any earlier sum.
        if (!isprepared) {
            playTimeSum.put(currentItem, (long) 0);
        } else {
            if (playTimeSum.containsKey(currentItem)) {
                long sum = playTimeSum.get(currentItem);
                // With startTime 10000, stopTime 25000 and a previous sum of 5000, the total
                // becomes 20000.
                playTimeSum.put(currentItem, stopTime + sum - startTime);
            } else {
                playTimeSum.put(currentItem, stopTime - startTime);
            }
        }
        startTime = stopTime;
    }

    public void playUrl(String videoUrl, int item, String cid) {
        try {
            if (!Player.cid.equals(cid)) {
                playTimeSum.clear();
                Player.cid = cid;
            }
            this.currentItem = item;
            // Counting starts at load time; onPrepared restarts it when playback actually begins.
            startTime = System.currentTimeMillis();
            // 重置
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            // Errors are only printed; onPrepared then never runs, so no PREPARED is sent and the
            // spinner stays visible.
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            // The time played so far is booked; the paused time is not.
            selectPlayData();
            mediaPlayer.pause();
            startTime = 0;
        }

    }

    /**
     * After stop, mediaPlayer is null, so play and pause do nothing until surfaceCreated builds a
     * new one; the progress timer is cancelled for good.
     */
    public void stop() {
        mTimer.cancel();
        if (mediaPlayer != null) {
            selectPlayData();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A new MediaPlayer is built each time the surface is created, with this object as its
            // buffering and prepared listener.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("mediaPlayer", "surface created");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("mediaPlayer", "surface destroyed");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stream with 0 width or height is not started, so the activity receives no PREPARED
        // message.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (videoHeight != 0 && videoWidth != 0) {

            isprepared = true;
            mp.start();
            handler.sendEmptyMessage(PREPARED);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(PLAY_NEXT);
                }
            });
            startTime = System.currentTimeMillis();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Completion is reported by the listener installed in onPrepared, not by this method.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent is passed unchanged, so it matches the bar only when the bar's max is 100.
        skbProgress.setSecondaryProgress(percent);
    }

}
