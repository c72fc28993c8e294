/*
 * Stand-in for an interface of the Firebase Realtime Database library (not served): the app only
 * creates empty implementations of it, so it declares no members.
 */
package com.google.firebase.database.d;

public interface a_2 {
}
