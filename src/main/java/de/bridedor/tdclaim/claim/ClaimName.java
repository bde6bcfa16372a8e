/*
 * Holds a claim's name as typed plus its lowercase form, which is used for case-insensitive
 * matching. The constructor rejects any pair where the two forms disagree.
 */
package de.bridedor.tdclaim.claim;

import java.util.Locale;
import java.util.Objects;

public record ClaimName(String display, String normalized) {
    public static final int MAX_LENGTH = 64;
    public ClaimName {
        Objects.requireNonNull(display, "display"); Objects.requireNonNull(normalized, "normalized");
        // of() trims before constructing, so only direct constructor calls with padded text fail
        // this check. Input that is all whitespace trims to empty and is rejected as blank.
        if (display.isBlank() || !display.equals(display.trim())) throw new IllegalArgumentException("Claim name must be non-blank and trimmed");
        if (display.length() > MAX_LENGTH) throw new IllegalArgumentException("Claim name may contain at most " + MAX_LENGTH + " characters");
        // Locale.ROOT keeps the lowercasing independent of the server locale; for example "Spawn"
        // must pair with "spawn".
        if (!normalized.equals(display.toLowerCase(Locale.ROOT))) throw new IllegalArgumentException("Normalized claim name does not match display name");
    }
    public static ClaimName of(String input) {
        Objects.requireNonNull(input, "input");
        var display = input.trim();
        return new ClaimName(display, display.toLowerCase(Locale.ROOT));
    }
}
