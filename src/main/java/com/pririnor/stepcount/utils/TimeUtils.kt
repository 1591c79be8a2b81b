package com.pririnor.stepcount.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Times are in seconds since the epoch; day keys are "yyyyMMdd" strings. Weeks run Monday to
 * Sunday, like the week chart's columns.
 */
object TimeUtils {

  private val WEEK_NAMES = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

  private fun format(pattern: String, seconds: Long): String =
    SimpleDateFormat(pattern, Locale.US).format(seconds * 1000)

  private fun calendarOf(seconds: Long): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = seconds * 1000
    return calendar
  }

  private fun calendarOf(yyyyMMdd: String): Calendar {
    val calendar = Calendar.getInstance()
    // parse throws on text that is not in yyyyMMdd form, and !! turns a null result into an
    // exception.
    calendar.time = SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyyMMdd)!!
    return calendar
  }

  /** "20240305" */
  fun getYYMMDD(seconds: Long): String = format("yyyyMMdd", seconds)

  /** "2024年3月5日" */
  fun getYMD(seconds: Long): String = format("yyyy年M月d日", seconds)

  /** "3月5日", the same form as the day report's stored labels */
  fun getDateTime(seconds: Long): String = format("M月d日", seconds)

  /** Hour of the day now, 0-23. */
  fun getCurHour(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

  /**
   * This compares calendar days in the default time zone, not 86400-second spans, so 23:59 and
   * 00:01 of the next day differ.
   */
  fun checkSameDay(seconds1: Long, seconds2: Long): Boolean = getYYMMDD(seconds1) == getYYMMDD(seconds2)

  /** Whole hours and minutes, e.g. 3725000 gives "1时2分". */
  fun getHHMMbyMS(ms: Long): String {
    // The leftover under a minute is dropped, so 59999 ms gives "0时0分".
    val minutes = ms / (60 * 1000)
    return "${minutes / 60}时${minutes % 60}分"
  }

  /** 0 for Sunday, 1 for Monday … 6 for Saturday. */
  fun getWeekIndex(seconds: Long): Int = calendarOf(seconds).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

  /** "周一" … "周日" for a "yyyyMMdd" day. */
  fun getWeekTime(yyyyMMdd: String): String =
    WEEK_NAMES[calendarOf(yyyyMMdd).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]

  /**
   * The Monday-to-Sunday week holding the "yyyyMMdd" day, e.g. "2024年3月4日-3月10日"; every day of
   * a week gives the same text, so it also serves as the week's key.
   */
  fun getThisWeekDate(yyyyMMdd: String): String {
    val calendar = calendarOf(yyyyMMdd)
    // Adding 7 keeps the result from going negative. Sunday (1) gives (1 - 2 + 7) % 7 = 6 days
    // back to Monday.
    val daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
    calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday)
    val monday = SimpleDateFormat("yyyy年M月d日", Locale.US).format(calendar.time)
    // Monday plus 6 days is Sunday, and add rolls over into the next month or year.
    calendar.add(Calendar.DAY_OF_MONTH, 6)
    // The Sunday part has no year, so a week spanning New Year reads e.g. "2024年12月30日-1月5日".
    val sunday = SimpleDateFormat("M月d日", Locale.US).format(calendar.time)
    return "$monday-$sunday"
  }

  /** The month holding the "yyyyMMdd" day, e.g. "2024年3月". */
  fun getThisMonthDate(yyyyMMdd: String): String =
    SimpleDateFormat("yyyy年M月", Locale.US).format(calendarOf(yyyyMMdd).time)

  /** True once the time of day now has reached hour:minute. */
  fun checkCurTimeIsOverHHmm(hour: Int, minute: Int): Boolean {
    val now = Calendar.getInstance()
    // Both sides are minutes since midnight: 8:30 is 510.
    return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= hour * 60 + minute
  }
}
