/*
 * Activity base for a video player that turns screen touches into brightness, volume and seek
 * gestures, and hardware volume keys into stepVolume calls. onCreate records the screen width,
 * which splits touches into a left quarter for brightness, a right quarter for volume and a middle
 * half for seeking. onTouchEvent keeps each gesture in shared fields: ACTION_DOWN and the first
 * ACTION_MOVE pick the zone, moves measure path length and call the abstract adjusters, and
 * ACTION_UP resets state and counts quick taps. While gesturesLocked is set no zone is chosen and
 * a short tap toggles PlayerActivity's controls, so the subclass must be a PlayerActivity.
 */
package com.ne.hdv.base;

import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.ne.hdv.PlayerActivity;

@SuppressWarnings("WeakerAccess")
public abstract class TouchGestureController extends BaseActivity {
    /**
     * While locked this is stamped on each down and each move, so an up within 200 ms of the last
     * of them counts as a quick tap.
     */
    public long lastSeekTime;
    public boolean centerZone;
    public boolean gesturesLocked;
    public int viewportHeight;
    public float startY;
    public float lastPos;
    /**
     * Taps in a row: restarts at 1 when the gap exceeds the double-tap timeout, and drops to 0
     * after a long press.
     */
    public int tapCount;
    public boolean rightZone;
    public boolean leftZone;
    public int screenWidth;
    public long lastTapTime;
    public int activePointerId;
    // True until the first down, so the first move picks a zone like every later one.
    public boolean gestureStarted = true;
    public AudioManager audioManager;
    /**
     * True from the down until one move batch exceeds 10 px; adjustments happen only once it is
     * false, so small jitter does not change anything.
     */
    public boolean gestureActive;
    public float startX;
    public ExoPlayer player;
    public Display display;
    public Point screenSize;
    /**
     * Path length of the latest ACTION_MOVE batch only, not the whole gesture.
     */
    public float swipeDistance;
    public long downTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the width in pixels is kept for the zone tests.
        this.display = getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        display.getSize(screenSize);
        this.screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                stepVolume(false);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                stepVolume(true);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Clears the same state as ACTION_UP but leaves the tap count and tap time alone.
            case MotionEvent.ACTION_CANCEL:
                gestureActive = false;
                gestureStarted = true;
                startY = 0;
                swipeDistance = 0;
                downTime = System.currentTimeMillis();
                leftZone = false;
                rightZone = false;
                centerZone = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            case MotionEvent.ACTION_DOWN:
                startY = 0;
                swipeDistance = 0;
                downTime = System.currentTimeMillis();
                gestureActive = true;
                leftZone = false;
                rightZone = false;
                centerZone = false;
                if (!gesturesLocked) {
                    // Integer division: with screenWidth 1080, x below 270 is left, x above 810 is
                    // right, and 270 to 810 is centre.
                    if (event.getX() < screenWidth / 4) leftZone = true;
                    else if (event.getX() > screenWidth / 4 * 3) rightZone = true;
                    else centerZone = true;
                } else {
                    // Locked: no zone, only the time stamp for the quick-tap check on ACTION_UP.
                    lastSeekTime = System.currentTimeMillis();
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Pending uiHandler work is dropped first; the controls are then hidden, or shown,
                // faded to full alpha over 450 ms and followed by message 100 queued 3000 ms
                // later.
                if (gesturesLocked && System.currentTimeMillis() - lastSeekTime < 200L) {
                    // A quick tap while locked toggles the player controls
                    PlayerActivity activity = ((PlayerActivity) this);
                    activity.uiHandler.removeCallbacksAndMessages(null);
                    activity.controlsLayout.setTag("");
                    if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
                        activity.controlsLayout.setVisibility(View.GONE);
                    } else {
                        activity.controlsLayout.setVisibility(View.VISIBLE);
                        activity.controlsLayout.animate().alpha(1f)
                                .setDuration(450)
                                .start();
                        activity.uiHandler.sendEmptyMessageDelayed(
                                100, 3000
                        );
                    }
                }
                // Tested before downTime is reset below.
                boolean longPress = System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout();
                gestureActive = false;
                gestureStarted = true;
                startY = 0;
                swipeDistance = 0;
                downTime = System.currentTimeMillis();
                leftZone = false;
                rightZone = false;
                centerZone = false;
                // A held press ends any tap sequence, so the next quick tap starts the count again
                // at 1.
                if (longPress) {
                    tapCount = 0;
                    lastTapTime = 0L;
                    return false;
                }
                // Calculate Time between last tap gestures
                // if the time is very short increase the tap count
                if (tapCount > 0 &&
                        System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
                ) {
                    tapCount++;
                } else {
                    tapCount = 1;
                }
                // Example with a 300 ms double-tap timeout: taps 150 ms apart give tapCount 1 then
                // 2, and a third tap 400 ms later resets it to 1.
                lastTapTime = System.currentTimeMillis();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The first move after a down re-picks the zone from the current x; gestureStarted
                // then stays false until up or cancel, so the zone holds for the rest of the
                // gesture.
                if (gestureStarted && !gesturesLocked) {
                    gestureActive = true;
                    gestureStarted = false;
                    leftZone = false;
                    rightZone = false;
                    centerZone = false;
                    if (event.getX() < screenWidth / 4) leftZone = true;
                    else if (event.getX() > screenWidth / 4 * 3) rightZone = true;
                    else centerZone = true;
                }
                // gestureStarted is never cleared while locked, so every move refreshes
                // lastSeekTime.
                if (gestureStarted && gesturesLocked) {
                    lastSeekTime = System.currentTimeMillis();
                }
                float distance = 0;
                // So all historical distances is captured and added
                float px2 = event.getHistorySize() > 0 ? event.getHistoricalX(0, 0) : event.getX(0);
                float py2 = event.getHistorySize() > 0 ? event.getHistoricalY(0, 0) : event.getY(0);
                // Adds segment lengths from the oldest historical sample through each later one;
                // samples (0,0), (3,4) and then the current (6,8) give 5 + 5 = 10 px.
                for (int i = 0, h = event.getHistorySize(); i < h; i++) {
                    float x = event.getHistoricalX(0, i);
                    float y = event.getHistoricalY(0, i);
                    float dx = x - px2;
                    float dy = y - py2;
                    distance += Math.sqrt(dx * dx + dy * dy);
                    px2 = x;
                    py2 = y;
                }

                float dx = event.getX(0) - px2;
                float dy = event.getY(0) - py2;
                distance += Math.sqrt(dx * dx + dy * dy);
                // Stored per event, so the 10 px threshold and the steps below see only this
                // batch's movement, not the total since the down.
                swipeDistance = distance;
                try {
                    if (this.leftZone) {
                        event.getHistoricalX(0, 0);
                        // yBase is the oldest sample of the batch; comparing the current y with it
                        // gives the direction.
                        float yBase = event.getHistoricalY(0, 0);
                        float yDiffDevisor = swipeDistance;
                        // Moving up (smaller y) passes +distance/400 to adjustBrightness and
                        // moving down passes the negative; a 40 px batch gives ±0.1.
                        if (!gestureActive) {
                            if (event.getY() < yBase) {
                                adjustBrightness(yDiffDevisor / 400.0f);
                            } else {
                                adjustBrightness(-yDiffDevisor / 400.0f);
                            }
                        } else {
                            if (swipeDistance > 10) gestureActive = false;
                        }
                    } else if (this.rightZone) {
                        event.getHistoricalX(0, 0);
                        float yBase = event.getHistoricalY(0, 0);
                        float yDiffDevisor = swipeDistance;
                        // Same scheme for volume with divisor 300: a 30 px upward batch passes
                        // +0.1 to adjustVolume.
                        if (!gestureActive) {
                            if (event.getY() < yBase) {
                                adjustVolume(yDiffDevisor / 300.0f);
                            } else {
                                adjustVolume(-yDiffDevisor / 300.0f);
                            }
                        } else {
                            if (swipeDistance > 10) {
                                gestureActive = false;
                            }
                        }
                    } else if (this.centerZone) {
                        float xBase = event.getHistoricalX(0, 0);
                        event.getHistoricalY(0, 0);
                        float xDiffDevisor = swipeDistance;
                        // Seeking compares x instead: a 20 px batch to the right passes +0.1 to
                        // seekBy, and to the left -0.1.
                        if (!gestureActive) {
                            if (event.getX() > xBase) {
                                seekBy(xDiffDevisor / 200.0f);
                            } else {
                                seekBy(-xDiffDevisor / 200.0f);
                            }
                        } else {
                            if (swipeDistance > 10) {
                                gestureActive = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the sample reads or the abstract adjusters drops only
                    // this event.
                    e.getMessage();
                    return false;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked pointer lifts, tracking moves to index 1 if the lifted pointer
                // was index 0, else to index 0.
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    int newPointerIndex = 0 == pointerIndex ? 1 : 0;
                    int newPointerId = event.getPointerId(newPointerIndex);
                    activePointerId = newPointerId;
                }
            }
        }
        return false;
    }

    /**
     * Subclass hooks: stepVolume handles one key press, and the other three receive the signed
     * fractions computed in onTouchEvent.
     */
    public abstract void stepVolume(boolean raise);
    public abstract void adjustVolume(float delta);
    public abstract void adjustBrightness(float delta);
    public abstract void seekBy(float delta);
}
