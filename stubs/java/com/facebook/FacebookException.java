// Stand-in for the Facebook SDK's FacebookException (sign-in runs through Facebook's servers).
package com.facebook;

public class FacebookException extends RuntimeException {
}
