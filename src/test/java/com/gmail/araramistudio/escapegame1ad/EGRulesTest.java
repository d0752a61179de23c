/*
 * Tests the game classes one by one on Robolectric's application context, with no activity:
 * gimmick flag strings, vibration patterns per power level, the item box's order and hit slots,
 * rectangle containment, white fade filters, and the producer's save slots and options. producer()
 * builds a new EGProducer on each call, so no test shares a database with another.
 */
package com.gmail.araramistudio.escapegame1ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the game rests on: gimmick flags, vibration patterns, the item box, hit rectangles,
 * the white fade and the save slots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EGRulesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private EGProducer producer() {
        EGProducer producer = new EGProducer();
        // A fresh producer on the application context for each caller.
        producer.create(mApp, null);
        return producer;
    }

    @Test
    public void gimmick_andNotWildcardsRowEndAndTrimming() {
        // A row of four slots in which '^' marks an empty slot.
        EGGimmick g = new EGGimmick(4);
        assertEquals("", g.getFlag());
        assertTrue(g.isValid(null, null));

        g.setFlag("1*2");
        assertEquals("1^2", g.getFlag());           // '*' leaves its slot, trailing '^' cut
        // The four '*' use up the row, so the '9's would fall past it.
        g.setFlag("****99");                        // past the row: ignored
        assertEquals("1^2", g.getFlag());

        // A test string checks only as many slots as it has, and '*' matches any value.
        assertTrue(g.isValid("1", null));
        assertTrue(g.isValid("*^2", null));
        assertFalse(g.isValid("2", null));
        assertFalse(g.isValid(null, "1"));          // NOT fails when every slot matches
        assertFalse(g.isValid(null, "**"));         // and when nothing is tested
        assertTrue(g.isValid(null, "1^3"));         // one differing slot is enough
        assertFalse(g.isValid("1", "1"));
        // Five characters do not fit a four-slot row.
        assertFalse(g.isValid("1^2^^", null));      // longer than the row
        assertFalse(g.isValid(null, "1^2^5"));

        // The clone is independent: changing it leaves g as it was.
        EGGimmick next = g.clone();
        next.setFlag("*1");
        assertEquals("1^2", g.getFlag());
        // g takes the clone's row, where "*1" set slot 1 and kept the rest.
        g.replace(next);
        assertEquals("112", g.getFlag());
    }

    @Test
    public void effect_vibratePowerLevelsAndOffTimeOnTheLastSlot() {
        Vibrator vib = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        EGEffect effect = new EGEffect();
        // 5 ms delay, 30 on, 50 off, 10 on
        effect.add("x", R.raw.se_maoudamashii_se_switch01, 1.0f, 1.0f, new long[]{5, 30, 50, 10});
        effect.load(mApp, vib);

        // Power 0 turns vibration off altogether.
        effect.setVibratePower(0);
        effect.Vibrate("x");
        assertFalse(shadowOf(vib).isVibrating());

        // Level 1 traced: after the 5 ms delay, two slots of 1 on and 19 off, then the 50 ms off
        // added to the last 19 gives 69, then one slot for the last 10 ms. Levels 3 and 4 give the
        // same pattern.
        long[][] expected = {
            {5, 1, 19, 1, 69, 1, 19},
            {5, 10, 10, 10, 60, 10, 10},
            {5, 19, 1, 19, 51, 19, 1},
            {5, 19, 1, 19, 51, 19, 1},
        };
        for (int level = 1; level <= 4; level++) {
            effect.setVibratePower(level);
            effect.Vibrate("x");
            assertArrayEquals("level " + level, expected[level - 1], shadowOf(vib).getPattern());
        }
    }

    @Test
    public void itemBox_idOrderSecondColumnAndAll() throws Exception {
        EGProducer producer = producer();
        EGItemBox box = new EGItemBox(producer, new EGItemWindow(producer));
        EGGimmick g = new EGGimmick(8);
        box.addItem(producer, "key");
        box.addItem(producer, "card");
        // An id the database does not know returns null and adds nothing.
        assertNull(box.addItem(producer, "nothing"));
        box.addItem(producer, "box");
        assertEquals("box,card,key", box.getItems());
        // With five more keys the box holds eight items: box, card and six keys.
        for (int i = 0; i < 5; i++) {
            box.addItem(producer, "key");
        }
        box.draw(new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)), 960, 540);
        box.setType(EGItemBox.TYPE_OPEN);

        // slots are 70x70 from (10,10); the eighth item heads the second column at (80,10)
        EGAnimationSet hit = box.getAction(producer, g, 115, 45);
        EGItemAnimation frame = (EGItemAnimation) hit.getFrames()[0];
        assertEquals(EGItemAnimation.TYPE_SELECT, frame.mType);
        assertTrue(hit.contains(81, 11));
        assertFalse(hit.contains(79, 45));
        // The seventh slot's top is 10 + 6 × 70 = 430.
        hit = box.getAction(producer, g, 45, 465);  // the seventh, last of the first column
        assertTrue(hit.contains(11, 431));
        assertEquals(EGItemAnimation.TYPE_SELECT, ((EGItemAnimation) hit.getFrames()[0]).mType);
        // The ninth slot, second in the second column, holds no item.
        hit = box.getAction(producer, g, 115, 115); // an empty slot closes the box
        assertEquals(EGItemAnimation.TYPE_BOXCLOSE, ((EGItemAnimation) hit.getFrames()[0]).mType);

        box.selectItem("box");                      // the selected item again opens its window
        frame = (EGItemAnimation) box.getAction(producer, g, 45, 45).getFrames()[0];
        assertEquals(EGItemAnimation.TYPE_WNDOPEN, frame.mType);
        assertEquals("box", frame.mNextItemID);

        // Removing the selected item also clears the selection.
        box.removeItem("box");
        assertNull(box.getSelItemID());
        box.removeItem("key");                      // one of the five keys
        assertEquals("card,key,key,key,key,key", box.getItems());
        box.selectItem("card");
        // "#ALL#" empties the box and the selection.
        box.removeItem("#ALL#");
        assertEquals("", box.getItems());
        assertNull(box.getSelItemID());
    }

    @Test
    public void animationSet_containsItsEdges() {
        // Left 10, top 20, right 30 and bottom 40, edges included.
        EGAnimationSet set = new EGAnimationSet(10, 20, 30, 40);
        assertTrue(set.contains(10, 20));
        assertTrue(set.contains(30, 40));
        assertFalse(set.contains(9.9f, 30));
        assertFalse(set.contains(20, 19.9f));
        assertFalse(set.contains(30.1f, 30));
        assertFalse(set.contains(20, 40.1f));

        Matrix m = new Matrix();
        m.postScale(2, 2);
        m.postTranslate(100, 0);
        // Scaled by 2 and then moved by 100, the rectangle (1,2)-(3,4) maps to (102,4)-(106,8).
        set = new EGAnimationSet(m, new Rect(1, 2, 3, 4));
        assertTrue(set.contains(102, 4));
        assertTrue(set.contains(106, 8));
        assertFalse(set.contains(106.1f, 8));
    }

    @Test
    public void sceneEffect_whiteFadeEnds() {
        // Runs 20 frames; nextAnimation is true for each of them and false after the last.
        EGSceneEffect in = new EGSceneEffect(null, null, EGSceneEffect.TYPE_WHITEFADEIN, 20, 80);
        assertTrue(in.nextAnimation());
        LightingColorFilter f = (LightingColorFilter) in.getColorFilter();
        assertEquals(0xffffffff, f.getColorMultiply());   // frame 0: the picture unchanged
        assertEquals(0xff000000, f.getColorAdd());
        for (int i = 1; i < 20; i++) {
            assertTrue(in.nextAnimation());
        }
        f = (LightingColorFilter) in.getColorFilter();
        // Frame 19 of 20 is 19/20 × 255 ≈ 242 (0xf2) added, and the multiplier keeps 255 - 242 =
        // 13 (0x0d).
        assertEquals(0xff0d0d0d, f.getColorMultiply());   // frame 19: 242 of 255 white
        assertEquals(0xfff2f2f2, f.getColorAdd());
        assertFalse(in.nextAnimation());

        EGSceneEffect out = new EGSceneEffect(null, null, EGSceneEffect.TYPE_WHITEFADEOUT, 20, 80);
        out.nextAnimation();
        f = (LightingColorFilter) out.getColorFilter();
        assertEquals(0xff000000, f.getColorMultiply());   // starts white
        assertEquals(0xffffffff, f.getColorAdd());
        // Type 5 gives no colour filter.
        assertNull(new EGSceneEffect(null, null, 5, 20, 80).getColorFilter());
    }

    @Test
    public void producer_unusedSlotAndSaveLoad() {
        EGProducer producer = producer();
        // An unused slot gives null scene and items but an empty gimmick string.
        EGProducer.ProgressStatus empty = producer.load(7);
        assertNull(empty.mScene);
        assertNull(empty.mItems);
        assertEquals("", empty.mGimmick);

        producer.save(3, "s0002^^^^", "box,key", "11");
        EGProducer.ProgressStatus saved = producer.load(3);
        assertEquals("s0002^^^^", saved.mScene);
        assertEquals("box,key", saved.mItems);
        assertEquals("11", saved.mGimmick);
        // Saving slot 3 leaves slot 4 unused.
        assertNull(producer.load(4).mScene);

        // With nothing stored the vibration option reads as 1.
        assertEquals(1, producer.loadOptionVibration());
        producer.saveOptionVibration(0);
        assertEquals(0, producer.loadOptionVibration());
        producer.release();
    }
}
