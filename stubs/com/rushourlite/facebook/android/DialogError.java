/*
 * Stand-in for the Facebook SDK's login dialog error; the login stand-in never fails.
 */
package com.rushourlite.facebook.android;

public class DialogError extends Exception {
}
