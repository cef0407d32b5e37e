package com.quavivik.ralnotor.remote.http;

/**
 * The HTTP method of a request to the app's web API.
 */
public enum HttpRequestType {
    Get, Post
}
