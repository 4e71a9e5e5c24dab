/*
 * Plays a short beep when a scan result arrives, using a MediaPlayer that is built on demand.
 * updatePrefs reads the ringer mode to decide whether to beep and builds the player the first time
 * it is needed. playBeepSoundAndVibrate plays it. If the player reports an error, onError either
 * finishes the activity or releases the player and builds a new one. All methods that touch
 * mediaPlayer are synchronized on this instance.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.aliyun.iot.aep.sdk.scan.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * 对扫码结果播报器
 */
public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

  public static final String TAG = BeepManager.class.getSimpleName();

  /**
   * The player's volume on each channel, as a fraction where 1.0 is the stream's full level.
   */
  public static final float BEEP_VOLUME = 0.10f;
  public static final long VIBRATE_DURATION = 200L;

  public final Activity activity;
  public MediaPlayer mediaPlayer;
  public boolean playBeep;
  public boolean vibrate;

  public BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updatePrefs();
  }

  /**
   * 更新设备声音模式和震动模式状态（目前不震动）
   */
  public synchronized void updatePrefs() {
    playBeep=shouldBeep(activity);
    // vibrate is always set to false here, so the vibration branch in playBeepSoundAndVibrate
    // never runs.
    vibrate=false;
    // The player is built only once. If the ringer later turns silent, the player is kept, and
    // playBeep=false alone stops playback.
    if (playBeep && mediaPlayer == null) {
      // The volume on STREAM_SYSTEM is not adjustable, and users found it
      // too loud,
      // so we now play on the music stream.
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = buildMediaPlayer(activity);
    }
  }

  /**
   * 播放声音和振动的核心区域
   */
  public synchronized void playBeepSoundAndVibrate() {
    // If building the player failed, playBeep can be true while mediaPlayer is null; no sound
    // plays, and the next updatePrefs call tries to build it again.
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  /**
   * 当前设备是否播放声音，当前的设备声音模式的状态
   */
  public static boolean shouldBeep(Context activity) {
    boolean shouldPlayBeep = true;
    // See if sound settings overrides this
    AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // Only RINGER_MODE_NORMAL allows the beep; silent and vibrate modes both turn it off.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      shouldPlayBeep = false;
    }
    return shouldPlayBeep;
  }

  /**
   * 创建播放提示音的MediaPlayer，失败时返回null
   */
  private MediaPlayer buildMediaPlayer(Context activity) {
    MediaPlayer mediaPlayer = new MediaPlayer();
    try {
      // From KITKAT on, the raw resource is read through its file descriptor. Older versions use
      // an android.resource URI built from the package name and resource id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        AssetFileDescriptor descriptor = activity.getResources().openRawResourceFd(R.raw.beep);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

      } else {
        Uri uri = Uri.parse("android.resource://" + activity.getApplicationContext().getPackageName() + "/" + R.raw.beep);

        mediaPlayer.setDataSource(activity.getApplicationContext(), uri);
      }
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setLooping(false);
      mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
      // prepare is synchronous, so the player is ready before it is returned.
      mediaPlayer.prepare();
      return mediaPlayer;
    } catch (IOException ioe) {
      Log.w(TAG, ioe);
      // The half-built player is released before returning null, so its resources are not held.
      mediaPlayer.release();
      return null;
    }
  }

  @Override
  public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      // we are finished, so finish
      activity.finish();
    } else {
      // possibly media player error, so release and recreate
      close();
      // After close sets mediaPlayer to null, updatePrefs builds a fresh player, provided the
      // ringer mode still allows beeping.
      updatePrefs();
    }
    // Returning true marks the error as handled.
    return true;
  }

  @Override
  public synchronized void close() {
    // Safe to call repeatedly, because mediaPlayer is set to null once it is released.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
}
