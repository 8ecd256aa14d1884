package com.cleversolutions.ads

import android.location.Location

/** Targeting data of the user: [gender] 1 male, 2 female, other unknown; [age] 0 unknown. */
class DummyHolder {
    var age = 0
    var gender = 0
    var location: Location? = null
}
