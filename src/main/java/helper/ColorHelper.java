/*
 * Derives lighter and darker shades of a color by scaling its red, green and blue channels by a
 * factor, rounding each and capping it at 255 while keeping alpha unchanged. manipulateColor
 * returns one scaled color. CreateDifferentColorShade repeats the same arithmetic inline for
 * seventeen factors and logs each result as an Android color resource line.
 */
package helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Define multiple dark & light color shades
 */

public class ColorHelper {

    Context mContext;

    public ColorHelper(Context context)
    {
        mContext = context;
    }

    /**
     * A factor below 1 darkens and a factor above 1 lightens. For example, red 200 times 1.5
     * rounds to 300 and is capped to 255.
     */
    public static int manipulateColor(int color,float factor)
    {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }

    public void CreateDifferentColorShade(String HexCode,String colorName)
    {
        List<Float> listFactors = new ArrayList<>();
        listFactors.add((float) 2.0);
        listFactors.add((float) 4.0);
        listFactors.add((float) 7.0);
        listFactors.add((float) 20.0);
        listFactors.add((float) 35.0);
        listFactors.add((float) 50.0);
        listFactors.add((float) 70.0);
        listFactors.add((float) 95.0);
        listFactors.add((float) 110.0);
        listFactors.add((float) 120.0);

        float factor = 0.6f;
        // A leading # is stripped before base-16 parsing. A six-digit code leaves alpha at zero,
        // which does not matter because only the low 24 bits are printed.
        int colorCode = Integer.parseInt(HexCode.replaceFirst("^#", ""), 16);
        int hit = 0;
        // Indices 16 down to 11 use 0.65 up to 0.90 in steps of 0.05. Index 10 is the original
        // color. Indices 9 to 0 take the ten list factors in order, ending with 120 at index 0.
        for (int i = 16 ; i >= 0 ; i--)
        {
            if (i > 10)
            {
                factor = (float) (factor + 0.05);
            } else if (i == 10) {
                factor = 1.0f;
            } else {
                factor = listFactors.get(hit);
                hit++;
            }

            int a = Color.alpha(colorCode);
            int r = Math.round(Color.red(colorCode) * factor);
            int g = Math.round(Color.green(colorCode) * factor);
            int b = Math.round(Color.blue(colorCode) * factor);
            int finalColor = Color.argb(a,
                    Math.min(r, 255),
                    Math.min(g, 255),
                    Math.min(b, 255));
            // Masking off alpha keeps the output at exactly six hex digits, for example #FF8000.
            String mHexCode = String.format("#%06X", (0xFFFFFF & finalColor));
            Log.d(">>>>>","<color name=\""+colorName+i+"\">"+mHexCode+"</color>");
        }
    }
}
