/*
 * Carries either a result or an error; each one-argument constructor sets only its own field,
 * leaving completed false.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.DataProvider

class MTask<T> {
    var result: T? = null
    var error: MTaskDownloadError? = null
    var completed: Boolean = false

    constructor() : super() {

    }
    constructor(result: T) : this() {
        this.result = result
    }
    constructor(error: MTaskDownloadError) : this() {
        this.error = error
    }
}
