/*
 * Flattens three bundles into the single parameter map an event is stored with.
 */
package com.alvarel.caterpillar.analytics

import android.os.Bundle

class EventTransformer {
    /**
     * The parameters an event is stored with: the default parameters, then the user properties, then
     * the event's own bundle, a later value winning over an earlier one of the same key.
     */
    fun transform(userProperties: Bundle, bundle: Bundle?, defaultParameters: Bundle): Map<String, Any> {
        val parameters = LinkedHashMap<String, Any>()
        // A null event bundle is skipped. A repeated key keeps its first position in the
        // LinkedHashMap but takes the later value.
        for (source in listOfNotNull(defaultParameters, userProperties, bundle)) {
            @Suppress("UNCHECKED_CAST")
            parameters.putAll(AnalyticsUtilsKt.toMap(source) as Map<String, Any>)
        }
        return parameters
    }

    object EventTransformerFactory {
        fun create() = EventTransformer()
    }
}
