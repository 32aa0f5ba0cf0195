/*
 * Buffers a view's touch and key events between the UI thread, where the listener callbacks append
 * them, and a reader that drains them with getTouchEvents and getKeyEvents. Both sides lock on
 * this object, so an event added during a drain lands either in the returned copy or in the next
 * one, and none is dropped. The constructor registers this object on the view it is given; making
 * the view focusable in touch mode and requesting focus is what lets key events reach onKey.
 */
package com.norsario.gameframework.impl;

import android.view.MotionEvent;
import android.view.View;

import com.norsario.gameframework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a view's touches (in view pixels) and keys as they arrive on the UI thread; each
 * get call hands over what came since the last one.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private final List<Input.KeyEvent> keyEvents = new ArrayList<Input.KeyEvent>();

    public AndroidInput(View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        // Maps actions to type codes: 0 press, 1 release (a cancel counts as a release), 2 drag.
        // Any other action returns false, so the view does not consume it.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            touchEvent.type = 0;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_CANCEL:
            touchEvent.type = 1;
            break;
        case MotionEvent.ACTION_MOVE:
            touchEvent.type = 2;
            break;
        default:
            return false;
        }
        // getX and getY without an index read pointer index 0, truncated to whole view pixels.
        touchEvent.x = (int) event.getX();
        touchEvent.y = (int) event.getY();
        synchronized (this) {
            touchEvents.add(touchEvent);
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        // Repeated-key batches are passed over; every other action becomes type 0 on ACTION_DOWN
        // and 1 otherwise.
        if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE)
            return false;
        Input.KeyEvent keyEvent = new Input.KeyEvent();
        keyEvent.keyCode = keyCode;
        keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? 0 : 1;
        synchronized (this) {
            keyEvents.add(keyEvent);
        }
        // Returning false leaves the key unconsumed, so the view's own key handling still runs.
        return false;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // Copy, then clear, inside the lock: the caller gets a list it owns, and each event is
        // handed out once.
        List<TouchEvent> events = new ArrayList<TouchEvent>(touchEvents);
        touchEvents.clear();
        return events;
    }

    @Override
    public synchronized List<Input.KeyEvent> getKeyEvents() {
        List<Input.KeyEvent> events = new ArrayList<Input.KeyEvent>(keyEvents);
        keyEvents.clear();
        return events;
    }
}
