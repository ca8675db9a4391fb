/*
 * Kinds of failure an MTask can carry in its error field.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.DataProvider

enum class MTaskDownloadError
{
    defaultError(),
    unexpectedError(),
    couldNotDownload(),
    noConnection(),
    sslError()
}
