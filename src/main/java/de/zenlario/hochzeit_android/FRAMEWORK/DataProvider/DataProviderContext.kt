/*
 * Describes one data request: the only constructor sets the result class and request type, while
 * keys, expressions, attribute values and limit stay null unless assigned afterwards.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.DataProvider

class DataProviderContext {
    var resultClass: Class<*>? = null
    var requestType: RequestType? = null
    var hashKey: String? = null
    var keyConditionExpression: String? = null
    var filterExpression: String? = null
    var projectionExpression: String? = null

    var expressionAttributeValues: HashMap<String, String>? = null
    var limit: Int? = null

    constructor(resultClass: Class<*>, requestType: RequestType) : super() {
        this.resultClass = resultClass
        this.requestType = requestType
    }
}
