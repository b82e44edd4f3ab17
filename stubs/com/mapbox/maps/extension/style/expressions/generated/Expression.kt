// Stand-in for the Mapbox Maps SDK (not served by the registries): style expressions, evaluated
// against a feature's properties where a layer filters with them.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonObject

class Expression internal constructor(
    private val operator: String,
    private val arguments: List<Expression> = emptyList(),
    private val value: Any? = null
) {
    internal fun evaluate(properties: JsonObject?): Any? = when (operator) {
        "literal" -> value
        "get" -> properties?.get(value as String)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let {
            if (it.isNumber) it.asDouble else if (it.isBoolean) it.asBoolean else it.asString
        }
        "has" -> properties?.has(arguments[0].evaluate(properties) as String) == true
        "to-number" -> arguments[0].evaluate(properties).let { (it as? Number)?.toDouble() ?: it?.toString()?.toDoubleOrNull() ?: 0.0 }
        ">=" -> number(0, properties) >= number(1, properties)
        "<" -> number(0, properties) < number(1, properties)
        "all" -> arguments.all { it.evaluate(properties) == true }
        else -> null
    }

    private fun number(index: Int, properties: JsonObject?) =
        (arguments[index].evaluate(properties) as? Number)?.toDouble() ?: Double.NaN

    companion object {
        /**
         * Evaluates to null in this stub, which has no concat case, unlike Mapbox, which joins its
         * inputs into one string.
         */
        fun concat(vararg expressions: Expression) = Expression("concat", expressions.toList())
        fun all(vararg expressions: Expression) = Expression("all", expressions.toList())
        fun has(key: Expression) = Expression("has", listOf(key))
        fun gte(left: Expression, right: Expression) = Expression(">=", listOf(left, right))
        fun lt(left: Expression, right: Expression) = Expression("<", listOf(left, right))
        fun toNumber(input: Expression) = Expression("to-number", listOf(input))
    }
}
