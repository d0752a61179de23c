/*
 * Drives EGActivity under Robolectric the way a player would: it sends touch events to EGView,
 * advances the paused main looper so timed animations run, then draws the view into a 960x540
 * bitmap and checks pixels. Private state such as the current scene, item box, item window,
 * gimmick flags and producer is read by reflection, so a renamed field breaks only the helpers.
 * Each test begins from start(), which sets mActivity, mView and mScreen. The compound helpers
 * depend on order: getCard needs the key that newGameWithKey picks up, and every game action needs
 * newGame to leave the title first.
 */
package com.gmail.araramistudio.escapegame1ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * One test for each thing a player does, each from EGActivity as a player reaches it. The screen
 * leaves EGView 960x540 above the 50dp banner, the base size of scenes, so screen points are scene
 * points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h590dp-land-mdpi")
public class EGActivityTest {

    // Colours of the placeholder pictures (db/EscapeGame.sql names them).
    private static final int TITLE = 0xff1a2a5a;
    private static final int DRAWER1 = 0xff8a6038;
    private static final int DOOR2 = 0xff8080c0;
    private static final int SHELF_EMPTY = 0xffa09080;
    private static final int KEY = 0xfff0d020;
    private static final int BOXOPEN1 = 0xffb070d0;
    private static final int CARD_MARK = 0xffe02020;

    /**
     * Owns the activity's lifecycle; close() uses it to tear the activity down after each test.
     */
    private ActivityController<EGActivity> mController;
    private EGActivity mActivity;
    private EGView mView;
    /**
     * Holds the last frame drawn by draw(); it goes stale after any touch until draw() or finish()
     * runs again.
     */
    private Bitmap mScreen;

    @Before
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // layout gives EGView its size.
        mController = Robolectric.buildActivity(EGActivity.class).setup();
        mActivity = mController.get();
        mView = (EGView) mActivity.findViewById(R.id.egView);
        // Runs anything posted to the main looper during setup before the sizes are checked.
        idle(0);
        // The hard-coded tap points below are scene points only while the view is exactly 960x540.
        assertEquals(960, mView.getWidth());
        assertEquals(540, mView.getHeight());
        draw();
    }

    @After
    public void close() {
        // lifecycle_pausesAdAndClosesDatabase destroys the activity itself, so the teardown is
        // skipped rather than run a second time.
        if (!mActivity.isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    //--- helpers ---

    private void draw() {
        // A fresh bitmap each time, so no pixel from an earlier frame can pass a check.
        mScreen = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(mScreen));
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due in that time;
     * animations advance only through this.
     */
    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The up event comes 10 ms after the down, and an up point that differs from the down point
     * lets a test release outside the pressed area. Nothing is idled, so a started animation stays
     * on its first frame until idle or finish runs.
     */
    private void press(float x, float y, float upX, float upY) {
        mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /** Runs what was started to its end, then draws the view as the screen would. */
    private void finish() {
        // 10 seconds is expected to outlast any animation the game starts.
        idle(10000);
        draw();
    }

    private void tap(float x, float y) {
        press(x, y, x, y);
        finish();
    }

    /**
     * getDeclaredField looks only at obj's own class, so a field moved to a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object obj, String name) throws Exception {
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    private String scene() throws Exception {
        return ((EGScene) field(mView, "mScene")).getSceneID();
    }

    private EGItemBox box() throws Exception {
        return (EGItemBox) field(mView, "mItemBox");
    }

    private EGItemWindow window() throws Exception {
        return (EGItemWindow) field(mView, "mItemWindow");
    }

    private String flags() throws Exception {
        return ((EGGimmick) field(mView, "mGimmick")).getFlag();
    }

    private EGProducer producer() throws Exception {
        return (EGProducer) field(mActivity, "mEGProducer");
    }

    private SharedPreferences prefs() throws Exception {
        return producer().mPreferences;
    }

    private DialogFragment dialog() {
        // Lets a pending fragment transaction commit first, so a dialog shown or dismissed by the
        // last click is seen.
        idle(0);
        DialogFragment f = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Returns null both when no "dialog" fragment exists and when its Dialog is not showing,
        // so assertNull(dialog()) means closed.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private void click(int id) {
        // Needs a showing dialog; with none, dialog() returns null and this throws.
        Dialog d = dialog().getDialog();
        d.findViewById(id).performClick();
        finish();
    }

    private long[] vibration() {
        Vibrator vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow keeps only the pattern of the latest vibrate call, so each check sees the
        // most recent effect.
        return shadowOf(vib).getPattern();
    }

    private boolean played(int rawId) throws Exception {
        // Goes two levels deep: the activity's mEGEffect, then that object's mSoundPool.
        SoundPool pool = (SoundPool) field(field(mActivity, "mEGEffect"), "mSoundPool");
        return shadowOf(pool).wasResourcePlayed(rawId);
    }

    // Scene points of the areas and buttons.
    private void openStartMenu() { tap(480, 270); }
    private void newGame() { openStartMenu(); click(R.id.start_newgame); }
    private void openConfig() { tap(920, 110); }
    private void rightArrow() { tap(880, 270); }
    private void leftArrow() { tap(120, 270); }
    private void drawer() { tap(400, 420); }
    private void shelf() { tap(430, 210); }
    private void door() { tap(680, 280); }
    private void itemTag() { tap(30, 100); }
    /**
     * Slots in the first column are 70 points square from (10,10), so slot i is centred at (45, 45
     * + 70 i).
     */
    private void slot(int i) { tap(45, 45 + 70 * i); }
    private void closeWindow() { tap(740, 95); }   // window's (530,5)-(590,45) at offset (180,70)
    private void lock() { tap(480, 270); }         // window's (260,160)-(340,240)
    private void cardFlip() { tap(720, 410); }     // window's (500,300)-(580,380)

    /** New game, key from the drawer, window closed. */
    private void newGameWithKey() {
        newGame();
        drawer();
        // The pick up leaves the item window open, so it is closed before the next step.
        closeWindow();
    }

    /** Then the box from the shelf, and the lock opened with the key: card. */
    private void getCard() throws Exception {
        newGameWithKey();
        rightArrow();
        // The shelf adds the box and opens its window.
        shelf();        // the window opens on box, the box beside it
        slot(1);        // key (items are box, key)
        // Tapping the lock with the key selected turns box and key into the card.
        lock();
        closeWindow();
        assertEquals("card", box().getItems());
    }

    //--- Start ---
    @Test
    public void start_opensTitleFullScreenWithBannerAndDatabase() throws Exception {
        // Checks the fullscreen bit of the window flags.
        assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        AdView ad = (AdView) mActivity.findViewById(R.id.adView);
        // Accepts either a laid-out height or a fixed height in the layout params.
        assertTrue(ad.getHeight() > 0 || ad.getLayoutParams().height > 0);
        assertTrue(producer().mDatabase.isOpen());
        assertTrue(mActivity.getDatabasePath("EscapeGame.db").exists());
        assertEquals("title", scene());
        assertEquals(TITLE, mScreen.getPixel(480, 270));
        // the effect table is loaded: the option preview plays "system"
        mActivity.optionAction(EGActivity.OPTIONS_VIBRATION, 1);
        // At level 1 the 40 ms "system" pattern becomes two 20 ms slots of 1 ms on and 19 off,
        // after a 0 ms delay.
        assertArrayEquals(new long[]{0, 1, 19, 1, 19}, vibration());
    }

    //--- Start menu ---
    @Test
    public void startMenu_opensOnTitleTapAndClosesOnItsTitle() throws Exception {
        openStartMenu();
        // instanceof is false for null, so this also checks that a dialog is showing.
        assertTrue(dialog() instanceof EGStartDialog);
        click(R.id.start_title);
        assertNull(dialog());
    }

    //--- New game ---
    @Test
    public void newGame_fadesToWhiteAndStartsEmpty() throws Exception {
        // Fills the box and flags first, so the reset below is visible.
        newGameWithKey();
        assertEquals("key", box().getItems());
        assertEquals("1", flags());

        // Config's back button returns to the title, where the start menu opens.
        openConfig();
        click(R.id.config_back);
        openStartMenu();
        // Clicked directly instead of through click(), which would idle past the whole fade.
        dialog().getDialog().findViewById(R.id.start_newgame).performClick();
        idle(1500);         // the fade to white is nearly over
        draw();
        // The low byte is the blue channel; above 0xe0 the centre is nearly white.
        assertTrue((mScreen.getPixel(480, 270) & 0xff) > 0xe0);
        finish();
        assertEquals("s0001^^^^", scene());
        assertEquals("", box().getItems());
        assertEquals("", flags());
    }

    //--- Help ---
    @Test
    public void help_pagesOneToFourFromStartAndConfig() throws Exception {
        openStartMenu();
        click(R.id.start_help);
        EGHelpDialog help = (EGHelpDialog) dialog();
        Dialog d = help.getDialog();
        Button prev = (Button) d.findViewById(R.id.help_prev);
        Button next = (Button) d.findViewById(R.id.help_next);
        TextView page = (TextView) d.findViewById(R.id.help_page);
        // On page 1 there is nowhere to go back to.
        assertFalse(prev.isEnabled());
        assertEquals("1 / 4", page.getText().toString());
        // Three steps take page 1 to page 4.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals("4 / 4", page.getText().toString());
        assertFalse(next.isEnabled());
        assertTrue(prev.isEnabled());
        prev.performClick();
        assertEquals("3 / 4", page.getText().toString());
        click(R.id.help_title);
        assertNull(dialog());

        // Help is also reachable from the config dialog during a game.
        newGame();
        openConfig();
        click(R.id.config_help);
        assertTrue(dialog() instanceof EGHelpDialog);
    }

    //--- Walk ---
    @Test
    public void walk_playsEffectAndShowsNextScene_cancelledOutside() throws Exception {
        newGame();
        // Pressed on the right arrow but released at (500,270), outside it, so the walk is
        // cancelled and the scene stays.
        press(880, 270, 500, 270);
        finish();
        assertEquals("s0001^^^^", scene());

        // a row whose area does not exist is left out of the scene, not drawn or hit
        producer().mDatabase.execSQL("INSERT INTO sceneaction (scene_id,next_scene_id,area_id) VALUES (?,?,?);",
                new Object[]{"s0002^^^^", "s0001^^^^", "nosuch"});
        rightArrow();
        assertEquals("s0002^^^^", scene());
        // The walk played its footstep sound.
        assertTrue(played(R.raw.se_maoudamashii_se_footstep02));
        // walk is 0;60;100;60 at level 1: 20 ms slots of 1 ms on, the off time after the last
        assertArrayEquals(new long[]{0, 1, 19, 1, 19, 1, 119, 1, 19, 1, 19, 1, 19}, vibration());
        leftArrow();
        assertEquals("s0001^^^^", scene());
    }

    //--- Pick up ---
    @Test
    public void pickUp_addsItemOpensWindowAndHidesTheAction() throws Exception {
        newGame();
        press(400, 420, 400, 420);
        draw();
        // The press alone starts the action without idling, so the frame shows its first picture.
        assertEquals(DRAWER1, mScreen.getPixel(480, 270));   // the drawer's first picture
        finish();
        assertEquals("key", box().getItems());
        assertTrue(window().isOpen());
        assertEquals(KEY, mScreen.getPixel(480, 270));
        assertEquals("1", flags());
        closeWindow();
        drawer();                                           // gone: nothing happens
        assertEquals("key", box().getItems());

        // The shelf lives one scene to the right.
        rightArrow();
        shelf();
        closeWindow();
        // Items are listed in id order, not in pick-up order.
        assertEquals("box,key", box().getItems());
        // After the pick up, the shelf is drawn empty.
        assertEquals(SHELF_EMPTY, mScreen.getPixel(430, 210));
    }

    //--- Item box ---
    @Test
    public void itemBox_opensSelectsOpensWindowAndCloses() throws Exception {
        newGameWithKey();
        itemTag();
        assertTrue(box().isOpen());
        // The first tap on a slot only selects its item.
        slot(0);
        assertEquals("key", box().getSelItemID());
        assertFalse(window().isOpen());
        // Tapping the already selected item opens its window.
        slot(0);
        assertTrue(window().isOpen());
        closeWindow();
        itemTag();
        // A tap outside the open box closes it.
        tap(500, 300);
        assertFalse(box().isOpen());
        assertEquals(KEY, mScreen.getPixel(30, 40));        // the selected icon on the tag
    }

    //--- Item window ---
    @Test
    public void itemWindow_convertsWithUsedItemAndShowsFlagChanges() throws Exception {
        newGameWithKey();
        rightArrow();
        shelf();
        // Selects the key while the box's window is open.
        slot(1);
        assertEquals("key", box().getSelItemID());
        press(480, 270, 480, 270);
        draw();
        assertEquals(BOXOPEN1, mScreen.getPixel(480, 270)); // the item/action sequence
        // The key is used up with the box: the card replaces both, and nothing stays selected.
        finish();
        assertEquals("card", box().getItems());
        assertNull(box().getSelItemID());

        // Flipping the card opens a window with the flag change shown.
        cardFlip();
        assertTrue(window().isOpen());
        assertEquals("111", flags());
        assertEquals(CARD_MARK, mScreen.getPixel(480, 270));

        closeWindow();
        assertFalse(window().isOpen());
        // Closing the window leaves the box closed as well.
        assertFalse(box().isOpen());
    }

    //--- Use an item on the scene ---
    @Test
    public void useItem_doorNeedsTheSelectedCard() throws Exception {
        getCard();
        leftArrow();
        door();                                             // nothing selected: no effect
        assertEquals("s0001^^^^", scene());

        // Opens the box, selects the card and closes the box again with a tap outside.
        itemTag();
        slot(0);
        tap(500, 300);
        assertEquals("card", box().getSelItemID());
        press(680, 280, 680, 280);
        draw();
        assertEquals(DOOR2, mScreen.getPixel(480, 270));    // reversed: the second picture first
        finish();
        // Using the card on the door ends the game and empties the box.
        assertEquals("clear", scene());
        assertEquals("", box().getItems());
        assertTrue(played(R.raw.se_maoudamashii_se_elevator01));

        // A tap on the clear scene returns to the title.
        tap(480, 270);
        assertEquals("title", scene());
    }

    //--- Autosave and quick load ---
    @Test
    public void quickLoad_restoresTheAutosave() throws Exception {
        openStartMenu();
        click(R.id.start_quickload);
        // With no autosave, quick load only shows a toast and stays on the title.
        assertEquals("No save data.", ShadowToast.getTextOfLatestToast());
        assertEquals("title", scene());

        newGameWithKey();
        // Walking autosaves into slot 0 under the "save0-" keys.
        rightArrow();
        assertEquals("s0002^^^^", prefs().getString("save0-scene", null));
        assertEquals("key", prefs().getString("save0-items", null));

        // Back to the title, where quick load is offered.
        openConfig();
        click(R.id.config_back);
        openStartMenu();
        click(R.id.start_quickload);
        assertEquals("s0002^^^^", scene());
        assertEquals("key", box().getItems());
        assertEquals("1", flags());
    }

    //--- Save and load ---
    @Test
    public void saveAndLoad_slotOneAfterAsking() throws Exception {
        newGame();
        openConfig();
        click(R.id.config_load);
        // Load asks first; confirming with slot 1 still empty gives the same toast.
        click(R.id.alert_ok);
        assertEquals("No save data.", ShadowToast.getTextOfLatestToast());

        drawer();
        closeWindow();
        openConfig();
        // Config's save writes slot 1 under the "save1-" keys.
        click(R.id.config_save);
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("s0001^^^^", prefs().getString("save1-scene", null));

        rightArrow();
        shelf();
        closeWindow();
        openConfig();
        click(R.id.config_load);
        EGAlertDialog alert = (EGAlertDialog) dialog();
        assertEquals(mActivity.getString(R.string.alert_message_load),
                ((TextView) alert.getDialog().findViewById(R.id.alert_message)).getText().toString());
        // Cancelling the question leaves the game where it was.
        click(R.id.alert_cancel);
        assertEquals("s0002^^^^", scene());

        openConfig();
        click(R.id.config_load);
        // Confirming restores scene, items and flags from slot 1.
        click(R.id.alert_ok);
        assertEquals("s0001^^^^", scene());
        assertEquals("key", box().getItems());
        assertEquals("1", flags());
    }

    //--- Back to title ---
    @Test
    public void backToTitle_showsTitleWithEmptyBox() throws Exception {
        newGameWithKey();
        openConfig();
        assertTrue(dialog() instanceof EGConfigDialog);
        click(R.id.config_back);
        assertEquals("title", scene());
        assertEquals("", box().getItems());
        draw();
        assertEquals(TITLE, mScreen.getPixel(480, 270));
    }

    //--- Options ---
    @Test
    public void options_storesAppliesAndPreviewsVibration() throws Exception {
        // commit() writes at once, so the options dialog reads level 2 when it opens.
        prefs().edit().putInt("options-vibration", 2).commit();
        newGame();
        openConfig();
        click(R.id.config_options);
        SeekBar bar = (SeekBar) dialog().getDialog().findViewById(R.id.options_vibration);
        assertEquals(2, bar.getProgress());
        // Moving the bar both stores the level and plays a preview.
        bar.setProgress(3);
        assertEquals(3, prefs().getInt("options-vibration", -1));
        // system is 0;40: two 20 ms slots of 19 ms on at level 3
        assertArrayEquals(new long[]{0, 19, 1, 19, 1}, vibration());
        click(R.id.options_title);
        rightArrow();
        // At level 3 each slot is 19 on and 1 off, so the 100 ms pause joins the 1 ms off to give
        // 101.
        assertArrayEquals(new long[]{0, 19, 1, 19, 1, 19, 101, 19, 1, 19, 1, 19, 1}, vibration());
    }

    //--- Hint ---
    @Test
    public void hint_opensAndClosesOnItsTitle() throws Exception {
        newGame();
        // The hint button sits at the top right of the scene.
        tap(920, 40);
        assertTrue(dialog() instanceof EGHintDialog);
        click(R.id.hint_title);
        assertNull(dialog());
    }

    //--- Lifecycle ---
    @Test
    public void lifecycle_pausesAdAndClosesDatabase() throws Exception {
        AdView ad = (AdView) mActivity.findViewById(R.id.adView);
        // Pausing the activity pauses the banner, and resuming resumes it.
        mController.pause();
        assertTrue(ad.isPaused());
        mController.resume();
        assertFalse(ad.isPaused());
        // Kept before destroy so it can be checked afterwards.
        SQLiteDatabase db = producer().mDatabase;
        mController.pause().stop().destroy();
        assertFalse(db.isOpen());
        assertTrue(ad.isPaused());
    }
}
