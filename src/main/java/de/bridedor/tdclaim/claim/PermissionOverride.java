/*
 * Value a claim override gives a permission for one player or group.
 */
package de.bridedor.tdclaim.claim;

public enum PermissionOverride { ALLOW, DENY }
