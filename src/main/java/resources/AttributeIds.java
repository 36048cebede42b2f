/*
 * Holds constant tables of int ids, one array per group. Every array lists its ids in strictly
 * ascending order with no repeats, so where both kinds occur, ids beginning 0x0101 precede those
 * beginning 0x7F04. Many ids recur across arrays, so one value can sit at different indexes:
 * 0x7F040059 is index 3 in attrsPrimary and attrsRadio but index 6 in attrsPair. The references
 * are final but the elements stay writable, so changing an element changes it for every reader of
 * that array.
 */
package resources;

/**
 * Styleable attribute id arrays.
 */
public abstract class AttributeIds {

    /**
     * Twenty-four ids: three beginning 0x0101, then twenty-one beginning 0x7F04. An id inserted
     * here shifts the index of every entry after it.
     */
    public static final int[] attrsPrimary = new int[] {
            0x0101011F,
            0x01010120,
            0x01010440,
            0x7F040059,
            0x7F040072,
            0x7F040073,
            0x7F040074,
            0x7F040075,
            0x7F040076,
            0x7F040078,
            0x7F040079,
            0x7F04007A,
            0x7F04007B,
            0x7F040231,
            0x7F040308,
            0x7F040309,
            0x7F04030A,
            0x7F0403A0,
            0x7F0403A2,
            0x7F0403A3,
            0x7F0403A7,
            0x7F04040D,
            0x7F040415,
            0x7F04041A,
    };
    /**
     * Eleven consecutive ids, 0x7F0400AC through 0x7F0400B6, with no gaps.
     */
    public static final int[] attrsExtra = new int[] {
            0x7F0400AC,
            0x7F0400AD,
            0x7F0400AE,
            0x7F0400AF,
            0x7F0400B0,
            0x7F0400B1,
            0x7F0400B2,
            0x7F0400B3,
            0x7F0400B4,
            0x7F0400B5,
            0x7F0400B6,
    };
    /**
     * Forty-two ids, seven beginning 0x0101 and then thirty-five beginning 0x7F04, making it the
     * second largest array after the seventy-four of attrsCompat.
     */
    public static final int[] attrsCore = new int[] {
            0x01010034,
            0x01010095,
            0x01010098,
            0x010100AB,
            0x0101011F,
            0x0101014F,
            0x010101E5,
            0x7F0400C0,
            0x7F0400C1,
            0x7F0400C5,
            0x7F0400C6,
            0x7F0400C9,
            0x7F0400CA,
            0x7F0400CB,
            0x7F0400CD,
            0x7F0400CE,
            0x7F0400CF,
            0x7F0400D0,
            0x7F0400D1,
            0x7F0400D2,
            0x7F0400D3,
            0x7F0400D8,
            0x7F0400D9,
            0x7F0400DA,
            0x7F0400DC,
            0x7F0400EC,
            0x7F0400ED,
            0x7F0400EE,
            0x7F0400EF,
            0x7F0400F0,
            0x7F0400F1,
            0x7F0400F2,
            0x7F0401CA,
            0x7F040249,
            0x7F040257,
            0x7F04025C,
            0x7F0403F2,
            0x7F04040D,
            0x7F040415,
            0x7F040420,
            0x7F0404C7,
            0x7F0404D6,
};

    /**
     * Holds two ids found in no other array.
     */
    public static final int[] attrsPanel = new int[] {
            0x7F0400E8,
            0x7F0400EB,
    };
    /**
     * Its middle id, 0x7F040327, is the sole entry of attrsDivider.
     */
    public static final int[] attrsGroup = new int[] {
            0x7F0400E9,
            0x7F040327,
            0x7F04040B,
    };
    /**
     * Its first id, 0x7F040070, is the only entry of attrsBase, so the two arrays agree at index
     * 0.
     */
    public static final int[] attrsFrame = new int[] {
            0x7F040070,
            0x7F040071,
    };
    public static final int[] attrsBase = new int[] {
            0x7F040070,
    };
    public static final int[] attrsIcon = new int[] {
            0x01010109,
            0x01010200,
            0x7F04022D,
    };
    public static final int[] attrsText = new int[] {
            0x01010220,
            0x0101048C,
            0x7F0401AE,
            0x7F040428,
            0x7F040429,
            0x7F04042A,
            0x7F04042B,
    };
    /**
     * Twenty-two ids. The run 0x010101B7 to 0x010101BA also opens attrsSearch, and 0x7F0401B8
     * recurs in attrsSlider.
     */
    public static final int[] attrsPair = new int[] {
            0x010100D4,
            0x010101B7,
            0x010101B8,
            0x010101B9,
            0x010101BA,
            0x010101E5,
            0x7F040059,
            0x7F04005A,
            0x7F04015F,
            0x7F0401B8,
            0x7F040256,
            0x7F040258,
            0x7F040259,
            0x7F04025A,
            0x7F04025D,
            0x7F04025E,
            0x7F0403F2,
            0x7F04040D,
            0x7F040415,
            0x7F04045B,
            0x7F04045C,
            0x7F040507,
    };
    /**
     * Begins with 0x0101000E, which also opens attrsCompat.
     */
    public static final int[] attrsLayout = new int[] {
            0x0101000E,
            0x7F0400BE,
            0x7F04040A,
            0x7F04042F,
    };
    public static final int[] attrsButton = new int[] {
            0x0101020D,
            0x7F040059,
            0x7F04017D,
            0x7F04017E,
            0x7F04017F,
            0x7F040180,
            0x7F04038F,
            0x7F0403E2,
            0x7F04054F,
            0x7F040550,
            0x7F040551,
    };
    /**
     * Ten ids: the four 0x0101 entries shared with attrsPair, then six 0x7F04 entries.
     */
    public static final int[] attrsSearch = new int[] {
            0x010101B7,
            0x010101B8,
            0x010101B9,
            0x010101BA,
            0x7F04027C,
            0x7F040288,
            0x7F040289,
            0x7F040290,
            0x7F040291,
            0x7F040296,
    };
    /**
     * Eleven ids. 0x7F0400A2 at index 5 and 0x7F040531 at index 10 make up all of attrsTab, where
     * they sit at indexes 0 and 1.
     */
    public static final int[] attrsList = new int[] {
            0x01010107,
            0x7F040098,
            0x7F04009A,
            0x7F04009C,
            0x7F04009D,
            0x7F0400A2,
            0x7F0400B7,
            0x7F0400C7,
            0x7F0401CE,
            0x7F0401D5,
            0x7F040531,
    };
    public static final int[] attrsTab = new int[] {
            0x7F0400A2,
            0x7F040531,
    };
    /**
     * Holds only 0x7F04040D and 0x7F040415. The same pair appears as adjacent entries, in the same
     * order, in attrsPrimary, attrsCore, attrsPair, attrsRadio, attrsSlider and attrsCompat.
     */
    public static final int[] attrsSize = new int[] {
            0x7F04040D,
            0x7F040415,
    };
    /**
     * Differs from attrsState only in its first id; both end with 0x0101057F, 0x7F0402F1.
     */
    public static final int[] attrsCheck = new int[] {
            0x010104B6,
            0x0101057F,
            0x7F0402F1,
    };
    public static final int[] attrsState = new int[] {
            0x01010034,
            0x0101057F,
            0x7F0402F1,
    };
    public static final int[] attrsMenu = new int[] {
            0x7F040304,
            0x7F040306,
            0x7F040388,
            0x7F040464,
            0x7F0404F9,
    };
    public static final int[] attrsDivider = new int[] {
            0x7F040327,
    };
    public static final int[] attrsSwitch = new int[] {
            0x7F040077,
    };
    /**
     * Ten ids from 0x7F04015A to 0x7F040164, with 0x7F04015F left out; that id sits in attrsPair
     * instead.
     */
    public static final int[] attrsSpinner = new int[] {
            0x7F04015A,
            0x7F04015B,
            0x7F04015C,
            0x7F04015D,
            0x7F04015E,
            0x7F040160,
            0x7F040161,
            0x7F040162,
            0x7F040163,
            0x7F040164,
    };
    /**
     * Eight ids: the first five of attrsPrimary, then 0x7F040159 and the shared pair 0x7F04040D,
     * 0x7F040415.
     */
    public static final int[] attrsRadio = new int[] {
            0x0101011F,
            0x01010120,
            0x01010440,
            0x7F040059,
            0x7F040072,
            0x7F040159,
            0x7F04040D,
            0x7F040415,
    };
    /**
     * Ten ids. Besides the shared 0x7F04040D, 0x7F040415 pair, it repeats 0x7F040059, 0x7F04005A
     * and 0x7F0401B8 from attrsPair.
     */
    public static final int[] attrsSlider = new int[] {
            0x0101011F,
            0x7F040025,
            0x7F04003D,
            0x7F040056,
            0x7F040059,
            0x7F04005A,
            0x7F0401B8,
            0x7F04033B,
            0x7F04040D,
            0x7F040415,
    };
    /**
     * Sixteen ids, twelve beginning 0x0101 and four beginning 0x7F04, the most 0x0101 entries of
     * any array.
     */
    public static final int[] attrsDrawer = new int[] {
            0x01010095,
            0x01010096,
            0x01010097,
            0x01010098,
            0x0101009A,
            0x0101009B,
            0x01010161,
            0x01010162,
            0x01010163,
            0x01010164,
            0x010103AC,
            0x01010585,
            0x7F040220,
            0x7F040229,
            0x7F04049A,
            0x7F0404D1,
    };
    /**
     * A single id that appears in no other array.
     */
    public static final int[] attrsChip = new int[] {
            0x7F0404CC,
    };
    /**
     * Seventy-four ids, the largest array, mostly in contiguous runs such as 0x7F040087 to
     * 0x7F040091 and 0x7F040447 to 0x7F04044D.
     */
    public static final int[] attrsCompat = new int[] {
            0x0101000E,
            0x0101009A,
            0x0101011F,
            0x0101013F,
            0x01010150,
            0x01010157,
            0x0101015A,
            0x7F040087,
            0x7F040088,
            0x7F040089,
            0x7F04008A,
            0x7F04008B,
            0x7F04008C,
            0x7F04008D,
            0x7F04008E,
            0x7F04008F,
            0x7F040090,
            0x7F040091,
            0x7F040165,
            0x7F040166,
            0x7F040167,
            0x7F040168,
            0x7F040169,
            0x7F04016A,
            0x7F04016E,
            0x7F04016F,
            0x7F0401C0,
            0x7F0401C1,
            0x7F0401C2,
            0x7F0401C3,
            0x7F0401C4,
            0x7F0401C5,
            0x7F0401C6,
            0x7F0401C7,
            0x7F0401CF,
            0x7F0401D0,
            0x7F0401D1,
            0x7F0401D2,
            0x7F0401D3,
            0x7F0401D4,
            0x7F0401D6,
            0x7F0401D7,
            0x7F0401DB,
            0x7F040244,
            0x7F040245,
            0x7F040246,
            0x7F040247,
            0x7F04024D,
            0x7F04024E,
            0x7F04024F,
            0x7F040250,
            0x7F0403AB,
            0x7F0403AC,
            0x7F0403AD,
            0x7F0403AE,
            0x7F0403AF,
            0x7F0403BA,
            0x7F0403BB,
            0x7F0403BC,
            0x7F0403D3,
            0x7F0403D4,
            0x7F0403D5,
            0x7F04040D,
            0x7F040415,
            0x7F040447,
            0x7F040448,
            0x7F040449,
            0x7F04044A,
            0x7F04044B,
            0x7F04044C,
            0x7F04044D,
            0x7F040468,
            0x7F040469,
            0x7F04046A,
};
    /**
     * Opens with 0x01010034, the same first id as attrsCore and attrsState.
     */
    public static final int[] attrsRating = new int[] {
            0x01010034,
            0x7F0401C8,
            0x7F0401C9,
    };
}
