/*
 * Robolectric tests of the BMI screen: typing weight and height sets the value, its category text
 * and colour, the highlighted category card and the arc's colour, while unit spinners switch
 * between metric and pound, foot and inch fields and clear the result. Each step lets the main
 * looper run so that delayed updates and animations finish before the checks.
 */
package com.talrevia.bmical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrevia.bmical.R;
import com.talrevia.bmical.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private void settle() {
        // Advancing the paused main looper by two seconds runs posts and animations due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        view(id).setText(text);
        settle();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        settle();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /** The colour of the arc a third of the way along its 140 degree sweep. */
    private int arcColor() {
        View arc = activity.findViewById(R.id.dynamicArcView);
        Bitmap bitmap = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));
        // Samples 21 px inside the edge at 245 degrees, where canvas angles run clockwise from the
        // right with y downward; a 300 by 300 view gives radius 129 and the point (95, 33), above
        // and left of the centre.
        double radius = arc.getWidth() / 2.0 - 21, angle = Math.toRadians(245);
        return bitmap.getPixel((int) (arc.getWidth() / 2.0 + radius * Math.cos(angle)),
                (int) (arc.getHeight() / 2.0 + radius * Math.sin(angle)));
    }

    private void assertNormal(String value) {
        assertEquals(value, view(R.id.tvBMIValue).getText().toString());
        assertEquals("Normal", view(R.id.tvBMIDescription).getText().toString());
        assertEquals(color(R.color.colorNormal), view(R.id.tvBMIDescription).getCurrentTextColor());
        // The category card is checked through its background colour, which must be the highlight
        // colour.
        assertEquals(color(R.color.colorHighlight), ((CardView) activity.findViewById(R.id.card_view_Normal))
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(color(R.color.colorNormal), view(R.id.tvNormal).getCurrentTextColor());
        assertEquals(color(R.color.colorNormal), arcColor());
    }

    @Test
    public void kilogramsAndCentimetresGiveValueCategoryHighlightAndArc() {
        type(R.id.editTextWeight, "70");
        type(R.id.editTextHeightCM, "175");
        // 70 / 1.75² = 70 / 3.0625 ≈ 22.86, shown as 22.9.
        assertNormal("22.9");
    }

    @Test
    public void halfTypedNumberShowsZeroAndHugeValueShowsNotAvailable() {
        type(R.id.editTextHeightCM, "175");
        // A lone decimal point gives no number, and the value is expected to show 0.
        type(R.id.editTextWeight, ".");
        assertEquals("0", view(R.id.tvBMIValue).getText().toString());
        type(R.id.editTextHeightCM, "10");
        // 1000 / 0.1² = 100000, which is expected to show N/A.
        type(R.id.editTextWeight, "1000");
        assertEquals("N/A", view(R.id.tvBMIValue).getText().toString());
    }

    @Test
    public void unitSpinnersSwitchFieldsResetAndConvertPoundsFeetInches() {
        type(R.id.editTextWeight, "70");
        type(R.id.editTextHeightCM, "175");
        // Position 1 selects pounds, and on the height spinner feet and inches, as the fields
        // checked below show.
        select(R.id.spinnerWeight, 1);
        select(R.id.spinnerHeight, 1);
        assertEquals("", view(R.id.editTextWeight).getText().toString());
        assertEquals("0", view(R.id.tvBMIValue).getText().toString());
        assertEquals("", view(R.id.tvBMIDescription).getText().toString());
        assertEquals(View.GONE, view(R.id.editTextHeightCM).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.editTextHeightFT).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.editTextHeightIN).getVisibility());
        type(R.id.editTextWeight, "154");
        type(R.id.editTextHeightFT, "5");
        type(R.id.editTextHeightIN, "9");
        // 154 lb at 5 ft 9 in = 69 in gives 703 × 154 / 69² ≈ 22.74, shown as 22.7, in the same
        // category as the metric case.
        assertNormal("22.7");
    }

    @Test
    public void emptyingHeightResetsDescriptionHighlightAndArc() {
        type(R.id.editTextWeight, "70");
        type(R.id.editTextHeightCM, "175");
        // Clearing height must undo the category text, card highlight and arc colour, not just the
        // value.
        type(R.id.editTextHeightCM, "");
        assertEquals("0", view(R.id.tvBMIValue).getText().toString());
        assertEquals("", view(R.id.tvBMIDescription).getText().toString());
        assertEquals(Color.WHITE, ((CardView) activity.findViewById(R.id.card_view_Normal))
                .getCardBackgroundColor().getDefaultColor());
        assertNotEquals(color(R.color.colorNormal), view(R.id.tvNormal).getCurrentTextColor());
        // With no BMI, the sampled point must show colorBackIndex rather than a category colour.
        assertEquals(color(R.color.colorBackIndex), arcColor());
    }
}
