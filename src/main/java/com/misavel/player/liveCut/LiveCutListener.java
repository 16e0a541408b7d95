/*
 * Listener interface for image URL polling: changed, failed or unchanged results.
 */
package com.misavel.player.liveCut;

import org.json.JSONObject;

public interface LiveCutListener {
    void urlsChange(JSONObject imgOld, JSONObject imgNew);

    void urlsError(JSONObject imgOld, JSONObject imgNew);

    void urlsNoChange(JSONObject imgOld, JSONObject imgNew);
}
