package com.ralvoto.android;

/** One entry of the digit and pana tables: the number, the digit it sums to, and its kind. */
public class DigitType {
    private final String mDigit;
    private final String mSum;
    private final String mType;

    /**
     * All three are stored as passed, with nothing parsed or compared here.
     */
    public DigitType(String digit, String sum, String type) {
        mDigit = digit;
        mSum = sum;
        mType = type;
    }

    public String getmDigit() {
        return mDigit;
    }
}
