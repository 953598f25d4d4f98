package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun String.json(): JsonObject = Json.parseToJsonElement(this).jsonObject

/** The node at [path] (names and indexes); a primitive is read as its content. */
internal fun JsonElement.node(vararg path: Any): JsonElement = path.fold(this) { node, key ->
    if (key is Int) node.jsonArray[key] else node.jsonObject[key as String] ?: error("no $key in $node")
}

internal fun JsonElement.at(vararg path: Any): String = node(*path).jsonPrimitive.content
