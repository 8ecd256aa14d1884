// Stand-in for the myTarget SDK (not the real library): targeting values sent with a load.
package com.my.target.common;

public final class CustomParams {
    private int age;
    private int gender = -1;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
