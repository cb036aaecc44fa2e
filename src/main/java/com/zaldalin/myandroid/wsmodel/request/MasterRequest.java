package com.zaldalin.myandroid.wsmodel.request;

/**
 * Base of the JSON requests sent to the server.
 */
public class MasterRequest {
}
