package com.cleversolutions.ads.mediation

/** An app-open ad of a network. */
interface MediationAppOpenAd
