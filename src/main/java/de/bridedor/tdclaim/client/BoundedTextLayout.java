/*
 * Wraps text into at most a given number of lines, each no wider than a limit, using a width
 * function supplied by the caller. layout collapses whitespace and repeatedly takes the longest
 * prefix that fits, found by largestFittingPrefix. It then backs off to the last space before
 * cutting. If more lines result than allowed, it keeps the first ones and shortens the last with
 * appendEllipsis.
 */
package de.bridedor.tdclaim.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.ToIntFunction;

final class BoundedTextLayout {
    private static final String ELLIPSIS = "...";

    private BoundedTextLayout() {
    }

    /**
     * Non-positive limits give an empty list, while null or blank text gives a single empty line.
     */
    static List<String> layout(String text, int maxWidth, int maxLines, ToIntFunction<String> measure) {
        Objects.requireNonNull(measure, "measure");
        if (maxWidth <= 0 || maxLines <= 0) {
            return List.of();
        }
        // Collapsing whitespace runs to single spaces lets the space search below treat every word
        // gap alike.
        String remaining = text == null ? "" : text.strip().replaceAll("\\s+", " ");
        if (remaining.isEmpty()) {
            return List.of("");
        }
        List<String> lines = new ArrayList<>();
        while (!remaining.isEmpty()) {
            if (measure.applyAsInt(remaining) <= maxWidth) {
                lines.add(remaining);
                break;
            }
            int cut = largestFittingPrefix(remaining, maxWidth, measure);
            // Forcing at least one character keeps the loop advancing when even one character is
            // wider than maxWidth.
            if (cut <= 0) {
                cut = 1;
            }
            // The search starts at cut itself, so a space at the first character that did not fit
            // is accepted. Example: "hello world" with 7 characters fitting gives cut 7 and a
            // space at 5, so the line is "hello" and "world" remains.
            int wordBreak = remaining.lastIndexOf(' ', cut);
            if (wordBreak > 0) {
                cut = wordBreak;
            }
            String line = remaining.substring(0, cut).stripTrailing();
            if (line.isEmpty()) {
                line = remaining.substring(0, cut);
            }
            lines.add(line);
            remaining = remaining.substring(cut).stripLeading();
        }
        if (lines.size() <= maxLines) {
            return List.copyOf(lines);
        }
        // Lines past maxLines are dropped, and only the last kept line receives the ellipsis.
        List<String> visibleLines = new ArrayList<>(lines.subList(0, maxLines));
        int last = visibleLines.size() - 1;
        visibleLines.set(last, appendEllipsis(visibleLines.get(last), maxWidth, measure));
        return List.copyOf(visibleLines);
    }

    /**
     * Grows the prefix one character at a time and stops at the first one that is too wide, so it
     * assumes width never shrinks as text grows. It returns 0 when even the first character
     * overflows.
     */
    private static int largestFittingPrefix(String text, int maxWidth, ToIntFunction<String> measure) {
        int fittingLength = 0;
        for (int length = 1; length <= text.length(); length++) {
            if (measure.applyAsInt(text.substring(0, length)) <= maxWidth) {
                fittingLength = length;
            } else {
                break;
            }
        }
        return fittingLength;
    }

    /**
     * Drops trailing characters until text plus "..." fits. If no text fits, it returns as many
     * dots as fit, which may be none.
     */
    private static String appendEllipsis(String text, int maxWidth, ToIntFunction<String> measure) {
        String prefix = text.stripTrailing();
        while (!prefix.isEmpty() && measure.applyAsInt(prefix + ELLIPSIS) > maxWidth) {
            prefix = prefix.substring(0, prefix.length() - 1).stripTrailing();
        }
        if (prefix.isEmpty() && measure.applyAsInt(ELLIPSIS) > maxWidth) {
            int fittingLength = largestFittingPrefix(ELLIPSIS, maxWidth, measure);
            return ELLIPSIS.substring(0, fittingLength);
        }
        return prefix + ELLIPSIS;
    }
}
