// Stand-in for the Mapbox Maps SDK (not served by the registries): the expression builders the
// code calls.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun get(key: String) = Expression("get", value = key)

fun literal(value: String) = Expression("literal", value = value)

fun literal(value: Long) = Expression("literal", value = value)
