// Stand-in for the IronSource SDK: a user segment, not the real one.
package com.ironsource.mediationsdk;

public class IronSourceSegment {
    private int age;
    private String gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
