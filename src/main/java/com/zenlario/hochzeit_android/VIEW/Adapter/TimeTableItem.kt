/*
 * One timetable row: type 0 marks a header and type 1 a timed entry, and time defaults to empty.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

data class TimeTableItem(val type: Int, val content: String, val time: String = "")
