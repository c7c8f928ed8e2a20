// Stand-in for IronSource's ad placement.
package com.ironsource.mediationsdk.model;

/**
 * Id only; the SDK's placement also gives reward name and amount.
 */
public class Placement {
    private final String placementId;

    public Placement(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
