/*
 * Holds, for each styleable name, one int array of attribute resource ids, all filled once by the
 * static initializer when the class is first initialized. The class keeps no other state and has
 * no methods, so readers only take the arrays. An id can appear in several arrays at different
 * positions, so each array's order, not just its ids, decides how its entries are addressed.
 */
package com.google.android.material;

/**
 * Abstract and made only of static members, so it is never instantiated and everything is reached
 * as R$styleable.Name.
 */
public abstract class R$styleable {
    /**
     * Each field is final, which fixes only the array reference: its elements can still be
     * written, and every reader shares the one array, so a write through any field is seen by all
     * of them.
     */
    public static final int[] AppBarLayout;
    public static final int[] AppBarLayout_Layout;
    public static final int[] Badge;
    public static final int[] BaseProgressIndicator;
    public static final int[] BottomNavigationView;
    public static final int[] BottomSheetBehavior_Layout;
    public static final int[] CardView;
    public static final int[] Chip;
    public static final int[] ChipGroup;
    public static final int[] ClockFaceView;
    public static final int[] ClockHandView;
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout;
    public static final int[] FloatingActionButton;
    public static final int[] FloatingActionButton_Behavior_Layout;
    public static final int[] FlowLayout;
    public static final int[] ForegroundLinearLayout;
    public static final int[] LinearProgressIndicator;
    public static final int[] MaterialAlertDialog;
    public static final int[] MaterialAutoCompleteTextView;
    public static final int[] MaterialButton;
    public static final int[] MaterialButtonToggleGroup;
    public static final int[] MaterialCalendar;
    public static final int[] MaterialCalendarItem;
    public static final int[] MaterialCardView;
    public static final int[] MaterialCheckBox;
    public static final int[] MaterialRadioButton;
    public static final int[] MaterialShape;
    public static final int[] MaterialTextAppearance;
    public static final int[] MaterialTextView;
    public static final int[] MaterialToolbar;
    public static final int[] NavigationBarActiveIndicator;
    public static final int[] NavigationBarView;
    public static final int[] RadialViewGroup;
    public static final int[] ScrollingViewBehavior_Layout;
    public static final int[] ShapeAppearance;
    public static final int[] SnackbarLayout;
    public static final int[] SwitchMaterial;
    public static final int[] TabLayout;
    public static final int[] TextAppearance;
    public static final int[] TextInputEditText;
    public static final int[] TextInputLayout;
    public static final int[] ThemeEnforcement;

    static {
        // Every array below is in strictly ascending numeric order with no id repeated. When an
        // array is passed to Context.obtainStyledAttributes, the returned TypedArray is indexed by
        // position in that array, so inserting an id shifts every later entry; for example
        // 16843919 is index 1 here and would become index 2 if an id between 16842964 and 16843919
        // were added.
        AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130968915, 2130968939, 2130969168, 2130969169, 2130969416};
        AppBarLayout_Layout = new int[]{2130969165, 2130969166, 2130969167};
        Badge = new int[]{2130968637, 2130968647, 2130968648, 2130968650, 2130968651, 2130968652, 2130969036, 2130969037, 2130969237, 2130969288, 2130969592, 2130969593};
        BaseProgressIndicator = new int[]{16843065, 2130969026, 2130969054, 2130969247, 2130969376, 2130969378, 2130969572, 2130969575, 2130969577};
        BottomNavigationView = new int[]{16843072, 2130969068};
        BottomSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130968645, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969016, 2130969194, 2130969195, 2130969196, 2130969299, 2130969301, 2130969302, 2130969305, 2130969370, 2130969373};
        CardView = new int[]{16843071, 16843072, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968830, 2130968831, 2130968833, 2130968834, 2130968836};
        // The same id can sit at different positions in different arrays: 2130969370 is index 37
        // of the 42 entries here but index 0 in MaterialShape, so an index taken from one array
        // cannot be used with another.
        Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968717, 2130968718, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968740, 2130968741, 2130968742, 2130968744, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968930, 2130969027, 2130969040, 2130969044, 2130969353, 2130969370, 2130969373, 2130969380, 2130969514, 2130969524};
        ChipGroup = new int[]{2130968716, 2130968736, 2130968737, 2130968738, 2130969368, 2130969388, 2130969389};
        ClockFaceView = new int[]{2130968749, 2130968752};
        ClockHandView = new int[]{2130968750, 2130969225, 2130969369};
        ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130968657, 2130968658};
        FloatingActionButton = new int[]{16842766, 2130968645, 2130968646, 2130968668, 2130968915, 2130968930, 2130968961, 2130968962, 2130969027, 2130969038, 2130969239, 2130969336, 2130969353, 2130969370, 2130969373, 2130969380, 2130969589};
        // A one-element array whose id is also index 0 of
        // ExtendedFloatingActionButton_Behavior_Layout, which adds 2130968658 at index 1.
        FloatingActionButton_Behavior_Layout = new int[]{2130968657};
        FlowLayout = new int[]{2130969085, 2130969172};
        ForegroundLinearLayout = new int[]{16843017, 16843264, 2130969012};
        LinearProgressIndicator = new int[]{2130969052, 2130969056};
        MaterialAlertDialog = new int[]{2130968638, 2130968639, 2130968640, 2130968641};
        MaterialAutoCompleteTextView = new int[]{16843296, 2130969385, 2130969386};
        MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968645, 2130968646, 2130968846, 2130968915, 2130969039, 2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969353, 2130969370, 2130969373, 2130969418, 2130969419};
        MaterialButtonToggleGroup = new int[]{2130968715, 2130969368, 2130969389};
        MaterialCalendar = new int[]{16843277, 2130968870, 2130968871, 2130968872, 2130968873, 2130969287, 2130969343, 2130969617, 2130969618, 2130969619};
        MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130969066, 2130969078, 2130969079, 2130969086, 2130969087, 2130969091};
        MaterialCardView = new int[]{16843237, 2130968704, 2130968717, 2130968719, 2130968720, 2130968721, 2130968722, 2130969353, 2130969370, 2130969373, 2130969412, 2130969418, 2130969419};
        MaterialCheckBox = new int[]{2130968699, 2130968709, 2130969590};
        // Same first and last ids as MaterialCheckBox without its middle entry, so 2130969590 is
        // index 1 here but index 2 there; SwitchMaterial holds only that id, at index 0.
        MaterialRadioButton = new int[]{2130968699, 2130969590};
        // These two ids also appear adjacent and in this order in Chip, FloatingActionButton,
        // MaterialButton, MaterialCardView, BottomSheetBehavior_Layout and TextInputLayout, each
        // time at a different index.
        MaterialShape = new int[]{2130969370, 2130969373};
        MaterialTextAppearance = new int[]{16843958, 16844159, 2130969171};
        MaterialTextView = new int[]{16842804, 16844159, 2130969171};
        MaterialToolbar = new int[]{2130969190, 2130969192, 2130969281, 2130969428, 2130969546};
        NavigationBarActiveIndicator = new int[]{16843093, 16843097, 16843173, 2130969193, 2130969370};
        NavigationBarView = new int[]{2130968645, 2130968915, 2130969064, 2130969065, 2130969070, 2130969071, 2130969075, 2130969076, 2130969077, 2130969089, 2130969090, 2130969091, 2130969099, 2130969244};
        RadialViewGroup = new int[]{2130969225};
        ScrollingViewBehavior_Layout = new int[]{2130968664};
        // The run from 2130968841 to 2130968851 skips 2130968846, which appears in MaterialButton
        // instead.
        ShapeAppearance = new int[]{2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851};
        SnackbarLayout = new int[]{16843039, 2130968610, 2130968622, 2130968642, 2130968645, 2130968646, 2130968915, 2130969235};
        SwitchMaterial = new int[]{2130969590};
        // All 26 ids come from the run 2130969441 to 2130969468 with 2130969463 and 2130969465
        // left out, so from 2130969464 on, each index is one or two lower than its offset from the
        // first id.
        TabLayout = new int[]{2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969464, 2130969466, 2130969467, 2130969468};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968999, 2130969009, 2130969474, 2130969523};
        TextInputEditText = new int[]{2130969518};
        // The largest array, at 67 entries, so its valid positions run from 0 to 66; its first
        // seven entries are the smaller ids, which puts 2130968675 at index 7.
        TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968940, 2130969022, 2130969023, 2130969024, 2130969025, 2130969030, 2130969031, 2130969032, 2130969033, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969323, 2130969324, 2130969325, 2130969332, 2130969333, 2130969334, 2130969370, 2130969373, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969432, 2130969433, 2130969434};
        // Shares its first id, 16842804, with Chip and MaterialTextView, where that id is also
        // index 0.
        ThemeEnforcement = new int[]{16842804, 2130968928, 2130968929};
    }
}
