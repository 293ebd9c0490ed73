/* STAND-IN for Google+ Person (not rebuilt): a person's id and name. */
package com.google.android.gms.plus.model.people;

public class Person {
    private final String[] person;

    public Person(String[] idAndName) { person = idAndName; }
    public String getId() { return person[0]; }
    public String getDisplayName() { return person[1]; }
}
