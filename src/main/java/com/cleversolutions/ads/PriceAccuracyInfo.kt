/*
 * A network's name with the price it reported and that price's accuracy.
 */
package com.cleversolutions.ads

interface PriceAccuracyInfo {
    val networkName: String
    val price: Double
    val priceAccuracy: Int
}
