/*
 * Provides two static factories, each returning a new, empty anonymous implementation of the
 * d-package a_2 type; the variant that takes a Deferred provider ignores it.
 */
package com.google.firebase.database.c;

import com.google.firebase.inject.Deferred;

public abstract class a_2 implements com.google.firebase.database.d.a_2 {
    public static com.google.firebase.database.d.a_2 a() {
        return new com.google.firebase.database.d.a_2() {
        };
    }

    public static com.google.firebase.database.d.a_2 a(Deferred provider) {
        return new com.google.firebase.database.d.a_2()  {
        };
    }
}
