/*
 * Stand-in for the device-risk library's TAS_RA_RISK_ASSESSMENT, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_RA_RISK_ASSESSMENT {

    private String recommendation;
    private int reason_id;
    private String reason;
    private int risk_score;
    private String resolution_id;

    void set(String recommendation, int reason_id, String reason, int risk_score, String resolution_id) {
        this.recommendation = recommendation;
        this.reason_id = reason_id;
        this.reason = reason;
        this.risk_score = risk_score;
        this.resolution_id = resolution_id;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public int getReason_id() {
        return reason_id;
    }

    public String getReason() {
        return reason;
    }

    public int getRisk_score() {
        return risk_score;
    }

    public String getResolution_id() {
        return resolution_id;
    }
}
