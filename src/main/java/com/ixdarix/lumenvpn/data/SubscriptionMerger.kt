package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Сливает серверный sing-box JSON (ответ подписки) с outbound-нодами xray.
 *
 * Контракт:
 * - Серверный конфиг всегда главный. Ничего не перезаписывается:
 *   добавляются только outbound-ноды, отсутствующие в основном конфиге.
 * - Дубли определяются по тегу и по fingerprint: нода, уже имеющаяся
 *   в основном конфиге, попадёт в итоговый конфиг ровно один раз — серверная версия.
 * - Сервисные outbound'ы основного конфига (dns/direct/block/bypass/selector/urltest)
 *   в сравнении по fingerprint не участвуют.
 * - Новые ноды добавляются в каждый существующий selector, чтобы их можно было
 *   выбирать наравне с серверными.
 */
object SubscriptionMerger {

    /**
     * Lenient parsing accepts loosely formatted subscription bodies; unknown keys are ignored.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** Типы сервисных outbound'ов, не участвующие в сравнении по fingerprint. */
    private val utilityTypes = setOf("selector", "urltest", "direct", "dns", "block", "bypass")

    fun mergeSingboxWithXray(
        singboxBody: String,
        xrayOutbounds: List<JsonObject>
    ): String {
        // With no xray nodes the server body is returned as is, byte for byte.
        if (xrayOutbounds.isEmpty()) return singboxBody

        // A parse failure or a non-object root returns the server body unchanged.
        val singboxRoot = runCatching {
            json.parseToJsonElement(singboxBody.trim()).jsonObject
        }.getOrNull() ?: return singboxBody

        // Without an outbounds array there is nothing to merge into.
        val outbounds = singboxRoot["outbounds"]?.jsonArray ?: return singboxBody
        val existingTags = outbounds.mapNotNull {
            // Every outbounds element must be a JSON object, or this throws out of the function.
            it.jsonObject["tag"]?.jsonPrimitive?.content
        }.toSet()

        val existingFingerprints = outbounds.mapNotNull {
            val type = it.jsonObject["type"]?.jsonPrimitive?.content
            // Utility outbounds are left out so that they never count as duplicates of xray nodes.
            if (type in utilityTypes) null else XrayOutboundConverter.outboundFingerprint(it.jsonObject)
        }.toSet()

        val newOutbounds = xrayOutbounds.filter { outbound ->
            val tag = outbound["tag"]?.jsonPrimitive?.content
            // A node is added only if it has a tag and matches no server node by tag or
            // fingerprint.
            tag != null && tag !in existingTags && XrayOutboundConverter.outboundFingerprint(outbound) !in existingFingerprints
        }
        if (newOutbounds.isEmpty()) return singboxBody

        val newTags = newOutbounds.mapNotNull {
            it["tag"]?.jsonPrimitive?.content
        }

        val mergedRoot = buildJsonObject {
            singboxRoot.forEach { (key, value) ->
                when (key) {
                    "outbounds" -> put(
                        key,
                        buildJsonArray {
                            // Server outbounds keep their order, and new nodes are appended after
                            // them.
                            outbounds.forEach { existing ->
                                val obj = existing.jsonObject
                                val type = obj["type"]?.jsonPrimitive?.content
                                // Only selectors get the new tags; urltest groups keep their
                                // lists.
                                if (type == "selector") {
                                    add(patchSelector(obj, newTags))
                                } else {
                                    add(obj)
                                }
                            }
                            newOutbounds.forEach { add(it) }
                        }
                    )
                    else -> put(key, value)
                }
            }
        }
        // The output is compact JSON, so the server body's formatting is not kept.
        return json.encodeToString(JsonObject.serializer(), mergedRoot)
    }

    private fun patchSelector(
        selector: JsonObject,
        additionalTags: List<String>
    ): JsonObject {
        val list = selector["outbounds"]?.jsonArray ?: buildJsonArray { }
        val listTags = list.mapNotNull { it.jsonPrimitive.content }.toSet()
        // Tags already listed are not added twice: with ["a","b"] and new ["b","c"], the result is
        // ["a","b","c"].
        val missingTags = additionalTags.filterNot { it in listTags }

        // An unchanged selector is returned as the same object.
        if (missingTags.isEmpty()) return selector

        return buildJsonObject {
            selector.forEach { (key, value) ->
                when (key) {
                    "outbounds" -> put(
                        key,
                        buildJsonArray {
                            list.forEach { add(it) }
                            missingTags.forEach { add(JsonPrimitive(it)) }
                        }
                    )
                    else -> put(key, value)
                }
            }
        }
    }
}
