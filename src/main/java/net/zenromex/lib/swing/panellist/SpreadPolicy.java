/*
 * Three spread modes whose constants each carry a settable end anchor; since enum constants are
 * single shared instances, a value set anywhere is seen by every user.
 */
package net.zenromex.lib.swing.panellist;

public enum SpreadPolicy {
    PILE, CONCATINATE, DISTRIBUTE;
    
    private Anchor distrobutionEndPoint;
    
    public Anchor getDistrobutionEndPoint() {
        return distrobutionEndPoint;
    }
    
    public void setDistrobutionEndPoint(Anchor distrobutionEndPoint) {
        this.distrobutionEndPoint = distrobutionEndPoint;
    }
}
