/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrovik.network;

public class HttpClient {
}
