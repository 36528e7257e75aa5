package com.elrilio.spl;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int orientation=0x7f0403c7;
        public static final int paneSizeMin=0x7f0403d4;
        public static final int splitterBackground=0x7f040460;
        public static final int splitterDraggingBackground=0x7f040461;
        public static final int splitterMovable=0x7f040462;
        public static final int splitterPosition=0x7f040463;
        public static final int splitterSize=0x7f040464;
        public static final int splitterTouchSlop=0x7f040465;
    }
    public static final class dimen {
        private dimen() {}

        public static final int spl_default_splitter_size=0x7f070343;
    }
    public static final class id {
        private id() {}

        public static final int horizontal=0x7f090138;
        public static final int vertical=0x7f0902dc;
    }
    public static final class styleable {
        private styleable() {}

        /**
         * Attributes that can be used with a SplitPaneLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <tr><th>Attribute</th></tr>
         * <tr><td><code>{@link #SplitPaneLayout_orientation com.elrilio.spl:orientation}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_paneSizeMin com.elrilio.spl:paneSizeMin}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterBackground com.elrilio.spl:splitterBackground}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterDraggingBackground com.elrilio.spl:splitterDraggingBackground}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterMovable com.elrilio.spl:splitterMovable}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterPosition com.elrilio.spl:splitterPosition}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterSize com.elrilio.spl:splitterSize}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterTouchSlop com.elrilio.spl:splitterTouchSlop}</code></td></tr>
         * </table>
         */
        public static final int[] SplitPaneLayout = {
            0x7f0403c7, 0x7f0403d4, 0x7f040460, 0x7f040461,
            0x7f040462, 0x7f040463, 0x7f040464, 0x7f040465
        };
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#orientation}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          * @attr name com.elrilio.spl:orientation
          */
        public static final int SplitPaneLayout_orientation = 0;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#paneSizeMin}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:paneSizeMin
          */
        public static final int SplitPaneLayout_paneSizeMin = 1;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterBackground}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterBackground
          */
        public static final int SplitPaneLayout_splitterBackground = 2;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterDraggingBackground}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterDraggingBackground
          */
        public static final int SplitPaneLayout_splitterDraggingBackground = 3;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterMovable}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterMovable
          */
        public static final int SplitPaneLayout_splitterMovable = 4;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterPosition}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterPosition
          */
        public static final int SplitPaneLayout_splitterPosition = 5;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterSize}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterSize
          */
        public static final int SplitPaneLayout_splitterSize = 6;
        /**
          * <p>This symbol is the offset where the {@link com.elrilio.spl.R.attr#splitterTouchSlop}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.elrilio.spl:splitterTouchSlop
          */
        public static final int SplitPaneLayout_splitterTouchSlop = 7;
    }
}
