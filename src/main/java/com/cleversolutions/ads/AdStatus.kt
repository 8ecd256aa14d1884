package com.cleversolutions.ads

/** An ad unit or bid whose state changes are sent to [AdEventListener]s. */
interface AdStatus
