/*
 * Turns touch gestures and the hardware volume keys into screen brightness, music volume and seek
 * changes for a video player activity. onCreate records the display size, and setControl must run
 * before any key or touch handling, since it assigns the audio manager, the lock flag and the
 * starting window brightness. onTouchEvent picks a zone from where a gesture lands, measures each
 * move batch's path length with getDistance, and routes it to changeBrightness, changeVolume or
 * changeSeek, which share the start flag as a dead zone. Seeking only accumulates seekDistance for
 * callers of getSeekDistance, and while locked, short taps call the clicked hook instead.
 */
package com.ne.hdv.base;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.ne.hdv.common.LogUtil;

public class BaseVideoActivity extends BaseActivity {
    AudioManager audio;
    ExoPlayer videoView;
    /**
     * True between gestures; the first unlocked ACTION_MOVE picks the zone again and clears it,
     * and ACTION_UP or ACTION_CANCEL set it back.
     */
    boolean action_down = true;
    /**
     * Running sum of fractional volume steps; it is not cleared when a gesture ends, so a
     * remainder carries into the next one.
     */
    float dist = 0;
    long startClickTime = 0;
    private int mActivePointerId = -1;

    private int numberOfTaps = 0;
    private long lastTapTimeMs = 0;
    private long touchDownMs = 0;
    /**
     * Seek total for the current gesture, zeroed on ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    private float seekDistance = 0;
    private float distanceCovered = 0;
    private float brightness; // value 0 - 255
    private int currentVolume;
    private Display display;
    private Point size;
    private int screenWidth;
    private int sHeight;
    private boolean checkBrightness;
    private boolean checkVolume;
    private boolean checkSeek;
    private boolean lock = false;
    /**
     * Dead-zone flag: while true, the change methods only wait for one move batch longer than 10
     * px and then clear it without applying that batch.
     */
    private boolean start = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        sHeight = size.y;
    }

    public void setControl(Context context, ExoPlayer videoView, boolean lock) {
        this.lock = lock;
        this.videoView = videoView;
        // When the setting is missing, the -1 default gives a negative window brightness, which
        // Android treats as no override.
        brightness = Settings.System.getFloat(
                getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                -1.0f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The setting runs 0 to 255 while the window value runs 0 to 1, so a setting of 128 gives
        // about 0.50.
        lp.screenBrightness = brightness / 255;
        getWindow().setAttributes(lp);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audio.getStreamVolume(
                AudioManager.STREAM_MUSIC);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both volume keys are consumed and step the music stream by one unit; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            commonVolume(false);

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            commonVolume(true);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("ACTION_DOWN : " + screenWidth);
                seekDistance = 0;
                distanceCovered = 0;
                touchDownMs = System.currentTimeMillis();
                start = true;
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;
                if (lock == false) {
                    // Left quarter controls brightness, right quarter volume, the middle seeks
                    if (event.getX() < (screenWidth / 4)) {
                        checkBrightness = true;

                    } else if (event.getX() > ((screenWidth / 4) * 3)) {


                        checkVolume = true;

                    } else {

                        checkSeek = true;
                    }
                } else {
                    // While locked no zone is chosen; the press only starts the tap timer.
                    startClickTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The zone is chosen again from the first move's position, and clearing
                // action_down keeps it fixed for the rest of the gesture.
                if (action_down && lock == false) {
                    start = true;
                    action_down = false;
                    checkBrightness = false;
                    checkVolume = false;
                    checkSeek = false;
                    if (event.getX() < (screenWidth / 4)) {
                        checkBrightness = true;

                    } else if (event.getX() > ((screenWidth / 4) * 3)) {


                        checkVolume = true;

                    } else {

                        checkSeek = true;
                    }
                }
                // action_down is never cleared while locked, so every locked move restarts the
                // timer and a tap counts only if the finger lifts within 200 ms of its last
                // movement.
                if (action_down && lock == true) {
                    startClickTime = System.currentTimeMillis();

                }

                final float x;
                final float y;
                x = event.getX();
                y = event.getY();

                distanceCovered = getDistance(x, y, event);
                // getHistoricalX(0, 0) can throw when the batch carries no history; the catch logs
                // it and that move is skipped. Direction is judged from the batch's oldest sample
                // to the current point.
                try {
                    if (checkBrightness) {
                        changeBrightness(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), x, y, distanceCovered);
                    } else if (checkVolume) {
                        changeVolume(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), x, y, distanceCovered);
                    } else if (checkSeek) {
                        changeSeek(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), x, y, distanceCovered);
                    }
                } catch (Exception e) {
                    LogUtil.log(e.getMessage());
                }

                break;

            case MotionEvent.ACTION_UP:
                if (lock == true) {
                    long cTime = System.currentTimeMillis();
                    // Locked taps shorter than 200 ms reach the clicked hook.
                    if (cTime - startClickTime < 200) {
                        clicked();
                    }
                }
                start = false;
                action_down = true;
                seekDistance = 0;
                distanceCovered = 0;
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;
                LogUtil.log("ACTION_UP : " + screenWidth);
                // A press held longer than the tap timeout resets tap counting; otherwise a tap
                // within the double-tap timeout of the previous one raises numberOfTaps, so three
                // quick taps give 3.
                if((System.currentTimeMillis() - touchDownMs) > (ViewConfiguration.getTapTimeout())) {
                    numberOfTaps = 0;
                    lastTapTimeMs = 0;
                }else {
                    if (numberOfTaps > 0  && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps += 1;
                    } else {
                        numberOfTaps = 1;
                    }

                    lastTapTimeMs = System.currentTimeMillis();

                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                start = false;
                action_down = true;
                seekDistance = 0;
                distanceCovered = 0;
                touchDownMs = System.currentTimeMillis();
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;
                LogUtil.log("ACTION_CANCEL : " + screenWidth);

                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                LogUtil.log("ACTION_POINTER_UP : " + screenWidth);
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                break;
        }
        return false;
    }

    /**
     * After the dead zone, path length is scaled by 1/300; screen y grows downward, so y2 < y1
     * means an upward swipe, which raises volume. A 45 px batch gives 0.15.
     */
    public void changeVolume(float x1, float y1, float x2, float y2, float cDis) {

        if (start) {
            if (cDis > 10f) {
                start = false;
            }
        } else {
            float dis = cDis / 300f;

            if (y2 < y1) {


                commonVolume(dis);

            } else {
                commonVolume(-dis);


            }
        }
    }

    /**
     * Steps come from the sum, not one batch: batches of 0.04 reach 0.12 on the third, which moves
     * the volume one unit in the sign of that latest batch and resets the sum.
     */
    public void commonVolume(float dis) {
        currentVolume = audio.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        dist = dist + dis;
        if (Math.abs(dist) > 0.1) {
            dist = 0;
            int setVol = currentVolume;
            // A zero step leaves setVol at the current level.
            if (dis > 0) {
                setVol = currentVolume + 1;
            } else if (dis < 0) {
                setVol = currentVolume - 1;
            }
            // Flag 0 changes the level without showing the system volume UI.
            audio.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    setVol,
                    0);
            // Reading back keeps currentVolume at the level the system actually kept.
            currentVolume = audio.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
        }


    }

    /**
     * true steps up and false steps down by one unit, with no accumulation.
     */
    public void commonVolume(boolean type) {
        currentVolume = audio.getStreamVolume(
                AudioManager.STREAM_MUSIC);

        audio.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                type ? currentVolume+1 : currentVolume-1,
                0);

        currentVolume = audio.getStreamVolume(
                AudioManager.STREAM_MUSIC);


    }

    /**
     * Returns the last music stream level read, as an AudioManager index.
     */
    public int getVolumePer() {
        return currentVolume;
    }

    public void changeBrightness(float x1, float y1, float x2, float y2, float distance) {
        if (start) {
            if (distance > 10f) {
                start = false;
            }
        } else {
            // Brightness uses 1/400 of the path, so 80 px moves the window value by 0.2, upward
            // swipes brightening.
            float dis = (distance / 400f);
            if (y2 < y1) {

                commonBrightness(dis);

            } else {
                commonBrightness(-dis);

            }
        }
    }

    public void commonBrightness(float dis) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // A step that would leave the range 0 to 1 is dropped rather than clamped: at 0.9 a step
        // of 0.2 gives 1.1, so nothing changes.
        if ((getWindow().getAttributes().screenBrightness + dis) <= 1.0f
                && (getWindow().getAttributes().screenBrightness + dis) >= 0) {
            layout.screenBrightness = getWindow().getAttributes().screenBrightness + dis;
            getWindow().setAttributes(layout);

        }
    }

    public void changeSeek(float x1, float y1, float x2, float y2, float dis) {
        if (start) {
            if (dis > 10f) {
                start = false;
            }
        } else {
            // Seeking is horizontal: rightward movement adds and leftward subtracts, at 1/200 of
            // the path.
            float dif = (dis / 200f);

            if (x2 > x1) {

                seekCommon(dif);

            } else {

                seekCommon(-dif);
            }
        }

    }

    public float getSeekDistance() {
        return seekDistance;
    }

    public void seekCommon(float dif) {
        // Each unit adds 60000, so a 100 px batch adds 0.5 * 60000 = 30000.
        seekDistance = seekDistance + (dif * 60000);
    }

    /**
     * Empty hook called for short taps while locked.
     */
    public void clicked() {

    }

    /**
     * Only pointer 0 is measured, so with several fingers the path of the first pointer counts.
     * With history (0,0), (3,4) and current (6,8), the path is 0 + 5 + 5 = 10.
     */
    float getDistance(float x1, float y1, MotionEvent ev) {

        // Loop over the historical points.
        float distance = 0;
        // The path starts at pointer 0's oldest sample (the passed point when there is no history),
        // walks the history from oldest to newest, then ends at the current point. With no history
        // the result is 0.
        if (ev.getHistorySize() > 0) {
            x1 = ev.getHistoricalX(0, 0);
            y1 = ev.getHistoricalY(0, 0);
        }
        for (int h = 0; h < ev.getHistorySize(); h++) {

            // Historical point
            float hx = ev.getHistoricalX(0, h);
            float hy = ev.getHistoricalY(0, h);

            // Distance between previous point and current point
            float dx = (hx - x1);
            float dy = (hy - y1);
            // Math.sqrt returns a double; the compound assignment narrows it back to float.
            distance += Math.sqrt(dx * dx + dy * dy);

            // Set current point to "previous" point for the next
            //  iteration
            x1 = hx;
            y1 = hy;
        }

        // Finally, add on the distance from last historical point
        //  to the final "current" point.  We handle the current
        //  point separately, since not part of the history array.

        float dx = (ev.getX(0) - x1);
        float dy = (ev.getY(0) - y1);
        distance += Math.sqrt(dx * dx + dy * dy);

        return distance;
    }
}
