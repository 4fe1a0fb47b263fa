package com.allara.viewutils.utils;

import java.text.Normalizer;

public class LevenshteinUtils {

    protected LevenshteinUtils() {
    }

    /**
     * <p>
     *
     * The Levenshtein distance or edit distance between two words is the
     * minimum number of single-character edits (insertions, deletions or substitutions) required to change one word into the other.
     * </p>
     *
     * @param src The first string.
     * @param dst The second string.
     * @return {@link Integer} number describing the distance between the two given strings.
     */
    public static int calculateFor(String src, String dst) {
        // Keeps one row of the edit table. costs[i] is the distance from the src prefix read so
        // far to the first i chars of dst.
        int[] costs = new int[dst.length() + 1];

        for (int i = 0; i < costs.length; i++)
            costs[i] = i;

        for (int j = 1; j <= src.length(); j++) {
            costs[0] = j;

            // nw keeps the previous row's diagonal value before costs[i] is overwritten.
            int nw = j - 1;
            for (int i = 1; i <= dst.length(); i++) {
                // Takes the minimum of deletion, insertion, and a substitution or match. For
                // example, "kitten" to "sitting" gives 3.
                int cj = Math.min(1 + Math.min(costs[i], costs[i - 1]), src.charAt(j - 1) == dst.charAt(i - 1) ? nw : nw + 1);
                nw = costs[i];
                costs[i] = cj;
            }
        }
        return costs[dst.length()];
    }

    /**
     * Divides the calculated distance by the target length and adds 0.75 when the target does not contain the source.
     *
     * @param src compared from
     * @param dst compared to
     * @return float
     */
    public static float getDistanceAltered(String src, String dst) {
        int total = dst.length();
        // An empty dst divides by zero: the result is NaN when src is also empty, otherwise
        // Infinity. Example: "cat" to "cart" is 1/4 = 0.25, plus 0.75 because "cart" lacks "cat".
        float distance = ((float) calculateFor(src, dst)) / total;

        if (!dst.contains(src)) {
            distance += 0.75F;
        }
        return distance;
    }

    /**
     * Strips accents and non-ASCII characters from a {@link String}, turning dashes and underscores into spaces.
     *
     * @param input input.
     * @return the output.
     */
    public static String flattenToAscii(String input) {
        StringBuilder output = new StringBuilder(input.length());

        // NFD splits an accented letter into its base letter and a combining mark. Dropping
        // everything above 0x7F then keeps the base, so "é" becomes "e", while letters with no
        // ASCII base vanish.
        for (char c : (Normalizer.isNormalized(input, Normalizer.Form.NFD) ? input : Normalizer.normalize(input, Normalizer.Form.NFD)).toCharArray()) {
            if (c <= '\u007F') {
                if (c == '-' || c == '_')
                    output.append(' ');
                else output.append(c);
            }
        }
        return output.toString();
    }
}
