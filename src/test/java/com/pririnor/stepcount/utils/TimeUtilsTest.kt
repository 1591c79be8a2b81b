/*
 * Checks TimeUtils' calendar helpers and duration formatter under Robolectric. The epoch-second
 * methods get instants built with millis(...) and divided by 1000. The string methods get yyyyMMdd
 * dates and must give Chinese weekday names, Monday-to-Sunday week ranges, month labels and 时/分
 * durations.
 */
package com.pririnor.stepcount.utils

import com.pririnor.stepcount.report.millis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {
  /**
   * The hour defaults to noon, so a date-only call lands far from either midnight edge.
   */
  private fun s(y: Int, m: Int, d: Int, h: Int = 12) = millis(y, m, d, h) / 1000

  @Test
  fun daysAndWeeks() {
    // Hour 23 plus 3599 s is 23:59:59, the last second of 10 March, so both ends of that day must
    // match.
    assertTrue(TimeUtils.checkSameDay(s(2024, 3, 10, 0), s(2024, 3, 10, 23) + 3599))
    // One second later is midnight on the 11th, so the same-day check must fail.
    assertFalse(TimeUtils.checkSameDay(s(2024, 3, 10, 23) + 3599, s(2024, 3, 11, 0)))
    // 0 = Sunday … 6 = Saturday, the reminder's day numbers.
    assertEquals(listOf(0, 1, 6), listOf(10, 11, 16).map { TimeUtils.getWeekIndex(s(2024, 3, it)) })
    assertEquals(listOf("周日", "周一"), listOf("20240310", "20240311").map { TimeUtils.getWeekTime(it) })
    // Weeks run Monday..Sunday: a Sunday goes with the Monday before, also across a year.
    assertEquals("2024年3月4日-3月10日", TimeUtils.getThisWeekDate("20240310"))
    assertEquals("2024年3月4日-3月10日", TimeUtils.getThisWeekDate("20240304"))
    assertEquals("2024年3月11日-3月17日", TimeUtils.getThisWeekDate("20240311"))
    assertEquals("2023年12月25日-12月31日", TimeUtils.getThisWeekDate("20231231"))
    assertEquals("2024年1月1日-1月7日", TimeUtils.getThisWeekDate("20240101"))
    assertEquals("2024年2月", TimeUtils.getThisMonthDate("20240229"))
  }

  @Test
  fun durationsInHoursAndMinutes() {
    assertEquals("1时2分", TimeUtils.getHHMMbyMS(3725000))
    // 59,999 ms is one millisecond short of a minute and gives 0分, so minutes are cut off, not
    // rounded; likewise 3,725,000 ms (1 h 2 min 5 s) drops its 5 s.
    assertEquals("0时0分", TimeUtils.getHHMMbyMS(59999))
  }
}
