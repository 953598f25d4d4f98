package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * ServerEnricher — обогащает список серверов:
 * - определяет страну и флаг по хосту/тегу
 * - проверяет пинг до сервера
 * - группирует по странам
 */
class ServerEnricher(
    private val geo: ServerGeoResolver = ServerGeoResolver(),
    private val pinger: ServerPinger = ServerPinger(),
) {

    /**
     * Обогащает серверы данными о стране.
     * Делает geo-lookup параллельно для всех серверов.
     */
    suspend fun enrichGeo(servers: List<ServerOption>): List<ServerOption> = coroutineScope {
        // Lookups run concurrently. awaitAll keeps input order, and one failure cancels the rest
        // and rethrows.
        servers.map { server ->
            async {
                val geoInfo = geo.resolve(server.host, server.displayName.ifBlank { server.sourceTag })
                server.copy(
                    country     = geoInfo.country,
                    countryCode = geoInfo.countryCode,
                    flag        = geoInfo.flag,
                )
            }
        }.awaitAll()
    }

    /**
     * Группирует серверы по стране; внутри сортирует по имени и протоколу,
     * группы — по минимальному пингу и названию страны.
     */
    fun groupByCountry(servers: List<ServerOption>): List<CountryGroup> {
        // Blank codes share the "XX" group, and a group takes its country and flag from its first
        // server. Groups without any ping sort last, with ties broken by country name.
        return servers
            .groupBy { it.countryCode.ifBlank { "XX" } }
            .map { (_, list) ->
                CountryGroup(
                    country     = list.first().country,
                    countryCode = list.first().countryCode,
                    flag        = list.first().flag,
                    servers     = list.sortedWith(
                        compareBy<ServerOption> { it.displayName.lowercase() }
                            .thenBy { it.protocolLabel }
                    ),
                    pingMs      = list.mapNotNull { it.pingMs }.minOrNull(),
                )
            }
            .sortedWith(
                compareBy<CountryGroup> { it.pingMs ?: Int.MAX_VALUE }
                    .thenBy { it.country }
            )
    }

    /**
     * Подставляет обновлённый сервер и перестраивает группы.
     */
    fun mergePing(
        countries: List<CountryGroup>,
        updated: ServerOption,
    ): List<CountryGroup> {
        val all = countries.flatMap { it.servers }
        // Every server with a matching serverId is replaced. If none matches, the update is
        // dropped. Regrouping can reorder countries after a ping change.
        val merged = all.map { if (it.serverId == updated.serverId) updated else it }
        return groupByCountry(merged)
    }

    /**
     * Пингует один сервер. Возвращает обновлённый объект.
     */
    suspend fun pingServer(server: ServerOption): ServerOption =
        server.copy(pingMs = pinger.ping(server))

    /**
     * Определяет страну сразу по имени или тегу, без запроса к резолверу.
     */
    fun quickGroup(servers: List<ServerOption>): List<CountryGroup> {
        // The country comes from the name, or the tag when the name is blank, with no resolver
        // call. The first element of the pair is the name and the second is the code.
        val enriched = servers.map { server ->
            val guess   = CountryInfo.guessFromTag(server.displayName.ifBlank { server.sourceTag })
            val flag    = CountryInfo.flagEmoji(guess.second)
            server.copy(country = guess.first, countryCode = guess.second, flag = flag)
        }
        return groupByCountry(enriched)
    }
}
