/*
 * Checks VMDate's conversions between time strings and milliseconds, including the mm:ss form and
 * fractional seconds.
 */
package com.melvinor.lib_screen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VMDateTest {

    @Test
    public void timeStringsRoundTripThroughMilliseconds() {
        assertEquals(3723000, VMDate.fromTimeString("01:02:03"));
        assertEquals("01:02:03", VMDate.toTimeString(3723000));
        assertEquals(125000, VMDate.fromTimeString("02:05"));
        // Five seconds plus .500 gives 5500 ms.
        assertEquals(5500, VMDate.fromTimeString("0:00:05.500"));
        // "02:05" parses to 125000 ms and is written back with hours as 00:02:05.
        assertEquals("00:02:05", VMDate.toTimeString(VMDate.fromTimeString("02:05")));
    }
}
