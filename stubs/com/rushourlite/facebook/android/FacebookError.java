/*
 * Stand-in for the Facebook SDK's API error; the request stand-in never fails.
 */
package com.rushourlite.facebook.android;

public class FacebookError extends RuntimeException {
}
