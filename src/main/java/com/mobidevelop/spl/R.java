package com.mobidevelop.spl;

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
         * <tr><td><code>{@link #SplitPaneLayout_orientation com.mobidevelop.spl:orientation}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_paneSizeMin com.mobidevelop.spl:paneSizeMin}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterBackground com.mobidevelop.spl:splitterBackground}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterDraggingBackground com.mobidevelop.spl:splitterDraggingBackground}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterMovable com.mobidevelop.spl:splitterMovable}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterPosition com.mobidevelop.spl:splitterPosition}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterSize com.mobidevelop.spl:splitterSize}</code></td></tr>
         * <tr><td><code>{@link #SplitPaneLayout_splitterTouchSlop com.mobidevelop.spl:splitterTouchSlop}</code></td></tr>
         * </table>
         */
        public static final int[] SplitPaneLayout = {
            0x7f0403c7, 0x7f0403d4, 0x7f040460, 0x7f040461,
            0x7f040462, 0x7f040463, 0x7f040464, 0x7f040465
        };
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#orientation}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          * @attr name com.mobidevelop.spl:orientation
          */
        public static final int SplitPaneLayout_orientation = 0;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#paneSizeMin}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:paneSizeMin
          */
        public static final int SplitPaneLayout_paneSizeMin = 1;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterBackground}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterBackground
          */
        public static final int SplitPaneLayout_splitterBackground = 2;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterDraggingBackground}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterDraggingBackground
          */
        public static final int SplitPaneLayout_splitterDraggingBackground = 3;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterMovable}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterMovable
          */
        public static final int SplitPaneLayout_splitterMovable = 4;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterPosition}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterPosition
          */
        public static final int SplitPaneLayout_splitterPosition = 5;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterSize}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterSize
          */
        public static final int SplitPaneLayout_splitterSize = 6;
        /**
          * <p>This symbol is the offset where the {@link com.mobidevelop.spl.R.attr#splitterTouchSlop}
          * attribute's value can be found in the {@link #SplitPaneLayout} array.
          *
          * @attr name com.mobidevelop.spl:splitterTouchSlop
          */
        public static final int SplitPaneLayout_splitterTouchSlop = 7;
    }
}
