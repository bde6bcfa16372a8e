/*
 * Lists the actions a claim can allow or deny, each with the public value a new claim starts with;
 * only SHOP_USE starts allowed.
 */
package de.bridedor.tdclaim.claim;

public enum ClaimPermission {
    SHOP_USE(true), BLOCK_BREAK(false), BLOCK_PLACE(false), BLOCK_USE(false), CONTAINER_USE(false),
    ITEM_DROP(false), HANGING_ENTITY_USE(false), ENTITY_USE(false), ENTITY_DAMAGE(false), PVP(false);
    private final boolean publicDefault;
    ClaimPermission(boolean publicDefault) { this.publicDefault = publicDefault; }
    public boolean publicDefault() { return publicDefault; }
}
