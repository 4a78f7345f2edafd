package com.pritatra.dreamlive;

/**
 * Attribute sets that custom widgets read with obtainStyledAttributes, each in ascending id order.
 */
public final class Styleables {

    /**
     * No index constants exist here. Readers use the positions given in each array's comment, so
     * the entries must keep their order.
     */
    public static final class Attrs {

        /** Slidedot: 0 normal colour, 1 selected colour, 2 dot size, 3 dot count. */
        public static final int[] Slidedot = {
                R.attr.slidedotNormalColor, R.attr.slidedotSelectedColor, R.attr.slidedotSize, R.attr.slidedotTotal
        };
    }
}
