/*
 * Checks two parts of ThemeData under Robolectric. getWeekdays must return the seven short day
 * names starting with Sunday. A new GraphicsView must have a white ColorDrawable background; any
 * other drawable type fails the cast.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ir.lorlelia.appche.themes.bluxtheme.core.data.ThemeData;

@RunWith(RobolectricTestRunner.class)
public class ThemeDataTest {

    @Test
    public void weekdaysInOrderAndGraphicsViewOnWhite() {
        assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), Arrays.asList(new ThemeData().getWeekdays()));
        ThemeData.GraphicsView view = new ThemeData.GraphicsView(RuntimeEnvironment.getApplication());
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
    }
}
