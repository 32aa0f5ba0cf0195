/*
 * The constructor starts Isoball3, takes the renderer out of its GLSurfaceView and calls both
 * surface callbacks with 480x800, the size px, py and cell assume. Each frame first runs the main
 * looper's pending work, then one onDrawFrame. Touches enter through the view, and tap adds the
 * frames a click needs.
 */
package com.norsario.isoisogold;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norsario.android.util.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the GL thread's part for the game under Robolectric: starts Isoball3, hands its renderer
 * the surface (480x800) and draws frames, and sends touches to the view as MotionEvents. With
 * -Dscreens=true each screen the game shows is printed.
 */
public class Host {
    public final ActivityController<Isoball3> controller;
    public final Isoball3 activity;
    public final GLSurfaceView view;
    public final GRenderer renderer;
    private UIBox.GameScreen shown;

    public Host() {
        // Every data source gets 1000 ms media info, which ShadowMediaPlayer needs before the
        // game's players can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(Isoball3.class).setup();
        activity = controller.get();
        view = activity.glSurfaceView;
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        // GL10 and the config are passed as null, and the callbacks come in the order a real
        // surface gives them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        print();
    }

    public UIBox.GameScreen screen() {
        return GRenderer.uibox.currentScreen;
    }

    public void frame() {
        // The looper runs first, so work posted by touches or by the activity happens before the
        // frame draws.
        shadowOf(Looper.getMainLooper()).idle();
        renderer.onDrawFrame(null);
        print();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++)
            frame();
    }

    private void print() {
        // Prints only when the screen differs from the last one seen.
        if (screen() != shown && Boolean.getBoolean("screens"))
            System.out.println("screen: " + screen());
        shown = screen();
    }

    /** Sends one touch (MotionEvent action) at view pixel (x, y). */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down, a frame, up at the same place, then frames for the click to act. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frames(3);
    }

    /** Pixel x of a screen coordinate (-1..1). */
    public float px(float x) {
        // x = 0 gives 240, and x = -0.9 gives 24.
        return (x + 1f) / 2f * 480f;
    }

    /** Pixel y of a screen coordinate (-1..1, up). */
    public float py(float y) {
        // Flipped, because pixel y grows downward: y = 0.6 gives 160.
        return (1f - (y + 1f) / 2f) * 800f;
    }

    /** Taps the centre of the gadget of this screen with this name. */
    public void tap(String name) {
        // The first visible gadget with that name wins; if there is none, the test fails naming
        // the current screen.
        for (UIBox.Gadget g : GRenderer.uibox.gadgets) {
            if (name.equals(g.Name) && !g.invisible) {
                tap(px(g.x), py(g.y));
                return;
            }
        }
        throw new AssertionError("no gadget " + name + " on " + screen());
    }

    /**
     * View pixels of the centre of cell (i, j) seen at layer k, as the game maps a touch to a
     * cell: touchPos - C = a * A + b * B + k * delta with a = (j + 0.5) / 6, b = (i + 0.5) / 6.
     */
    public float[] cell(int i, int j, int k) {
        // c is the screen point of world corner (BIGUNIT, 0), a and b run from it to corners (0,
        // 0) and (BIGUNIT, BIGUNIT), and delta is the screen height of one HUNIT.
        Vector2 c = renderer.WorldToSpaceScreen(GRenderer.BIGUNIT, 0f, GRenderer.Zsurface);
        Vector2 a = renderer.WorldToSpaceScreen(0f, 0f, GRenderer.Zsurface).add(c.cpy().mul(-1));
        Vector2 b = renderer.WorldToSpaceScreen(GRenderer.BIGUNIT, GRenderer.BIGUNIT, GRenderer.Zsurface)
                .add(c.cpy().mul(-1));
        float delta = renderer.WorldToSpaceScreen(0f, 0f, GRenderer.HUNIT).y;
        float x = c.x + (j + 0.5f) / 6f * a.x + (i + 0.5f) / 6f * b.x;
        float y = c.y + (j + 0.5f) / 6f * a.y + (i + 0.5f) / 6f * b.y + k * delta;
        // Screen coordinates become pixels over a view 2 * sqrt(2) wide and 1 / 0.3 high, so
        // screen (0, 0) gives (240, 400).
        float w = 2f * (float) Math.sqrt(2), h = 1f / 0.3f;
        return new float[] {(x + w / 2f) / w * 480f, (1f - (y + h / 2f) / h) * 800f};
    }
}
