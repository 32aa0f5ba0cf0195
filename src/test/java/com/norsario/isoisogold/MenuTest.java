/*
 * Walks the menus under Robolectric, tapping buttons through a Host and checking which GameScreen
 * follows. It also checks the static state in GRenderer that those taps change: the level loaded,
 * the level page, the options array, the tutorial fields and the trophy's sparkles. mainMenu
 * resets the page, runs one frame so the loading screen is up, and taps PLAY to reach the main
 * menu, and every test starts there. gadget and button search the gadget list of the screen shown
 * at the time of the call, so they are called only after that screen is up.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norsario.isoisogold.UIBox.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Host host;

    private Host mainMenu() {
        host = new Host();
        // levelstate tracks the page of the level-select scroller, and it is static, so it is
        // reset to start each test on the first page.
        GRenderer.levelstate = 0;
        host.frame();
        host.tap("PLAY");
        return host;
    }

    private void tapTo(String name, GameScreen expected) {
        host.tap(name);
        assertEquals(expected, host.screen());
    }

    private <T> T gadget(Class<T> type) {
        // Returns the first gadget of the type in list order. The error names the screen to show
        // where the search failed.
        for (UIBox.Gadget g : GRenderer.uibox.gadgets)
            if (type.isInstance(g))
                return type.cast(g);
        throw new AssertionError("no " + type.getSimpleName() + " on " + host.screen());
    }

    private UIBox.ButtonLevel button(int level) {
        // level is matched against the button's own level field. In the level-select test below,
        // index 0 on the second page opens level 26, so a button's field can differ from the level
        // it opens.
        for (UIBox.Gadget g : GRenderer.uibox.gadgets)
            if (g instanceof UIBox.ButtonLevel && ((UIBox.ButtonLevel) g).level == level)
                return (UIBox.ButtonLevel) g;
        throw new AssertionError("no level button " + level);
    }

    private void tapLevel(int level) {
        UIBox.ButtonLevel b = button(level);
        // Button positions share the coordinates that px and py convert to screen pixels.
        host.tap(host.px(b.x), host.py(b.y));
    }

    private void tapScroll(boolean right) {
        UIBox.Scroller s = gadget(UIBox.Scroller.class);
        UIBox.Scroll arrow = right ? s.right : s.left;
        host.tap(host.px(arrow.x), host.py(arrow.y));
    }

    @Test
    public void eachMenuButtonLeadsToItsScreen() {
        mainMenu();
        tapTo("PLAY", GameScreen.START);
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        tapTo("HOW TO PLAY", GameScreen.TUTORIALS);
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        tapTo("OPTIONS", GameScreen.OPTIONS);
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        tapTo("LEVEL SELECT", GameScreen.LEVELSELECTMENU);
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        tapTo("EXTRA LEVELS", GameScreen.MORE);
        // The extra-levels page holds 36 level buttons, one for each of levels 301..336 that
        // LevelTest counts.
        assertEquals(36, GRenderer.uibox.gadgets.stream().filter(g -> g instanceof UIBox.ButtonLevel).count());
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        // SUBMIT SCORE stays on the main menu but replaces the gadget list, which the identity
        // check on the saved list shows.
        Object shown = GRenderer.uibox.gadgets;
        tapTo("SUBMIT SCORE", GameScreen.MAINMENU);
        assertNotSame(shown, GRenderer.uibox.gadgets);
        tapTo("RATE US", GameScreen.MAINMENU);
        // RATE US starts a view activity for the game's store page, read back through
        // Robolectric's shadow of the activity.
        assertEquals("market://details?id=com.norsario.isoisogold",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
        tapTo("PLAY", GameScreen.START);
        tapTo("START", GameScreen.GAME1);
        assertEquals(1, GRenderer.level.N);
    }

    @Test
    public void winScreensGoOnToTheNextLevelOrBackToTheMenus() {
        // the level just won, the screen the game shows then, a button and where it leads
        Object[][] ways = {
            {6, GameScreen.CONTINUE, "LEVEL SELECT", GameScreen.LEVELSELECTMENU},
            {6, GameScreen.CONTINUE, "MAIN MENU", GameScreen.MAINMENU},
            {201, GameScreen.CONTINUE2, "LEVEL SELECT", GameScreen.LEVELSELECTMENU},
            {201, GameScreen.CONTINUE2, "MAIN MENU", GameScreen.MAINMENU},
            {306, GameScreen.CONTINUE3, "EXTRA LEVEL SELECT", GameScreen.MORE},
            {306, GameScreen.CONTINUE3, "MAIN MENU", GameScreen.MAINMENU},
            {306, GameScreen.CONTINUE3, "CONTINUE", GameScreen.GAME1},
            {6, GameScreen.CONTINUE, "CONTINUE", GameScreen.GAME1}};
        mainMenu();
        for (Object[] way : ways) {
            host.renderer.initializeLevel((Integer) way[0]);
            // nextlevel is set before the win screen is shown, and the final check shows that
            // CONTINUE loads it: the last row leaves level 7 in place.
            host.renderer.nextlevel = 7;
            GRenderer.uibox.changeScreen((GameScreen) way[1]);
            // Ten frames pass before the tap.
            host.frames(10);
            tapTo((String) way[2], (GameScreen) way[3]);
        }
        assertEquals(7, GRenderer.level.N);
    }

    @Test
    public void tutorialShowsItsTitleAndHintThenPlaysAndCanBeWatchedAgain() {
        mainMenu();
        tapTo("HOW TO PLAY", GameScreen.TUTORIALS);
        tapTo("ELEVATORS", GameScreen.WAIT);
        // ELEVATORS is tutorial 2 and WAIT shows its title and its hint, taken from hints[2].
        assertTrue(GRenderer.tutSC);
        assertEquals(2, GRenderer.tutN);
        assertEquals("ELEVATORS", gadget(UIBox.FadingTextEffect.class).Name);
        assertEquals(GRenderer.hints[2], gadget(UIBox.Paragraph.class).Name);
        int shown = 0;
        for (; host.screen() == GameScreen.WAIT; shown++)
            host.frame();
        // The title screen lasts exactly 78 frames before the recording plays on GAME3.
        assertEquals(78, shown);
        assertEquals(GameScreen.GAME3, host.screen());
        watchToTheEnd();
        tapTo("WATCH AGAIN", GameScreen.WAIT);
        // WATCH AGAIN reloads the same tutorial, level 101 + 2.
        assertEquals(103, GRenderer.level.N);
        assertEquals(2, GRenderer.tutN);
        watchToTheEnd();
        tapTo("HOW TO PLAY", GameScreen.TUTORIALS);
        tapTo("BASIC", GameScreen.WAIT);
        assertEquals(0, GRenderer.tutN);
        // a real touch on the sound icon during the replay is not acted on when it ends
        while (host.screen() != GameScreen.GAME3)
            host.frame();
        // The tap at (-0.9, 0.95) lands during the replay, and MUTE is still false after it, so
        // the live tap changed nothing.
        host.tap(host.px(-0.9f), host.py(0.95f));
        watchToTheEnd();
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(GRenderer.class, "MUTE"));
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        // every hint's lines start and end at a word's edge
        for (String title : UIBox.TUTORIALS) {
            GRenderer.tutTitle = title;
            GRenderer.uibox.changeScreen(GameScreen.WAIT);
            UIBox.Paragraph hint = gadget(UIBox.Paragraph.class);
            // Lines split every lineLength characters, and each split must have a space on one
            // side. With a lineLength of 20, characters 19 and 20, then 39 and 40, and so on are
            // checked.
            for (int i = hint.lineLength; i < hint.Name.length(); i += hint.lineLength)
                assertTrue(title + " " + i, hint.Name.charAt(i - 1) == ' ' || hint.Name.charAt(i) == ' ');
        }
        // tutSC is static and stays set from the tutorial, so it is cleared before the next test.
        GRenderer.tutSC = false;
    }

    private void watchToTheEnd() {
        // Waits at most 5000 frames for WATCHAGAIN, then runs ten more before the caller's tap.
        for (int i = 0; i < 5000 && host.screen() != GameScreen.WATCHAGAIN; i++)
            host.frame();
        host.frames(10);
    }

    @Test
    public void levelPagesTurnBetweenTheEndsAndButtonsStartTheirLevels() {
        mainMenu();
        tapTo("LEVEL SELECT", GameScreen.LEVELSELECTMENU);
        UIBox.Scroller pages = gadget(UIBox.Scroller.class);
        assertFalse(pages.left.active);
        // a level opens once the one before it has a score
        assertTrue(button(0).unlocked);
        assertFalse(button(1).unlocked);
        GRenderer.scores[0] = 40;
        host.frame();
        assertTrue(button(1).unlocked);
        // The left arrow on page 0 and the fourth right arrow change nothing. The pages run from 0
        // to 2, and the arrow at an end is inactive.
        tapScroll(false);
        assertEquals(0, pages.state);
        tapScroll(true);
        tapScroll(true);
        tapScroll(true);
        assertEquals(2, pages.state);
        assertFalse(pages.right.active);
        tapScroll(false);
        // Turning the page also moves levelstate, which is why reopening the menu shows page 1
        // again.
        assertEquals(1, GRenderer.levelstate);
        assertTrue(pages.left.active && pages.right.active);
        tapLevel(11);
        // Index 11 on page 1 is a sandbox and opens on GAME2 as level 203, while index 0 on the
        // same page opens level 26 on GAME1.
        assertEquals(GameScreen.GAME2, host.screen());
        assertEquals(203, GRenderer.level.N);
        GRenderer.uibox.changeScreen(GameScreen.LEVELSELECTMENU);
        assertEquals(1, gadget(UIBox.Scroller.class).state);
        tapLevel(0);
        assertEquals(GameScreen.GAME1, host.screen());
        assertEquals(26, GRenderer.level.N);
        GRenderer.uibox.changeScreen(GameScreen.MORE);
        tapLevel(35);
        assertEquals(GameScreen.GAME1, host.screen());
        assertEquals(336, GRenderer.level.N);
    }

    @Test
    public void optionsChangeTheGameStateAndAreSaved() {
        mainMenu();
        tapTo("OPTIONS", GameScreen.OPTIONS);
        // Gadget 0 is the sound-effects switch and gadget 1 the music bar, in the order the
        // options screen adds them.
        UIBox.FullEqualizer sfx = (UIBox.FullEqualizer) GRenderer.uibox.gadgets.get(0);
        UIBox.FullEqualizer music = (UIBox.FullEqualizer) GRenderer.uibox.gadgets.get(1);
        assertTrue(sfx.button.select);
        assertEquals(0.7f, music.equalizer.value, 1e-6f);
        host.tap(host.px(sfx.button.x), host.py(sfx.button.y));
        UIBox.Equalizer bar = music.equalizer;
        // bar.x is the bar's centre, so x - w/2 + 0.3w taps 30% of the way along it and sets the
        // music to 0.3.
        host.tap(host.px(bar.x - bar.w / 2f + 0.3f * bar.w), host.py(bar.y));
        // gamestate takes the new values at once; the file under isoball3opt holds them once the
        // screen is left for the main menu.
        assertArrayEquals(new int[] {1, 0, 1, 7, 3}, GRenderer.gamestate);
        tapTo("MAIN MENU", GameScreen.MAINMENU);
        assertArrayEquals(new int[] {1, 0, 1, 7, 3}, Isoball3.loadStateArray("isoball3opt", 5));
        tapTo("OPTIONS", GameScreen.OPTIONS);
        sfx = (UIBox.FullEqualizer) GRenderer.uibox.gadgets.get(0);
        assertFalse(sfx.button.select);
        assertEquals(0.3f, ((UIBox.FullEqualizer) GRenderer.uibox.gadgets.get(1)).equalizer.value, 1e-6f);
    }

    @Test
    public void trophyShowsItsStatueAndSparklesThenGoesOnToLevelSelect() {
        mainMenu();
        tapTo("LEVEL SELECT", GameScreen.LEVELSELECTMENU);
        // Button 5 on the first page opens the first trophy instead of a level.
        tapLevel(5);
        assertEquals(GameScreen.TROPHY, host.screen());
        UIBox.Trophy trophy = gadget(UIBox.Trophy.class);
        assertEquals(GRenderer.trophies[0], trophy.statue.imstat);
        assertTrue(GRenderer.uibox.gadgets.stream().anyMatch(g -> g.Name == "PEAPOD TROPHY"));
        // sparkles are born where the renderer sampled the statue after the screen was shown
        GRenderer.leng = 1;
        GRenderer.pairs[0] = new float[] {0.1f, 0.2f};
        int before = trophy.sparkles.size();
        host.frames(3);
        assertEquals(before + 3, trophy.sparkles.size());
        for (UIBox.Sparkle s : trophy.sparkles.subList(before, before + 3))
            assertTrue(s.x == 0.1f && s.y == 0.2f && !s.dead && s.opacity > 0f);
        GRenderer.leng = 0;
        // With no points, 25 frames are enough for every sparkle to fade and be removed.
        host.frames(25);
        assertTrue(trophy.sparkles.isEmpty());
        GRenderer.scores[90] = 100;
        tapTo("CONTINUE", GameScreen.LEVELSELECTMENU);
        // totalscore includes the score set while the trophy was up, so leaving the trophy sums
        // the scores again.
        assertEquals(100, (int) ReflectionHelpers.getField(host.renderer, "totalscore"));
        // the next trophy opened shows its own title and statue
        tapLevel(17);
        assertEquals(GRenderer.trophies[1], gadget(UIBox.Trophy.class).statue.imstat);
        assertEquals("BONZA TROPHY", GRenderer.uibox.gadgets.get(1).Name);
    }
}
