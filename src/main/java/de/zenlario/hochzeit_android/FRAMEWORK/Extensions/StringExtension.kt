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

/**
 * Compares dotted versions part by part as numbers, so "10.0" is above "9.0" and "2.0" below
 * "2.1"; a missing or non-numeric part reads as 0.
 */
fun String.compareVersionTo(other: String): Int {
    val parts = split(".").map { it.toIntOrNull() ?: 0 }
    val otherParts = other.split(".").map { it.toIntOrNull() ?: 0 }
    return (0 until maxOf(parts.size, otherParts.size))
            .map { parts.getOrElse(it) { 0 }.compareTo(otherParts.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
}
