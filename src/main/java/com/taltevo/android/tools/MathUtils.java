/*
 * Maps an id to an index into Constant.BACKGROUNDS and rounds floats to a scale.
 */
package com.taltevo.android.tools;

import com.taltevo.android.app.Constant;

import java.math.BigDecimal;

public class MathUtils {
    
    public static int getRandomBgColor(long id) {
        // Java's remainder keeps the sign of id, so a negative id gives a negative index.
        int index = (int) (id % Constant.BACKGROUNDS.length);
        return index;
    }
    
    public static float floatDigitsAfterPoint(float f, int scale){
        BigDecimal bigdecimal = new BigDecimal(f);
        // Rounds half up, so (1.25f, 1) gives 1.3.
        f = bigdecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }
    
}
