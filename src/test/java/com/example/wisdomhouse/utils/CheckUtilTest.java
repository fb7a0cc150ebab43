/*
 * Checks CheckUtil's phone checks against sample numbers, including ones a digit short or long,
 * with a letter or with a leading space.
 */
package com.example.wisdomhouse.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingOneThreeToNine() {
        assertTrue(CheckUtil.isMobileNO("13812345678"));
        assertTrue(CheckUtil.isMobileNO("19912345678"));
        // A second digit of 2 is outside the allowed 3 to 9.
        assertFalse(CheckUtil.isMobileNO("12812345678"));
        assertFalse(CheckUtil.isMobileNO("1381234567"));
        assertFalse(CheckUtil.isMobileNO("138123456789"));
        assertFalse(CheckUtil.isMobileNO("1381234567a"));
        // A leading space fails, so input is not trimmed before the check.
        assertFalse(CheckUtil.isMobileNO(" 13812345678"));
    }

    @Test
    public void callableNumbersIncludeLandlinesAndServiceLines() {
        assertTrue(CheckUtil.isTelephoneNO("13812345678"));
        assertTrue(CheckUtil.isTelephoneNO("0351-7654321"));
        assertTrue(CheckUtil.isTelephoneNO("4008123123"));
        assertFalse(CheckUtil.isTelephoneNO("12345"));
        assertFalse(CheckUtil.isTelephoneNO("tel:13812345678"));
    }
}
