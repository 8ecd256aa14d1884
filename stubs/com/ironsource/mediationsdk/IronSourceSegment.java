// Stand-in for the IronSource SDK: a user segment, whose values this stand-in does not keep; not the real one.
package com.ironsource.mediationsdk;

public class IronSourceSegment {
    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }
}
