/*
 * Draws a grade of 0 to 99 as two digit images in an inflated layout, one for the tens and one for
 * the ones. Three static maps, shared by every instance, tie each digit 0–9 to a drawable in one
 * of three styles. updateNumber picks the map for the requested style, clamps the number, splits
 * it into digits and sets both images, hiding the tens image when the tens digit is zero. The
 * constructor shows 0 in the default style right after inflation.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.chat.message.R;

import java.util.HashMap;

/**
 * Description:显示积分的view
 */
public class GradeNumberView extends LinearLayout {

    /**
     * Style codes for updateNumber; an unrecognized code falls back to ORIGIN.
     */
    public static final int ORIGIN = 0;
    public static final int YELLOW = 1;
    public static final int GREY = 2;
    private ImageView grade_tens;
    private ImageView grade_bits;
    /**
     * Keys are exactly the digits 0 to 9, filled once in the static block. updateNumber looks each
     * digit up in one of these maps, so every digit it can produce has an entry.
     */
    public static HashMap<Integer, Integer> originNumber = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> yelloNumber = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> greyNumber = new HashMap<Integer, Integer>();

    static {
        originNumber.put(0, R.drawable.ic_red_envelope_grab_num_0);
        originNumber.put(1, R.drawable.ic_red_envelope_grab_num_1);
        originNumber.put(2, R.drawable.ic_red_envelope_grab_num_2);
        originNumber.put(3, R.drawable.ic_red_envelope_grab_num_3);
        originNumber.put(4, R.drawable.ic_red_envelope_grab_num_4);
        originNumber.put(5, R.drawable.ic_red_envelope_grab_num_5);
        originNumber.put(6, R.drawable.ic_red_envelope_grab_num_6);
        originNumber.put(7, R.drawable.ic_red_envelope_grab_num_7);
        originNumber.put(8, R.drawable.ic_red_envelope_grab_num_8);
        originNumber.put(9, R.drawable.ic_red_envelope_grab_num_9);
        yelloNumber.put(0, R.drawable.ic_red_envelope_num_0);
        yelloNumber.put(1, R.drawable.ic_red_envelope_num_1);
        yelloNumber.put(2, R.drawable.ic_red_envelope_num_2);
        yelloNumber.put(3, R.drawable.ic_red_envelope_num_3);
        yelloNumber.put(4, R.drawable.ic_red_envelope_num_4);
        yelloNumber.put(5, R.drawable.ic_red_envelope_num_5);
        yelloNumber.put(6, R.drawable.ic_red_envelope_num_6);
        yelloNumber.put(7, R.drawable.ic_red_envelope_num_7);
        yelloNumber.put(8, R.drawable.ic_red_envelope_num_8);
        yelloNumber.put(9, R.drawable.ic_red_envelope_num_9);

        greyNumber.put(0, R.drawable.ic_red_envelope_grey_num_0);
        greyNumber.put(1, R.drawable.ic_red_envelope_grey_num_1);
        greyNumber.put(2, R.drawable.ic_red_envelope_grey_num_2);
        greyNumber.put(3, R.drawable.ic_red_envelope_grey_num_3);
        greyNumber.put(4, R.drawable.ic_red_envelope_grey_num_4);
        greyNumber.put(5, R.drawable.ic_red_envelope_grey_num_5);
        greyNumber.put(6, R.drawable.ic_red_envelope_grey_num_6);
        greyNumber.put(7, R.drawable.ic_red_envelope_grey_num_7);
        greyNumber.put(8, R.drawable.ic_red_envelope_grey_num_8);
        greyNumber.put(9, R.drawable.ic_red_envelope_grey_num_9);
    }
    /**
     * The map chosen by the latest updateNumber call. It is assigned before any lookup, so it is
     * never read while null.
     */
    private HashMap<Integer, Integer> numberMap;

    public GradeNumberView(Context context) {
        this(context, null);
    }

    public GradeNumberView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public GradeNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_grade_number, this, true);
        grade_tens = (ImageView) view.findViewById(R.id.grade_tens);
        grade_bits = (ImageView) view.findViewById(R.id.grade_bits);
        updateNumber(0, 0);
    }

    private void setNumberMap(int type){
        switch (type){
            case ORIGIN:
                // default shares the ORIGIN branch, so an unknown type such as 7 uses the normal
                // digits.
                default:
                    numberMap = originNumber;
                    break;
            case YELLOW:
                    numberMap = yelloNumber;
                    break;
            case GREY:
                    numberMap = greyNumber;
                    break;

        }
    }

    /**
     * 根据积分更新view，数字不能超过2个,
     * @param number
     */
    public void updateNumber(int number, int type){
        setNumberMap(type);
        // Clamping comes before splitting, so two digits always suffice: 150 becomes 99 and splits
        // into [9, 9].
        int[] numbers = calNumArray(checkNumber(number));
        // A zero tens digit hides the tens image, so 5 shows a single 5 while 50 shows both
        // digits; a grade of 0 still shows one 0.
        if (0 == numbers[1]){
            grade_tens.setVisibility(View.GONE);
        } else {
            grade_tens.setVisibility(View.VISIBLE);
        }
        grade_bits.setImageResource(numberMap.get(numbers[0]));
        // The tens image is set even when hidden, so it already holds the current digit whenever
        // it becomes visible.
        grade_tens.setImageResource(numberMap.get(numbers[1]));
    }
    /**
     * 将整形数字numberOfProgress拆分为个位和十位
     *
     * @param numberOfProgress
     *            数字
     * @return 每一位的数字按从低位到高位存入int型数组中
     */
    private int[] calNumArray(int numberOfProgress) {
        // Index 0 holds the ones digit and index 1 the tens. For 47, the first pass stores 47 % 10
        // = 7 and leaves 4, and the second stores 4 and leaves 0, giving [7, 4].
        int[] progressByDigits = new int[2];
        for (int i = 0; i < progressByDigits.length; i++) {
            progressByDigits[i] = numberOfProgress % 10;
            numberOfProgress = numberOfProgress /10;
        }
        return progressByDigits;
    }

    /**
     * 检查输入的数字，限制在0到99之间
     * @param number
     */
    private int checkNumber(int number){
        // Anything at or above 99 becomes 99 and anything at or below 0 becomes 0, so negative
        // grades show 0.
        if (number >= 99 ){
            number = 99;
        }
        if (number <= 0 ){
            number = 0;
        }
        return number;
    }
}
