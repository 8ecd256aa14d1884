package com.cleversolutions.ads

/** What is known of a shown ad: its network, price and how accurate that price is (0 estimated, 1 bid, 2 undisclosed). */
interface AdStatusHandler : AdStatus {
    fun getNetwork(): String
    fun getPrice(): Double
    fun getPriceAccuracy(): Int
}
