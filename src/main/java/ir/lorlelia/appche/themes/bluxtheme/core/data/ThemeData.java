/*
 * Groups small helpers: a fixed list of weekday abbreviations, Base64 encoding of UTF-8 text,
 * string reversal, and a nested View that draws a fixed sentence along a circle.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class ThemeData {

    private String label;
    private String tag;
    private String[] weekdayNames = {"Sun"
            ,"Mon"
            ,"Tue"
            ,"Wed"
            ,"Thu"
            ,"Fri"
            ,"Sat"
    };

    /**
     * Encodes the string's UTF-8 bytes; NO_WRAP keeps the result on one line with no line breaks.
     */
    public String encodeBase64(String plainser){
        byte[]        raw = new byte[0];
        try {
            raw = plainser.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unsupported, raw stays empty and the method returns an empty string.
            e.printStackTrace();
        }
        String encodedData = Base64.encodeToString( raw, Base64.NO_WRAP );

        return encodedData;
    }

    /**
     * Returns the array itself, so a caller's edits change what later calls see.
     */
    public String[] getWeekdays(){
        return weekdayNames;
    }

    int itemWidth = 10;
    int itemHeight = 10;
    Integer x1 = new Integer(10);
    Integer y1 = new Integer(10);

    public static class GraphicsView extends View {
        private Paint   strokePaint;
        private Paint   fillPaint;
        private Path circlePath;
        private static final String sampleText = "This is a test. This is a demo." ;


        /**
         * The circle is centred at (150,150) with radius 100, so the drawing needs roughly 250 by
         * 250 pixels of view to show fully.
         */
        public GraphicsView(Context context) {
            super(context);

            // The white read here becomes the view's background, behind the black text.
            int c= getResources().getColor(android.R.color.white);
            circlePath = new Path();
            circlePath.addCircle(150,150,100, Path.Direction.CW);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.LTGRAY);
            strokePaint.setStrokeWidth(3);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setColor(Color.BLACK);
            fillPaint.setTextSize(20);

            setBackgroundColor(c);

        }

        @Override
        protected void onDraw(Canvas c){
            // The text starts at the path's beginning with no horizontal offset and sits 20 pixels
            // off the circle, matching the text size of 20.
            c.drawTextOnPath(sampleText,circlePath,0,20,fillPaint);
        }
    }

    /**
     * Reverses by UTF-16 chars and keeps surrogate pairs together, so "abc" becomes "cba"; a null
     * argument throws.
     */
    public String reverseString(String str) {

        return new StringBuilder(str).reverse().toString();
    }

    /**
     * Inner, non-static class, so an instance can only be created through an existing ThemeData
     * object.
     */
    public class WeekdayHolder {
        public String[] weekdays = { "Sun"
                ,"Mon"
                ,"Tue"
                ,"Thu"
                ,"Fri"
                ,"Sat"
                ,"Sun"
        };
    }

    /**
     * The date has no setter, so getBirthDate returns null unless the field is assigned from
     * inside ThemeData.
     */
    class BirthInfo{
        private Date birthDate;

        public Date getBirthDate() {
            return birthDate;
        }
    }
}
