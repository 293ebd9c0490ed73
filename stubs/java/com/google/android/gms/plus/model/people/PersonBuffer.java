/* STAND-IN for Google+ PersonBuffer (not rebuilt): a list of people. */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;

public class PersonBuffer extends ArrayList<Person> {
    public void release() { clear(); }
}
