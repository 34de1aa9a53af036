package am.widget.wraplayout;

public final class R {

    private R() {
    }

    public static final class id {
        public static int bottom = 2131230867;
        public static int center = 2131230901;
        public static int top = 2131231527;

        private id() {
        }
    }

    public static final class attr {
        public static int wlyGravity = 2130903710;
        public static int wlyHorizontalSpacing = 2130903711;
        public static int wlyLayout_gravity = 2130903712;
        public static int wlyVerticalSpacing = 2130903713;

        private attr() {
        }
    }

    public static final class styleable {
        public static int[] WrapLayout = new int[]{
                attr.wlyGravity,
                attr.wlyHorizontalSpacing,
                attr.wlyVerticalSpacing
        };

        public static int WrapLayout_wlyGravity = 0;
        public static int WrapLayout_wlyHorizontalSpacing = 1;
        public static int WrapLayout_wlyVerticalSpacing = 2;

        public static int[] WrapLayout_Layout = new int[]{
                attr.wlyLayout_gravity
        };

        public static int WrapLayout_Layout_wlyLayout_gravity = 0;

        private styleable() {
        }
    }
}
