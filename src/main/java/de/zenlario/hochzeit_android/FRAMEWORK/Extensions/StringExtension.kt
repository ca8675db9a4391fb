package de.zenlario.hochzeit_android.FRAMEWORK.Extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Ignores the receiver date and always formats the current time on the 24-hour clock.
 */
fun Date.getCurrentTimeAsString(): String {
    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
    val currentDate = Calendar.getInstance().time
    val dateFormat = sdf.format(currentDate)
    return dateFormat
}
