package com.cleversolutions.internal

import com.cleversolutions.ads.AdSettings

/** Settings of the managers: the same [AdSettings] the app changes. */
interface MediationSettings : AdSettings
