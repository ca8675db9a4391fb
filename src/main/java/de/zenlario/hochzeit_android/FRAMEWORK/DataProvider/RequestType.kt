/*
 * Request kinds a DataProviderContext names; the time table fetch uses scan.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.DataProvider

enum class RequestType {
    query,
    scan,
    load
}
