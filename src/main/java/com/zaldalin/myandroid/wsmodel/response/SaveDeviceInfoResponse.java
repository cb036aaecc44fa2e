/*
 * Response to saving device info; it adds nothing to the inherited error block.
 */
package com.zaldalin.myandroid.wsmodel.response;

public class SaveDeviceInfoResponse extends MasterResponse {
}
