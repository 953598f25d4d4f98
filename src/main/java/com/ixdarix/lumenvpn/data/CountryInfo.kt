/*
 * Derives a country for a server tag and renders it. guessFromTag cleans and splits the tag, then
 * resolves the first meaningful token through the aliases or as a two-letter code. It returns a
 * Russian display name with that code, or a capitalized token with "XX" if neither matches.
 * flagEmoji turns a two-letter code into a pair of regional indicator symbols, and nameRu maps
 * codes to Russian names from a fixed table.
 */
package com.ixdarix.lumenvpn.data

import java.util.Locale

/**
 * Иконки = emoji флагов (unicode)
 * Регион (country) выводим из тега: alias -> двухбуквенный код -> XX
 */
object CountryInfo {

    private val namesRu = mapOf(
        "NL" to "Нидерланды",
        "BG" to "Болгария",
        "CZ" to "Чехия",
        "CY" to "Кипр",
        "HU" to "Венгрия",
        "FI" to "Финляндия",
        "DE" to "Германия",
        "US" to "США",
        "GB" to "Великобритания",
        "FR" to "Франция",
        "PL" to "Польша",
        "RO" to "Румыния",
        "SE" to "Швеция",
        "NO" to "Норвегия",
        "AT" to "Австрия",
        "CH" to "Швейцария",
        "IT" to "Италия",
        "ES" to "Испания",
        "TR" to "Турция",
        "UA" to "Украина",
        "KZ" to "Казахстан",
        "RU" to "Россия",
    )

    private val tagAliases = mapOf(
        "netherland" to "NL",
        "netherlands" to "NL",
        "nl" to "NL",
        "bg" to "BG",
        "bulgary" to "BG",
        "bulgaria" to "BG",
        "czech" to "CZ",
        "cyprus" to "CY",
        "hungary" to "HU",
        "fi" to "FI",
        "finland" to "FI",
        "germany" to "DE",
        "de" to "DE",
        "usa" to "US",
        "us" to "US",
    )

    private val ignoredTokens = setOf(
        "test", "demo", "vless", "hysteria", "hysteria2", "hy2",
        "trojan", "vmess", "new", "node", "server",
    )

    fun flagEmoji(code: String): String {
        if (code.length != 2) return "🌐"
        val cc = code.uppercase(Locale.ROOT)
        // Сдвиг от 'A' к региональному индикатору U+1F1E6
        val offset = 0x1F1E6 - 'A'.code
        return String(Character.toChars(cc[0].code + offset)) +
            String(Character.toChars(cc[1].code + offset))
    }

    fun guessFromTag(tag: String): Pair<String, String> {
        var t = tag.lowercase(Locale.ROOT).replace("→", "").trim()
        // Убираем технические префиксы
        val parts = t.split(Regex("[_\\-.\\s|]+")).filter { it.isNotBlank() && it !in ignoredTokens }
        // If every token was filtered out, the whole cleaned tag is kept instead.
        t = parts.firstOrNull() ?: t
        tagAliases[t]?.let { return nameRu(it) to it }
        // Any two-letter token counts as a code; codes missing from the name table get the code
        // itself as name.
        if (t.length == 2) {
            val cc = t.uppercase()
            return nameRu(cc) to cc
        }
        // Заглавная первая буква
        t = t.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        // For example "moscow" yields "Moscow" to "XX".
        return t to "XX"
    }

    fun nameRu(code: String): String =
        namesRu[code.uppercase()] ?: code.uppercase()
}
