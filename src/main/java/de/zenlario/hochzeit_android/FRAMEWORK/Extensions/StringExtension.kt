package de.zenlario.hochzeit_android.FRAMEWORK.Extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Ignores the receiver date and always formats the current time; hh is the 12-hour clock with no
 * AM/PM marker, so 1 pm and 1 am print alike.
 */
fun Date.getCurrentTimeAsString(): String {
    val sdf = SimpleDateFormat("dd.MM.yyyy hh:mm:ss")
    val currentDate = Calendar.getInstance().time
    val dateFormat = sdf.format(currentDate)
    return dateFormat
}
