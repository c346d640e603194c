/*
 * Holds the time zone, which Gson writes under time_zone.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class GeoLog(@SerializedName("time_zone") val timeZone: String)
