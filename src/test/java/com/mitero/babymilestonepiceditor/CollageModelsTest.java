/*
 * Checks the collage model classes with hand-built input. Parcels written field by field must be
 * read by each CREATOR and written back to the very same bytes. CollageMatrixState must turn
 * MotionEvent sequences into the expected matrices. ev builds a multi-pointer event from x, y
 * pairs, written writes a Parcelable and rewinds it for reading, and same compares two matrices
 * value by value within a tolerance. In the expected numbers a drag adds its offset to the matrix
 * and that offset times the scale to the display matrix, and a pinch scales or turns about the
 * fingers' midpoint.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.view.MotionEvent;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageGroup;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageImageItem;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageMatrixState;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.StringPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageModelsTest {

    static MotionEvent ev(int action, float... xy) {
        // Values come in x, y pairs; an odd trailing value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Ids run 0..n-1 in order, so each pointer's index equals its id.
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0; after the coordinates come meta and button state 0, x and y
        // precision 1, then device, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    static void same(Matrix expected, Matrix actual) {
        // Matrix values are floats produced by concatenation, so they are compared within 1e-4
        // rather than exactly.
        assertArrayEquals(values(expected), values(actual), 1e-4f);
    }

    static Parcel written(android.os.Parcelable p) {
        Parcel out = Parcel.obtain();
        p.writeToParcel(out, 0);
        // Writing leaves the position at the end; rewinding lets a CREATOR read from the first
        // field.
        out.setDataPosition(0);
        return out;
    }

    /** A hand-written parcel read by CREATOR writes back the same bytes. */
    static void groupRoundTrip(String title, int count) {
        // Fields go in the order CREATOR reads them, null strings included, so any change to
        // CollageGroup's parcel layout must be mirrored here.
        Parcel in = Parcel.obtain();
        in.writeString("name");
        in.writeString(null);
        in.writeString("/p.png");
        in.writeBooleanArray(new boolean[]{true});
        in.writeInt(3);
        in.writeString("cap");
        in.writeString(null);
        in.writeLong(42);
        in.writeInt(count);
        StringPair[] items = new StringPair[count];
        for (int i = 0; i < count; i++) {
            Parcel p = Parcel.obtain();
            p.writeString("k" + i);
            // Item 1 gets a null value, so StringPair's handling of null is part of the bytes
            // compared.
            p.writeString(i == 1 ? null : "v");
            p.setDataPosition(0);
            items[i] = StringPair.CREATOR.createFromParcel(p);
        }
        // No array follows a count of zero, so the Empty case expects CREATOR to read none and
        // writeToParcel to write none.
        if (count > 0) {
            in.writeTypedArray(items, 0);
        }
        in.writeLong(7);
        in.writeString(title);
        in.writeString("d");
        in.writeString("/q.png");
        in.setDataPosition(0);
        CollageGroup group = CollageGroup.CREATOR.createFromParcel(in);
        assertEquals(title, group.getTitle());
        // Comparing the raw bytes checks that every field, nulls and longs included, is written
        // back in the same order.
        assertArrayEquals(in.marshall(), written(group).marshall());
    }

    @Test
    public void parcelRoundTripsKeepGroupsMatricesAndImageItems() {
        groupRoundTrip("Month 1", 2);
        groupRoundTrip("Empty", 0);

        CollageMatrixState state = new CollageMatrixState();
        state.setScale(2f);
        // A (10, 5) drag at scale 2 gives both matrices a non-identity value to carry through the
        // parcel.
        state.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 20, 20), null);
        state.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 30, 25), null);
        CollageMatrixState back = CollageMatrixState.CREATOR.createFromParcel(written(state));
        same(state.getMatrix(), back.getMatrix());
        same(state.getDisplayMatrix(), back.getDisplayMatrix());

        Context context = RuntimeEnvironment.getApplication();
        // The expected colour is read from the decoded drawable itself, so the checks hold
        // whatever the artwork is.
        int colour = BitmapFactory.decodeResource(context.getResources(), R.drawable.bkg_babylife1).getPixel(32, 32);
        Parcel in = Parcel.obtain();
        // Values go in the order CREATOR reads them; the int after the null parcelable is the
        // resource id whose image draw is expected to show.
        for (float f : new float[]{0, 0, 50, 50, 1, 1, 0, 0, 0, 0, 0}) {
            in.writeFloat(f);
        }
        in.writeDouble(0.25);
        in.writeParcelable(null, 0);
        in.writeInt(R.drawable.bkg_babylife1);
        in.writeBooleanArray(new boolean[2]);
        in.writeInt(0);
        in.writeFloat(3f);
        in.writeParcelable(new RectF(), 0);
        in.setDataPosition(0);
        CollageImageItem item = CollageImageItem.CREATOR.createFromParcel(in);
        item.load(context);
        // The copy is parcelled after load, so writeToParcel must carry everything a second load
        // and draw need.
        CollageImageItem copy = CollageImageItem.CREATOR.createFromParcel(written(item));
        copy.load(context);
        for (CollageImageItem it : new CollageImageItem[]{item, copy}) {
            // A new ARGB_8888 bitmap starts all zero, so any pixel left undrawn reads as 0.
            Bitmap canvas = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            it.draw(new Canvas(canvas));
            // The 64x64 drawable centred on (50, 50) covers 18..81.
            assertEquals(colour, canvas.getPixel(50, 50));
            assertEquals(colour, canvas.getPixel(18, 81));
            assertEquals(0, canvas.getPixel(17, 50));
            assertEquals(0, canvas.getPixel(50, 82));
        }
    }

    /** Down at (100, 100), a second finger at (x1, 100), then both move to the given points. */
    static CollageMatrixState pinch(boolean rotate, float x1, float... move) {
        CollageMatrixState state = new CollageMatrixState();
        state.setRotateEnabled(rotate);
        state.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100), null);
        // Pointer index 1 is shifted into the action's index bits, marking the second pointer as
        // the one going down; both pointers appear in the event.
        state.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, x1, 100), null);
        state.onTouchEvent(ev(MotionEvent.ACTION_MOVE, move), null);
        return state;
    }

    @Test
    public void matrixStateDragsAndPinches() {
        CollageMatrixState drag = new CollageMatrixState();
        drag.setScale(3f);
        drag.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 40, 40), null);
        drag.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 45), null);
        Matrix expected = new Matrix();
        // At scale 3 the (10, 5) drag stays (10, 5) in the matrix but becomes (30, 15) in the
        // display matrix.
        expected.setTranslate(10, 5);
        same(expected, drag.getMatrix());
        expected.setTranslate(30, 15);
        same(expected, drag.getDisplayMatrix());

        // Fingers at x 100 and 200 move to 50 and 250: their spacing grows from 100 to 200 while
        // the midpoint stays at (150, 100), hence a scale of 2 about that point.
        expected.setScale(2, 2, 150, 100);
        same(expected, pinch(false, 200, 50, 100, 250, 100).getMatrix());
        float[] p = {250, 100};
        // Fingers move to (150, 50) and (150, 150): the spacing stays 100 but the line between
        // them turns a quarter turn about (150, 100), so (250, 100) maps to (150, 200).
        pinch(true, 200, 150, 50, 150, 150).getMatrix().mapPoints(p);
        assertArrayEquals(new float[]{150, 200}, p, 1e-3f);

        // Fingers 5 px apart: no pinch, the first finger keeps dragging.
        expected.setTranslate(10, 0);
        same(expected, pinch(false, 105, 110, 100, 200, 100).getMatrix());
    }
}
