/*
 * Cleans up and reads one side's indicator codewords. Each codeword's value % 30 carries one piece
 * of symbol metadata, and which piece it is depends on its row number % 3, with 2 added to the row
 * number on the right side. detectDimension tallies these pieces, builds a SymbolMetadata from
 * element 0 of each tally and drops codewords that disagree. countCodewordsPerColumn runs
 * detectDimension, then removeDistantCodewords, then counts codewords per row number.
 * resetCodewordRows uses a known SymbolMetadata to drop codewords whose row numbers do not rise in
 * order across the side. All removals null entries in place in the array from getCodewords.
 */
package unnamed;

public final class CodewordSide extends CodewordSideBase {
    public final boolean isLeft;

    public CodewordSide(DetectionBounds imageRow, boolean isLeft) {
        super(imageRow);
        this.isLeft = isLeft;
    }

    /**
     * Refreshes row numbers, removes codewords inconsistent with metadata, then scans the side's
     * span. A codeword is kept if it repeats the last kept row, follows it by exactly 1, or jumps
     * ahead with no other codeword in the checkedRange slots just before it.
     */
    public void resetCodewordRows(SymbolMetadata metadata) {
        Codeword[] codewords = this.getCodewords();
        this.clearRowEstimates();
        this.removeInconsistentCodewords(codewords, metadata);
        DetectionBounds imageRow = this.getBounds();

        // start and end points of this side in the image
        ImagePoint codewordCoverageBegin = this.isLeft ? imageRow.getLeftStart() : imageRow.getRightStart();
        ImagePoint codewordCoverageEnd = this.isLeft ? imageRow.getLeftEnd() : imageRow.getRightEnd();

        // The y coordinates of the side's start and end points become array indices; the loop
        // covers the begin index and stops just before the end index.
        int codewordCoverageBeginIdx = this.imageRowToCodewordIndex((int) codewordCoverageBegin.getY());
        int codewordCoverageEndIndex = this.imageRowToCodewordIndex((int) codewordCoverageEnd.getY());

        // Longest run of codewords sharing one row number, measured each time the next row follows
        // by 1; a larger value widens the area checked before a jump is accepted.
        int multiplier = 1;
        // Row number of the last accepted codeword; starting at -1 lets a first codeword on row 0
        // count as a step of 1.
        int previousCodeword = -1;

        int gapRunsLength = 0;
        for (int index = codewordCoverageBeginIdx;
                index < codewordCoverageEndIndex; ++index) {
            if (codewords[index] == null) { continue; }
            Codeword sideCodeword = codewords[index];
            int disparity = sideCodeword.getRowNumber() - previousCodeword;
            // Another codeword on the same row as the last accepted one only lengthens the current
            // run.
            if (disparity == 0) {
                ++gapRunsLength;
            }
            else {
                if (disparity == 1) {
                    multiplier = Math.max(multiplier, gapRunsLength);
                    previousCodeword = sideCodeword.getRowNumber();
                }
                // row number goes back, is out of range or jumps too far: drop the codeword
                else if (disparity < 0 || sideCodeword.getRowNumber() >= metadata
                        .getRowCount() || disparity > index) {
                    codewords[index] = null;
                    continue;
                }
                else {
                    int checkedRange;
                    // Example: with a longest run of 4 and a jump of 3 rows, checkedRange is (4 -
                    // 2) * 3 = 6 slots; with a run of 2 or less it is just the jump, 3.
                    if (multiplier > 2) {
                        checkedRange = (multiplier - 2) * disparity;
                    }
                    else {
                        checkedRange = disparity;
                    }
                    // When the range reaches back to index 0 or beyond, there are too few earlier
                    // slots to check, so the codeword is dropped outright.
                    boolean dualCandidate = checkedRange >= index;

                    // a codeword in the rows skipped over makes this one doubtful
                    for (int i = 1; i <= checkedRange && !dualCandidate; ++i) {
                        dualCandidate = codewords[index - i] != null;
                    }

                    if (dualCandidate) {
                        codewords[index] = null;
                        continue;
                    }

                    previousCodeword = sideCodeword.getRowNumber();
                }
                // Reached only after a step of 1 or an accepted jump, because dropped codewords
                // continue earlier; this codeword starts a new run.
                gapRunsLength = 1;
            }
        }
    }

    /**
     * Refreshes every row number in the side's span and nulls only codewords whose row number is
     * at or past metadata's row count. Unlike resetCodewordRows, it accepts backward steps and any
     * jump within range.
     */
    public final void removeDistantCodewords(SymbolMetadata metadata) {
        DetectionBounds imageRow = this.getBounds();

        ImagePoint codewordCoverageBegin = this.isLeft ? imageRow.getLeftStart() : imageRow.getRightStart();
        ImagePoint codewordCoverageEnd = this.isLeft ? imageRow.getLeftEnd() : imageRow.getRightEnd();
        int j = this.imageRowToCodewordIndex((int) codewordCoverageBegin.getY());
        int i = this.imageRowToCodewordIndex((int) codewordCoverageEnd.getY());
        Codeword[] codewords = this.getCodewords();
        int previousCodewordIterator = -1;


        int dualCount = 0;
        int biggestDisparity = 1;
        for (int diffCodeword = j; diffCodeword <
                i; ++diffCodeword) {
            if (codewords[diffCodeword] == null) { continue; }
            Codeword codeword = codewords[diffCodeword];
            codeword.updateRowNumber();
            int difference = codeword.getRowNumber() - previousCodewordIterator;
            if (difference == 0) {
                ++dualCount;
            }
            else {
                if (difference == 1) {
                    biggestDisparity = Math.max(biggestDisparity, dualCount);
                    previousCodewordIterator = codeword.getRowNumber();
                }
                else if (codeword.getRowNumber() >= metadata.getRowCount()) {
                    codewords[diffCodeword] = null;
                    continue;
                }
                else {
                    previousCodewordIterator = codeword.getRowNumber();
                }

                dualCount = 1;
            }
        }
    }

    /**
     * Refreshes each row number and sorts value % 30 into four tallies by (row number, plus 2 on
     * the right side) % 3. The tallies are the value * 3 + 1 one, the value / 3 and value % 3
     * pair, and the value + 1 one. Example: on the left side, row 3 with value 37 gives 3 % 3 = 0
     * and 37 % 30 = 7, so 7 * 3 + 1 = 22 goes to rows.
     */
    public SymbolMetadata detectDimension() {
        Codeword[] codewords = this.getCodewords();
        ValueTally columnAtRemainderZero = new ValueTally();
        ValueTally rows = new ValueTally();
        ValueTally columnAtRemainderTwo = new ValueTally();
        ValueTally columnAtRemainderOne = new ValueTally();

        for (Codeword codeword : codewords) {
            if (codeword != null) {
                codeword.updateRowNumber();
                int value = codeword.getValue() % 30;
                int cindex = codeword.getRowNumber();
                if (!this.isLeft) {
                    cindex += 2;
                }

                switch (cindex % 3) {
                case 0: {
                    rows.add(value * 3 + 1);
                    break;
                }
                case 1: {
                    columnAtRemainderOne.add(value / 3);
                    columnAtRemainderTwo.add(value % 3);
                    break;
                }
                case 2: {
                    columnAtRemainderZero.add(value + 1);
                    break;
                }
                }
            }
        }

        // Returns null unless every tally holds a value, the value + 1 tally is at least 1, and
        // the rows value plus the value % 3 value lies between 3 and 90.
        if (columnAtRemainderZero.getValues().length != 0 && rows.getValues().length != 0
                && columnAtRemainderTwo.getValues().length != 0
                && columnAtRemainderOne.getValues().length != 0
                && columnAtRemainderZero.getValues()[0] >= 1 && rows.getValues()[0] +
                columnAtRemainderTwo.getValues()[0] >= 3 && rows.getValues()[0] +
                columnAtRemainderTwo.getValues()[0] <= 90) {
            SymbolMetadata dimension = new SymbolMetadata(columnAtRemainderZero.getValues()[0],
                    rows.getValues()[0], columnAtRemainderTwo.getValues()[0], columnAtRemainderOne.getValues()[0]);
            // Codewords that disagree with the values just chosen are removed before returning, so
            // later passes only see matching ones.
            this.removeInconsistentCodewords(codewords, dimension);
            return dimension;
        }
        return null;
    }

    /**
     * Returns null when detectDimension finds no metadata. Otherwise returns, for each row number
     * below the detected row count, how many codewords survive both cleanup passes; for example,
     * three codewords on row 2 give counts[2] == 3.
     */
    public int[] countCodewordsPerColumn() {
        SymbolMetadata dimension = this.detectDimension();
        if (null == dimension) {
            return null;
        }

        this.removeDistantCodewords(dimension);

        int[] counts = new int[dimension.getRowCount()];
        Codeword[] codewords = this.getCodewords();

        for (Codeword codeword : codewords) {
            if (codeword != null) {
                int cindex = codeword.getRowNumber();
                // The bound check is still needed because removeDistantCodewords only scans the
                // side's span, so a codeword outside it can carry a row number past the array.
                if (cindex < counts.length) {
                    ++counts[cindex];
                }
            }
        }

        return counts;
    }

    public boolean isLeft() {
        return this.isLeft;
    }

    public final void clearRowEstimates() {
        for (Codeword codeword : this.getCodewords()) {
            if (codeword != null) {
                codeword.updateRowNumber();
            }
        }
    }

    @Override
    public String toString() {
        return "IsLeft: " + this.isLeft + "\n" + super.toString();
    }

    /**
     * Nulls each codeword whose row number exceeds metadata's row count, or whose value % 30 does
     * not give the metadata field chosen by the same row-number mapping that detectDimension uses.
     */
    public final void removeInconsistentCodewords(Codeword[] codewords, SymbolMetadata metadata) {
        for (int codeword = 0; codeword < codewords.length; ++codeword) {
            Codeword roww = codewords[codeword];
            int column;
            int row;
            if (codewords[codeword] != null) {
                int rowDifference = roww.getValue() % 30;
                column = roww.getRowNumber();
                if (column > metadata.getRowCount()) {
                    codewords[codeword] = null;
                    continue;
                }

                if (!this.isLeft) {
                    column += 2;
                }

                // Example: on the right side, row 4 becomes 6 and 6 % 3 = 0, so value % 30 of 7
                // must give 7 * 3 + 1 = 22 to equal the upper-part row count.
                switch (column % 3) {
                case 0: {
                    row = rowDifference * 3 + 1;
                    if (row != metadata.getRowCountUpperPart()) {
                        codewords[codeword] = null;
                    }
                    break;
                }
                case 1: {
                    row = rowDifference / 3;
                    int column2 = rowDifference % 3;
                    if (row != metadata.getErrorCorrectionLevel() || column2 !=
                            metadata.getRowCountLowerPart()) {
                        codewords[codeword] = null;
                    }
                    break;
                }
                case 2: {
                    row = rowDifference + 1;
                    if (row != metadata.getColumnCount()) {
                        codewords[codeword] = null;
                    }
                }
                }
            }
        }

    }
}
