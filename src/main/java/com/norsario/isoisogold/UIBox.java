/*
 * Builds and animates the gadgets of each menu screen. changeScreen replaces the gadget list for
 * the chosen screen, reading settings, tutorial and trophy fields from GRenderer. update passes
 * each frame's touch to every listed gadget. Each gadget advances its own slide or fade and sets
 * flags such as clicked, signal, select, value or state. Nested parts such as Scroll arrows,
 * equalizers and trophy animations are driven by their owning gadget rather than by the list.
 */
package com.norsario.isoisogold;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The menu screens: each screen's gadgets in screen units (-1..1, y up), their slides, fades and
 * touches. The renderer draws the gadgets and acts on the buttons' signals.
 */
public class UIBox {
    public enum GameScreen {LOADING, MAINMENU, START, LEVELSELECTMENU, MORE, OPTIONS, TUTORIALS, WAIT, WATCHAGAIN, TROPHY, CONTINUE, CONTINUE2, CONTINUE3, GAME1, GAME2, GAME3}

    public enum GadgetType {Button, FadingText, Paragraph, Sliding, Normal, Equalizer, Trophy, Scroller}

    // The renderer draws ButtonGlisse, Big, BoutonLevel and Square.
    public enum BoutonType {ButtonGlisse, Big, B2, B3, B4, BoutonLevel, Square}

    // The tutorials in the order of GRenderer.hints.
    static final String[] TUTORIALS = {"BASIC", "BRIDGES", "ELEVATORS", "TRIGGERS", "ENERGYBRIDGES", "CAMERA", "ERASING"};

    // A bar's height and the step between bars.
    static final float BAR = 0.15f, STEP = 0.19f;

    /**
     * Centre-based hit test: the rectangle reaches w/2 and h/2 on each side of x, y, edges
     * included.
     */
    static boolean within(float px, float py, float x, float y, float w, float h) {
        return Math.abs(px - x) <= w / 2f && Math.abs(py - y) <= h / 2f;
    }

    // A sliding gadget closes on x = 0 by 40% of the way each frame.
    static float slide(float x) {
        // Example: 1.0 becomes 0.6, 0.36, 0.216 and so on, and snaps to 0 on the eleventh frame,
        // once it is under 0.01.
        return Math.abs(x) < 0.01f ? 0f : x * 0.6f;
    }

    /**
     * x, y is the centre and w, h the full size, as within tests them.
     */
    public class Gadget {
        public String Name;
        public float x, y, w, h;
        public boolean invisible;
        public GadgetType gtype;

        Gadget(String name, GadgetType gtype, float x, float y, float w, float h) {
            Name = name;
            this.gtype = gtype;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * A plain gadget ignores touches.
         */
        void update(float px, float py, boolean touched) {
        }
    }

    /**
     * A touch down on it presses it (clicked); the next touch on it that is no down (the finger
     * lifting) clicks it: signal for that frame. A touch off it lets it go.
     */
    public class Button extends Gadget {
        public BoutonType type;
        public boolean clicked, signal;

        Button(String name, BoutonType type, float x, float y, float w, float h) {
            super(name, GadgetType.Button, x, y, w, h);
            this.type = type;
        }

        @Override
        void update(float px, float py, boolean touched) {
            signal = false;
            // (-10, -10) means no touch this frame; returning here keeps clicked, so a press
            // survives frames without events.
            if (px == -10f && py == -10f)
                return;
            // Sliding off a button cancels its press. A non-down touch on it without a press does
            // nothing.
            if (!within(px, py, x, y, w, h))
                clicked = false;
            else if (touched)
                clicked = true;
            else if (clicked) {
                clicked = false;
                signal = true;
            }
        }
    }

    /** A bar as wide as the screen that slides in from the right, its name centred. */
    public class ButtonGlisse extends Button {
        public boolean middle = true;

        ButtonGlisse(String name, float y) {
            // The bar starts one screen width to the right, at x = width, and slides to 0.
            super(name, BoutonType.ButtonGlisse, width, y, width, BAR);
        }

        @Override
        void update(float px, float py, boolean touched) {
            // Hits are tested at the slid position, so a touch can land on a bar that is still
            // moving in.
            x = slide(x);
            super.update(px, py, touched);
        }
    }

    public class ButtonLevel extends Button {
        public int level;
        public boolean unlocked = true;
        public GRenderer.LevelType ltype;

        ButtonLevel(int level, GRenderer.LevelType ltype, float x, float y) {
            // Level buttons all share one size; level is the index levelButtons passes, counting
            // from 0.
            super("", BoutonType.BoutonLevel, x, y, 0.26f, 0.156f);
            this.level = level;
            this.ltype = ltype;
        }
    }

    public class Scroll extends Button {
        public boolean active;

        Scroll(String name, float x, float y) {
            // Its active flag is set only by the owning Scroller.
            super(name, BoutonType.Square, x, y, 0.25f, BAR);
        }
    }

    /** A text bar that slides in like ButtonGlisse; the renderer writes its value beside the name. */
    public class GadgetGlisse extends Gadget {
        public boolean middle = true;

        GadgetGlisse(String name, float y) {
            super(name, GadgetType.Sliding, width, y, width, BAR);
        }

        @Override
        void update(float px, float py, boolean touched) {
            // It only slides; touches are ignored.
            x = slide(x);
        }
    }

    public class fadingText {
        public float x, y, opacity;

        fadingText(float y) {
            // the renderer centres the text on x - 0.5
            x = 0.5f;
            this.y = y;
        }
    }

    /** Two copies of the text that come together from above and below as they fade in. */
    public class FadingTextEffect extends Gadget {
        public fadingText up, down;

        FadingTextEffect(String name, float y) {
            super(name, GadgetType.FadingText, 0f, y, width, 0.1f);
            up = new fadingText(y + 0.2f);
            down = new fadingText(y - 0.2f);
        }

        @Override
        void update(float px, float py, boolean touched) {
            // Each copy closes 10% of its gap to y each frame: from 0.2 away it is 0.2 * 0.9^n
            // away after n frames.
            up.y = y + (up.y - y) * 0.9f;
            down.y = y + (down.y - y) * 0.9f;
            // Both copies take the upper copy's opacity plus 0.05, reaching full after 20 frames.
            up.opacity = down.opacity = Math.min(1f, up.opacity + 0.05f);
        }
    }

    /** A text written in lines of lineLength characters. */
    public class Paragraph extends Gadget {
        public int lineLength;

        Paragraph(String text, int lineLength, float x, float y) {
            // The text is kept in Name; the box is a full screen width and 0.5 high.
            super(text, GadgetType.Paragraph, x, y, width, 0.5f);
            this.lineLength = lineLength;
        }
    }

    /** A bar filled from its left end to value (0..1); a touch on the bar sets the value. */
    public class Equalizer {
        /**
         * fillX and fillWidth are the centre and width of the filled part, derived from value by
         * set.
         */
        public float x, y, w, h, fillX, fillWidth, value;

        Equalizer(float x, float y, float w, float h, float value) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            set(value);
        }

        void set(float v) {
            value = v;
            fillWidth = w * v;
            // Example: x 0.2, w 1.3, value 0.5 gives fillWidth 0.65 and fillX 0.2 - 0.65 + 0.325 =
            // -0.125, so the fill starts at the bar's left end, -0.45.
            fillX = x - w / 2f + fillWidth / 2f;
        }

        void update(float px, float py) {
            // Any touch on the bar, down or not, sets the value to the touch's fraction from the
            // left end. px 0.85 on that bar gives (0.85 - 0.2 + 0.65) / 1.3 = 1.0.
            if (within(px, py, x, y, w, h))
                set((px - x + w / 2f) / w);
        }
    }

    /** An on/off button: a touch down on it toggles select and signals for that frame. */
    public class SelectButton {
        public float x, y, w, h;
        public boolean select, signal;

        SelectButton(float x, float y, float w, float h, boolean select) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.select = select;
        }

        void update(float px, float py, boolean touched) {
            // Unlike Button, it acts on the down itself, once per down, and ignores drags and
            // lifts.
            signal = touched && within(px, py, x, y, w, h);
            if (signal)
                select = !select;
        }
    }

    /** An on/off button and a volume bar, its name written above it. */
    public class FullEqualizer extends Gadget {
        public Equalizer equalizer;
        public SelectButton button;

        FullEqualizer(String name, float y, boolean on, int tenths) {
            super(name, GadgetType.Equalizer, -0.5f, y, 0.8f, 0.2f);
            button = new SelectButton(-0.75f, y, 0.15f, 0.09f, on);
            // The volume is given in tenths: 7 gives value 0.7.
            equalizer = new Equalizer(0.2f, y, 1.3f, 0.12f, tenths / 10f);
        }

        @Override
        void update(float px, float py, boolean touched) {
            // Both parts see every touch, so one touch can hit the button and the bar only where
            // their rectangles overlap.
            button.update(px, py, touched);
            equalizer.update(px, py);
        }
    }

    /** A four-frame strip. */
    public class Animation {
        public float x, y, w, h;
        public int frame;

        Animation(float x, float y, float w, float h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    public class MovingGadget {
        public float x, y, w, h;
        public int imstat;

        MovingGadget(float x, float y, float w, float h, int imstat) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.imstat = imstat;
        }
    }

    /** A glint relative to the statue's centre that fades out. */
    public class Sparkle {
        public float x, y, w, h, opacity;
        public boolean dead;

        Sparkle(float x, float y) {
            this.x = x;
            this.y = y;
            w = 0.08f;
            h = 0.048f;
            opacity = 1f;
        }
    }

    /**
     * A box opens (box1 behind the statue, box2 in front), the statue rises out of it, and a
     * sparkle is born each frame at one of the points GRenderer.pairs[0..leng) sampled on it.
     */
    public class Trophy extends Gadget {
        public Animation box1, box2;
        public MovingGadget statue;
        public ArrayList<Sparkle> sparkles = new ArrayList<Sparkle>();
        /**
         * A ButtonGlisse that is also in the screen list; this gadget only sets its Name.
         */
        final Gadget title;
        /**
         * t counts updates from 0; the first-update load, box frames and statue rise all depend on
         * it.
         */
        int t;

        /** The statue and the title are taken from GRenderer.troph on the first update. */
        Trophy(Gadget title) {
            super("TROPHY", GadgetType.Trophy, 0f, -0.2f, 1f, 0.6f);
            this.title = title;
            box1 = new Animation(x, y, w, h);
            box2 = new Animation(x, y, w, h);
            statue = new MovingGadget(x, y, 0.8f, 0.48f, 0);
        }

        @Override
        void update(float px, float py, boolean touched) {
            // the handler sets troph only after it shows this screen
            if (t++ == 0) {
                statue.imstat = GRenderer.trophies[GRenderer.troph];
                title.Name = GRenderer.trophnames[GRenderer.troph];
            }
            // The boxes step through frames 0..3 every 6 updates and hold the last frame from t =
            // 18.
            box1.frame = box2.frame = Math.min(3, t / 6);
            // After that the statue rises 0.02 a frame until it is 0.4 above the gadget's centre,
            // about 20 frames.
            if (t > 18 && statue.y < y + 0.4f)
                statue.y += 0.02f;
            // A sparkle fades 0.05 a frame, is marked dead after 20 frames and is removed on the
            // next update. Removing through the iterator avoids a ConcurrentModificationException.
            for (Iterator<Sparkle> it = sparkles.iterator(); it.hasNext();) {
                Sparkle s = it.next();
                if (s.dead) {
                    it.remove();
                } else {
                    s.opacity -= 0.05f;
                    s.dead = s.opacity <= 0f;
                }
            }
            // With leng at 0 no sparkle is born; otherwise the index is uniform over
            // pairs[0..leng).
            if (GRenderer.leng > 0) {
                int i = (int) (Math.random() * GRenderer.leng);
                sparkles.add(new Sparkle(GRenderer.pairs[i][0], GRenderer.pairs[i][1]));
            }
        }
    }

    /** Page arrows: each moves state by one and is active only where it can move. */
    public class Scroller extends Gadget {
        public Scroll left, right;
        public int state;

        Scroller(int state, float y) {
            super("", GadgetType.Scroller, 0f, y, 1.45f, BAR);
            left = new Scroll("LEFT", -0.6f, y);
            right = new Scroll("RIGHT", 0.6f, y);
            this.state = state;
            activate();
        }

        /**
         * There are three pages, 0 to 2. The arrows deactivate at the ends, so state never leaves
         * that range through them.
         */
        void activate() {
            left.active = state > 0;
            right.active = state < 2;
        }

        @Override
        void update(float px, float py, boolean touched) {
            // The Scroll arrows are not in the gadget list, so only this call updates them.
            left.update(px, py, touched);
            right.update(px, py, touched);
            if (left.signal && left.active)
                state--;
            if (right.signal && right.active)
                state++;
            // This runs after every move so both arrows' active flags follow the new page.
            activate();
        }
    }

    public GameScreen currentScreen;
    public ArrayList<Gadget> gadgets = new ArrayList<Gadget>();
    // the width of the screen in screen units
    final float width;

    public UIBox(int w, int h) {
        // Gadgets are built in screen units, and width is w as a float.
        width = w;
    }

    /**
     * Bars stack downward from y, STEP apart: eight bars from 0.45 end at 0.45 - 7 * 0.19 = -0.88.
     */
    void bars(ArrayList<Gadget> list, float y, String... names) {
        for (String name : names) {
            list.add(new ButtonGlisse(name, y));
            y -= STEP;
        }
    }

    // level buttons in rows of six from the top left
    void levelButtons(ArrayList<Gadget> list, int n, boolean special) {
        // i % 6 is the column and i / 6 the row: i = 7 sits at -0.45, 0.27.
        for (int i = 0; i < n; i++) {
            GRenderer.LevelType ltype = GRenderer.LevelType.NORMAL;
            // With special, every twelfth index from 5 is a trophy level and every twelfth from 11
            // a sandbox level: 5, 17, 29 and 11, 23 out of 30.
            if (special && i % 12 == 5)
                ltype = GRenderer.LevelType.TROPHY;
            if (special && i % 12 == 11)
                ltype = GRenderer.LevelType.SANDBOX;
            list.add(new ButtonLevel(i, ltype, -0.75f + 0.3f * (i % 6), 0.45f - 0.18f * (i / 6)));
        }
    }

    /** Shows a screen: a new gadget list replaces the old one, which the renderer may be iterating. */
    public void changeScreen(GameScreen screen) {
        currentScreen = screen;
        ArrayList<Gadget> list = new ArrayList<Gadget>();
        switch (screen) {
        case LOADING:
            list.add(new Button("PLAY", BoutonType.Big, 0f, 0f, 0.5f, 0.3f));
            break;
        case MAINMENU:
            list.add(new Gadget("ISOBALL3D", GadgetType.Normal, 0f, 0.65f, width, 0.22f));
            bars(list, 0.45f, "PLAY", "LEVEL SELECT", "EXTRA LEVELS", "HOW TO PLAY", "OPTIONS", "RATE US",
                    "SUBMIT SCORE", "EXIT GAME");
            break;
        case START:
            list.add(new GadgetGlisse("LEVEL ", 0.4f));
            list.add(new Button("START", BoutonType.Big, 0f, 0f, 0.9f, 0.25f));
            bars(list, -0.8f, "MAIN MENU");
            break;
        case LEVELSELECTMENU:
            // first, so that levelstate follows a page turn before the buttons act
            list.add(new Scroller(GRenderer.levelstate, -0.5f));
            levelButtons(list, 30, true);
            bars(list, -0.8f, "MAIN MENU");
            break;
        case MORE:
            levelButtons(list, 36, false);
            bars(list, -0.8f, "MAIN MENU");
            break;
        case OPTIONS:
            // gamestate[1] and [2] hold the on states (1 for on), and [3] and [4] the tenths, for
            // the SFX and MUSIC bars.
            list.add(new FullEqualizer("SFX", 0.3f, GRenderer.gamestate[1] == 1, GRenderer.gamestate[3]));
            list.add(new FullEqualizer("MUSIC", -0.1f, GRenderer.gamestate[2] == 1, GRenderer.gamestate[4]));
            bars(list, -0.8f, "MAIN MENU");
            break;
        case TUTORIALS:
            bars(list, 0.6f, TUTORIALS);
            // MAIN MENU takes the slot after the seven tutorials: 0.6 - 7 * 0.19 = -0.73.
            bars(list, 0.6f - TUTORIALS.length * STEP, "MAIN MENU");
            break;
        case WAIT: {
            // Opening a tutorial sets tutSC, resets tsc and finds tutN from tutTitle, which must
            // be one of TUTORIALS for the hints lookup to succeed.
            GRenderer.tutSC = true;
            GRenderer.tsc = 0;
            GRenderer.tutN = Arrays.asList(TUTORIALS).indexOf(GRenderer.tutTitle);
            String hint = GRenderer.hints[GRenderer.tutN];
            list.add(new FadingTextEffect(GRenderer.tutTitle, 0.6f));
            // the hints are laid out in lines of 27 characters
            list.add(new Paragraph(hint, 27, -0.07f, 0.3f));
            break;
        }
        case WATCHAGAIN:
            bars(list, 0.2f, "WATCH AGAIN", "HOW TO PLAY", "MAIN MENU");
            break;
        case TROPHY: {
            // The title bar is created first so the Trophy can rename it, and it is listed after
            // the Trophy so it updates after it in each frame.
            ButtonGlisse title = new ButtonGlisse("", 0.75f);
            list.add(new Trophy(title));
            list.add(title);
            bars(list, -0.8f, "CONTINUE");
            break;
        }
        case CONTINUE:
        case CONTINUE3:
            // CONTINUE and CONTINUE3 share one layout and differ only in their labels.
            list.add(new GadgetGlisse(screen == GameScreen.CONTINUE ? "LEVEL " : "EXTRA LEVEL ", 0.5f));
            list.add(new GadgetGlisse("SCORE", 0.3f));
            list.add(new Button("CONTINUE", BoutonType.Big, 0f, 0f, 0.9f, 0.25f));
            bars(list, -0.5f, screen == GameScreen.CONTINUE ? "LEVEL SELECT" : "EXTRA LEVEL SELECT", "MAIN MENU");
            break;
        case CONTINUE2:
            list.add(new GadgetGlisse("SANDBOX LEVEL ", 0.5f));
            list.add(new GadgetGlisse("SCORE", 0.3f));
            bars(list, -0.5f, "LEVEL SELECT", "MAIN MENU");
            break;
        // GAME1 to GAME3 get an empty list.
        default:
            break;
        }
        gadgets = list;
    }

    /** x, y: the frame's last touch (-10, -10 for none); touched: a touch went down this frame. */
    public void update(float x, float y, boolean touched) {
        // Every gadget gets the same touch in list order, so earlier gadgets act first within a
        // frame.
        for (Gadget g : gadgets)
            g.update(x, y, touched);
    }
}
