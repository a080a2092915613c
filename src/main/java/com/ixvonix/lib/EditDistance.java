/*
 * Computes a token-level edit distance between a source and a target token array and recovers an
 * alignment from it. The constructor allocates the distance and direction tables and fills their
 * first row and column, computeDistance fills the rest, and traceAlignment walks the direction
 * table backwards, so computeDistance must run before traceAlignment. A source token counts as
 * matching a target token when it is a prefix of it, so partly typed words align at zero cost.
 * Token is a view over a shared char array given by start and end offsets, and EditStep records
 * the operation chosen for one target token.
 */
package com.ixvonix.lib;

import java.lang.reflect.Array;

public class EditDistance {
    // Operation types.
    /**
     * operation: delete one char/token from the source list to match the target list.
     *
     * <pre>
     * example :
     *  A -&gt; A.
     *  B -&gt; A.
     *  B is delete
     * </pre>
     */
    public final static int OP_DELETE = 0;

    /**
     * operation: insert one char/token info the source list to match the target list.
     *
     * <pre>
     * example :
     * A -&gt; A.
     *   -&gt; B.
     *  insert B
     * </pre>
     */
    public static final int OP_INSERT = 1;

    /**
     * operation: replace one char/token info the source list to match the target list.
     *
     * <pre>
     * example :
     * A -&gt; A
     * B -&gt; C
     * B replace to C
     * </pre>
     */
    public static final int OP_REPLACE = 2;

    /**
     * operation: match one char/token info the source list to match the target list.
     *
     * <pre>
     * example :
     * A -&gt; A
     * </pre>
     */
    public static final int OP_MATCH = 3;

    /**
     * tokens to be aligned.
     */
    private final Token[] sourceTokens, targetTokens;

    /**
     * the array of operation types for alignment.
     */
    private final int[][] directions;

    /**
     * the minimal distance table.
     */
    private final int[][] distances;

    /**
     * Create the edit distance class for the given source tokens and target tokens.
     *
     * @param source source tokens
     * @param target target tokens.
     */
    public EditDistance(final Token[] source, final Token[] target) {
        final int sourceLen = source.length;
        final int targetLen = target.length;
        // Both tables get one extra row and column so that index 0 stands for an empty prefix;
        // d[i][j] is the cost of turning the first i source tokens into the first j target tokens.
        final int[][] d = new int[sourceLen + 1][targetLen + 1];
        final int[][] path = new int[sourceLen + 1][targetLen + 1];

        // initialize them.
        path[0][0] = OP_MATCH;
        d[0][0] = 0;

        final int[] ints = path[0];
        final int lenTarget = target.length;
        // Row 0: reaching j target tokens from no source tokens takes j inserts, e.g. d[0][3] = 3.
        for (int i = 1; i <= lenTarget; i++) {
            ints[i] = OP_INSERT;
            d[0][i] = i;
        }
        int lenSource = source.length;
        // Column 0: i source tokens reduce to nothing by i deletes; traceAlignment falls back on
        // these border cells once one side is used up.
        for (int i = 1; i <= lenSource; i++) {
            path[i][0] = OP_DELETE;
            d[i][0] = i;
        }

        // Interior cells stay 0 until computeDistance runs, and 0 equals OP_DELETE, so tracing
        // before computing walks up to row 0 and yields only insert steps.
        directions = path;
        distances = d;

        sourceTokens = source;
        targetTokens = target;
    }

    /**
     * Compute the distance, which will build two internal tables - directions and distances.
     *
     * @return the edit distance.
     */
    public int computeDistance() {
        Token[] source = this.sourceTokens;
        Token[] target = this.targetTokens;
        int targetLen = target.length;
        int sourceLen = source.length;
        int altLen, op;

        int[][] d = this.distances;
        int[][] path = this.directions;

        // Fills the table row by row; each cell reads only the cells above, to the left and
        // diagonally above-left, which are already final, so running it again gives the same
        // values.
        for (int t = 1; t <= sourceLen; t++) {
            Token tt = source[t - 1];
            for (int j = 1; j <= targetLen; j++) {
                // Matching is by prefix, not equality: source "ap" against target "apple" counts
                // as no change.
                boolean change = !tt.prefixOf(target[j - 1]);
                // Ties go to delete, then insert, then the diagonal, because each later option
                // replaces the current one only when strictly cheaper.
                altLen = d[t - 1][j] + 1; // up/delete
                op = OP_DELETE;
                int altLenT = d[t][j - 1] + 1;  // left/insert
                if (altLenT < altLen) {
                    altLen = altLenT;
                    op = OP_INSERT;
                }
                // For source "ap" and target "apple" as the first tokens: delete and insert both
                // give 2, the diagonal gives 0, so the cell becomes 0 with OP_MATCH.
                altLenT = d[t - 1][j - 1] + (change ? 1 : 0);
                if (altLenT < altLen) {
                    altLen = altLenT;
                    op = change ? OP_REPLACE : OP_MATCH;
                }
                d[t][j] = altLen;
                path[t][j] = op;
            }
        }
        // The bottom-right cell covers both full arrays.
        return d[sourceLen][targetLen];
    }

    /**
     * This method finds a good alignment, mapping for each target token
     * the best suited corresponding source token.
     *
     * @return the edit steps (see the OP_ constants above) that define the alignment of the target
     * tokens
     */
    public EditStep[] traceAlignment() {
        final int targetLen = targetTokens.length;
        // Exactly one step is produced per target token, stored at that token's index; source
        // tokens skipped by deletes get no entry.
        EditStep[] operation = new EditStep[targetLen];
        int j = targetLen;
        int i = sourceTokens.length;
        int[][] alignment = this.directions;

        // Walks back from the bottom-right cell until every target token is placed; i may still be
        // above 0 when the loop ends, so leading source tokens can go unrecorded.
        while (j > 0) {
            int op = alignment[i][j];
            switch (op) {
                case OP_DELETE:
                    // A delete consumes a source token without recording anything.
                    i--;
                    break;
                case OP_MATCH:
                case OP_REPLACE:
                    j--;
                    i--;
                    // i has already been decremented, so the position is the 0-based index of the
                    // source token paired with target token j.
                    operation[j] = new EditStep(op, i);
                    break;
                case OP_INSERT:
                    j--;
                    // For an insert the position is the number of source tokens still ahead of
                    // this point, not a paired token.
                    operation[j] = new EditStep(op, i);
                    break;
            }
        }
        return operation;
    }

    /**
     * This class represents a single token in the source and target strings.
     */
    public static final class Token implements CharSequence {
        /**
         * starting position of this token.
         */
        public final int start;
        /**
         * ending position of this token.
         */
        public final int end;
        /**
         * the characters stored in this token.
         */
        private final char[] chars;

        /**
         * Create a token with the provided char array, start pos and end pos.
         *
         * @param chars the char array store the token
         * @param start start position of this token
         * @param end   end position of this token. The end pos will not be included in this token.
         */
        public Token(char[] chars, int start, int end) {
            // The array is stored, not copied, so offsets refer into the caller's buffer and later
            // changes to it show through the token.
            this.chars = chars;
            this.start = start;
            this.end = end;
        }

        /**
         * Get token length.
         *
         * @return  token length
         */
        @Override
        public int length() {
            // end is exclusive, so a token over offsets 4 to 8 has length 4.
            return end - start;
        }

        /**
         * Get token as String.
         *
         * @return a string represents this token.
         */
        @Override
        public String toString() {
            return substring(0, length());
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Arguments are relative to the token; they are shifted by this.start into the shared
            // array, and end - start chars are taken.
            return new String(chars, start + this.start, end - start);
        }

        /**
         * Indicates whether the text represented by this token begins the given token's text.
         *
         * @param text the text needs to be compared.
         *
         * @return true if this token is a prefix of the given text.
         */
        public boolean prefixOf(final Token text) {
            final int len = length();
            // A longer token can never be a prefix; this check also keeps the loop inside the
            // other token's bounds.
            if (len > text.length()) return false;
            int i = start, j = text.start;
            final char[] ichars = chars;
            final char[] jchars = text.chars;

            // Compares chars exactly with no case folding, so any case normalization has to happen
            // before tokenizing.
            for (int k = 0; k < len; k++)
                if (ichars[i + k] != jchars[j + k])
                    return false;
            return true;
        }

        /**
         * Get the char at given index in this string.
         *
         * @param index the char's index
         * @return  the char at given index in this token
         */
        @Override
        public char charAt(int index) {
            // The index is relative to the token and is not checked against end.
            return chars[index + start];
        }

        /**
         * Get the String beginning at the given position.
         *
         * <p>Note: the start here is relative to this token, not the position in the
         * original string. The returned string always has this token's length.</p>
         *
         * @param start start position
         * @param end   not used.
         * @return  sub string.
         */
        public String substring(int start, int end) {
            final int begin = start + this.start;
            return new String(chars, begin, length());
        }
    }

    /**
     * Define the edit operation type at the given position during the align process.
     */
    public static final class EditStep {

        /**
         * operation type.
         */
        private final int operation;

        /**
         * the corresponding source token position.
         */
        private final int position;

        /**
         * Create the edit step with given operation type and position.
         *
         * @param operation operation type
         * @param position the corresponding source token position.
         */
        public EditStep(int operation, int position) {
            this.operation = operation;
            this.position = position;
        }

        /**
         * @return the operation
         */
        public int getOperation() {
            return operation;
        }

        /**
         * @return the corresponding source token position
         */
        public int getPosition() {
            return position;
        }
    }

}
