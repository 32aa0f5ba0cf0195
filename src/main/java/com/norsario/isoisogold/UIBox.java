package com.norsario.isoisogold;

import java.util.ArrayList;

// SKELETON: the menus issue replaces this with every screen's gadgets.
public class UIBox {
    public enum GameScreen {LOADING, MAINMENU, START, LEVELSELECTMENU, MORE, OPTIONS, TUTORIALS, WAIT, WATCHAGAIN, TROPHY, CONTINUE, CONTINUE2, CONTINUE3, GAME1, GAME2, GAME3}

    public enum GadgetType {Button, FadingText, Paragraph, Sliding, Normal, Equalizer, Trophy, Scroller}

    public enum BoutonType {ButtonGlisse, Big, B2, B3, B4, BoutonLevel, Square}

    public class Gadget {
        public String Name;
        public float x, y, w, h;
        public boolean invisible;
        public GadgetType gtype;
    }

    public class Button extends Gadget {
        public BoutonType type;
        public boolean clicked, signal;
    }

    public class ButtonGlisse extends Button {
        public boolean middle;
    }

    public class ButtonLevel extends Button {
        public int level;
        public boolean unlocked;
        public GRenderer.LevelType ltype;
    }

    public class Scroll extends Button {
        public boolean active;
    }

    public class GadgetGlisse extends Gadget {
        public boolean middle;
    }

    public class fadingText {
        public float x, y, opacity;
    }

    public class FadingTextEffect extends Gadget {
        public fadingText up, down;
    }

    public class Paragraph extends Gadget {
        public int l;
    }

    public class Equalizer {
        public float x, y, w, h, mx, l, value;
    }

    public class SelectButton {
        public float x, y, w, h;
        public boolean select, signal;
    }

    public class FullEqualizer extends Gadget {
        public Equalizer equalizer;
        public SelectButton button;
    }

    public class Animation {
        public float x, y, w, h;
        public int frame;
    }

    public class MovingGadget {
        public float x, y, w, h;
        public int imstat;
    }

    public class Sparkle {
        public float x, y, w, h, opacity;
        public boolean dead;
    }

    public class Trophy extends Gadget {
        public Animation box1, box2;
        public MovingGadget statue;
        public ArrayList<Sparkle> sparkles = new ArrayList<Sparkle>();
    }

    public class Scroller extends Gadget {
        public Scroll left, right;
        public int state;
    }

    public GameScreen currentScreen;
    public ArrayList<Gadget> gadgets = new ArrayList<Gadget>();

    public UIBox(int w, int h) {
    }

    public void changeScreen(GameScreen screen) {
        currentScreen = screen;
        gadgets = new ArrayList<Gadget>();
    }

    public void update(float x, float y, boolean touched) {
    }
}
