/*
 * Four constants naming speed-test config and server requests and mobile and Wi-Fi network types.
 */
package app.speedtest;

public enum RequestType {
    SPEED_TEST_CONFIG,
    SPEED_TEST_SERVERS,
    NETWORK_TYPE_MOBILE,
    NETWORK_TYPE_WIFI,
}
