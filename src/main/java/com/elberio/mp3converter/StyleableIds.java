/*
 * Holds seventy-eight public int arrays of fixed numbers under numbered names, with no methods and
 * no other state. Every non-empty array lists its values in strictly ascending order with no
 * repeats. Many values occur in more than one group, and some groups are identical or are part of
 * another group. Readers take the arrays straight from the class, so every user shares the same
 * array objects.
 */
package com.elberio.mp3converter;

/**
 * final stops subclassing, but with no declared constructor the default public one can still
 * create instances, even though every member is static.
 */
public final class StyleableIds {
    /**
     * 29 entries. A reader that looks up an entry by its position depends on this order, so
     * inserting a value moves every later entry to a new index.
     */
    public static final int[] attrIdsGroup01 = {
        2130968628,
        2130968629,
        2130968630,
        2130968729,
        2130968730,
        2130968731,
        2130968732,
        2130968733,
        2130968734,
        2130968748,
        2130968753,
        2130968754,
        2130968770,
        2130968822,
        2130968827,
        2130968832,
        2130968833,
        2130968835,
        2130968847,
        2130968857,
        2130968892,
        2130968905,
        2130968923,
        2130968927,
        2130968928,
        2130968982,
        2130968985,
        2130969054,
        2130969064
    };

    /**
     * Its only value, 16842931, is also at index 0 of groups 33 and 46.
     */
    public static final int[] attrIdsGroup02 = {
        16842931
    };

    /**
     * Its only value, 16843071, is also at index 0 of group 25.
     */
    public static final int[] attrIdsGroup03 = {
        16843071
    };

    /**
     * Zero-length, so a loop over it runs no times and any index access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsGroup04 = new int[0];

    /**
     * Five of these six values also appear in group 01; only 2130968708 does not.
     */
    public static final int[] attrIdsGroup05 = {
        2130968628,
        2130968629,
        2130968708,
        2130968822,
        2130968985,
        2130969064
    };

    public static final int[] attrIdsGroup06 = {
        2130968775,
        2130968848
    };

    /**
     * Three consecutive values, 2130968610 to 2130968612.
     */
    public static final int[] attrIdsGroup07 = {
        2130968610,
        2130968611,
        2130968612
    };

    /**
     * The one value below 2130968000 comes first, as ascending order requires, and it is also in
     * groups 70 and 78.
     */
    public static final int[] attrIdsGroup08 = {
        16842994,
        2130968661,
        2130968662,
        2130968883,
        2130968884,
        2130968902,
        2130968956,
        2130968957
    };

    /**
     * Same six values in the same order as group 67, but it is a separate array, so a write into
     * one leaves the other unchanged.
     */
    public static final int[] attrIdsGroup09 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * 16843161 sits at index 1 here but at index 0 in groups 11 and 68, so the same value can have
     * a different position in each group.
     */
    public static final int[] attrIdsGroup10 = {
        16842960,
        16843161
    };

    /**
     * Starts with 16843161, followed by three consecutive values from 16843849 to 16843851.
     */
    public static final int[] attrIdsGroup11 = {
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Shares 2130968770 with groups 01, 21, 37, 55 and 65.
     */
    public static final int[] attrIdsGroup12 = {
        16842964,
        16843919,
        16844096,
        2130968770,
        2130968776,
        2130968878
    };

    /**
     * Four consecutive values, 2130968972 to 2130968975.
     */
    public static final int[] attrIdsGroup13 = {
        2130968972,
        2130968973,
        2130968974,
        2130968975
    };

    public static final int[] attrIdsGroup14 = {
        2130968876,
        2130968877
    };

    public static final int[] attrIdsGroup15 = {
        16843033,
        2130968969,
        2130969052,
        2130969053
    };

    /**
     * Ends with three consecutive values from 2130969049 to 2130969051.
     */
    public static final int[] attrIdsGroup16 = {
        16843074,
        2130969049,
        2130969050,
        2130969051
    };

    /**
     * Seven entries. Its first value, 16842804, also heads groups 18, 26 and 74.
     */
    public static final int[] attrIdsGroup17 = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Eleven entries. The last one, 2130969017, also closes group 72.
     */
    public static final int[] attrIdsGroup18 = {
        16842804,
        2130968623,
        2130968624,
        2130968625,
        2130968626,
        2130968627,
        2130968801,
        2130968807,
        2130968865,
        2130968879,
        2130969017
    };

    /**
     * The largest group, with 121 entries. The run has gaps; for example 2130968589 is missing
     * between 2130968588 and 2130968590 and appears in group 53 instead. An entry therefore cannot
     * be computed from a starting value plus its index and has to be read from the array.
     */
    public static final int[] attrIdsGroup19 = {
        16842839,
        16842926,
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968609,
        2130968613,
        2130968614,
        2130968615,
        2130968616,
        2130968622,
        2130968641,
        2130968655,
        2130968656,
        2130968657,
        2130968658,
        2130968659,
        2130968664,
        2130968665,
        2130968675,
        2130968680,
        2130968715,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130968720,
        2130968721,
        2130968722,
        2130968723,
        2130968726,
        2130968741,
        2130968750,
        2130968751,
        2130968752,
        2130968755,
        2130968757,
        2130968764,
        2130968766,
        2130968767,
        2130968768,
        2130968769,
        2130968832,
        2130968846,
        2130968881,
        2130968882,
        2130968885,
        2130968886,
        2130968887,
        2130968888,
        2130968889,
        2130968890,
        2130968891,
        2130968914,
        2130968915,
        2130968916,
        2130968922,
        2130968924,
        2130968932,
        2130968933,
        2130968934,
        2130968935,
        2130968947,
        2130968948,
        2130968949,
        2130968950,
        2130968966,
        2130968967,
        2130968989,
        2130969028,
        2130969029,
        2130969030,
        2130969031,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969039,
        2130969040,
        2130969066,
        2130969067,
        2130969068,
        2130969069,
        2130969078,
        2130969080,
        2130969081,
        2130969082,
        2130969083,
        2130969084,
        2130969085,
        2130969086,
        2130969087,
        2130969088,
        2130969089
    };

    /**
     * Six entries. 2130968631 also begins groups 37 and 49 and follows the first value of group
     * 77.
     */
    public static final int[] attrIdsGroup20 = {
        2130968631,
        2130968784,
        2130968785,
        2130968786,
        2130968787,
        2130968828
    };

    /**
     * Ten entries, eight of which also appear in group 55.
     */
    public static final int[] attrIdsGroup21 = {
        2130968770,
        2130968851,
        2130968853,
        2130968855,
        2130968856,
        2130968860,
        2130968861,
        2130968862,
        2130968864,
        2130968901
    };

    /**
     * 2130968637 is left out of this run and makes up group 61 on its own.
     */
    public static final int[] attrIdsGroup22 = {
        2130968635,
        2130968636,
        2130968638,
        2130968639
    };

    /**
     * A single entry.
     */
    public static final int[] attrIdsGroup23 = {
        2130968617
    };

    public static final int[] attrIdsGroup24 = {
        2130968931,
        2130968951
    };

    /**
     * Thirteen entries. It starts with 16843071, the only value of group 03.
     */
    public static final int[] attrIdsGroup25 = {
        16843071,
        16843072,
        2130968668,
        2130968669,
        2130968670,
        2130968671,
        2130968672,
        2130968673,
        2130968735,
        2130968736,
        2130968737,
        2130968738,
        2130968739
    };

    /**
     * 34 entries, with runs of consecutive values broken by gaps at 2130968680, 2130968684 and
     * 2130968691 to 2130968694.
     */
    public static final int[] attrIdsGroup26 = {
        16842804,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968677,
        2130968678,
        2130968679,
        2130968681,
        2130968682,
        2130968683,
        2130968685,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130968695,
        2130968696,
        2130968697,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968706,
        2130968707,
        2130968826,
        2130968836,
        2130968840,
        2130968940,
        2130968954,
        2130969041,
        2130969043
    };

    /**
     * Six entries. 2130968691 to 2130968693 fill part of the gap in group 26.
     */
    public static final int[] attrIdsGroup27 = {
        2130968676,
        2130968691,
        2130968692,
        2130968693,
        2130968958,
        2130968959
    };

    /**
     * Sixteen entries. 2130969054 also appears in groups 01 and 75.
     */
    public static final int[] attrIdsGroup28 = {
        2130968711,
        2130968712,
        2130968740,
        2130968777,
        2130968778,
        2130968779,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968942,
        2130968944,
        2130968977,
        2130969054,
        2130969055,
        2130969065
    };

    /**
     * Two values that group 33 does not contain, although it holds their neighbours on both sides.
     */
    public static final int[] attrIdsGroup29 = {
        2130968871,
        2130968872
    };

    public static final int[] attrIdsGroup30 = {
        16843173,
        16843551,
        2130968618
    };

    public static final int[] attrIdsGroup31 = {
        16843015,
        2130968666,
        2130968667
    };

    public static final int[] attrIdsGroup32 = {
        2130968863,
        2130968976
    };

    /**
     * Seven entries. The first is the only value of group 02.
     */
    public static final int[] attrIdsGroup33 = {
        16842931,
        2130968868,
        2130968869,
        2130968870,
        2130968873,
        2130968874,
        2130968875
    };

    /**
     * Equal to the first two entries of group 51, at the same positions.
     */
    public static final int[] attrIdsGroup34 = {
        2130968644,
        2130968645
    };

    /**
     * Eighteen entries with short consecutive runs, such as 2130968758 to 2130968761.
     */
    public static final int[] attrIdsGroup35 = {
        2130968700,
        2130968713,
        2130968758,
        2130968759,
        2130968760,
        2130968761,
        2130968765,
        2130968802,
        2130968803,
        2130968804,
        2130968899,
        2130968936,
        2130968937,
        2130968938,
        2130968960,
        2130968963,
        2130969074,
        2130969077
    };

    public static final int[] attrIdsGroup36 = {
        2130968620,
        2130968621,
        2130968633,
        2130968714,
        2130968762,
        2130968819,
        2130968965,
        2130969045
    };

    /**
     * Nineteen entries, including a run of eight consecutive values from 2130968788 to 2130968795.
     */
    public static final int[] attrIdsGroup37 = {
        2130968631,
        2130968632,
        2130968640,
        2130968770,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968793,
        2130968794,
        2130968795,
        2130968826,
        2130968834,
        2130968898,
        2130968926,
        2130968940,
        2130968954,
        2130969076
    };

    public static final int[] attrIdsGroup38 = {
        2130968634
    };

    public static final int[] attrIdsGroup39 = {
        2130968858,
        2130968880
    };

    /**
     * Seven consecutive values, 2130968808 to 2130968814.
     */
    public static final int[] attrIdsGroup40 = {
        2130968808,
        2130968809,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814
    };

    /**
     * Ten entries. The five smaller values come before the five larger ones.
     */
    public static final int[] attrIdsGroup41 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968806,
        2130968815,
        2130968816,
        2130968817,
        2130969075
    };

    public static final int[] attrIdsGroup42 = {
        16843017,
        16843264,
        2130968818
    };

    /**
     * Twelve entries, all below 2130968000.
     */
    public static final int[] attrIdsGroup43 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    /**
     * 16843173 also heads group 30.
     */
    public static final int[] attrIdsGroup44 = {
        16843173,
        16844052
    };

    /**
     * Nine entries. 2130968754 also appears in group 01.
     */
    public static final int[] attrIdsGroup45 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968754,
        2130968756,
        2130968900,
        2130968953
    };

    public static final int[] attrIdsGroup46 = {
        16842931,
        16842996,
        16842997,
        16843137
    };

    public static final int[] attrIdsGroup47 = {
        16843436,
        16843437
    };

    public static final int[] attrIdsGroup48 = {
        2130968699,
        2130968844,
        2130968845
    };

    /**
     * Sixteen entries. The last two form group 50.
     */
    public static final int[] attrIdsGroup49 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130968631,
        2130968632,
        2130968743,
        2130968835,
        2130968837,
        2130968838,
        2130968839,
        2130968841,
        2130968842,
        2130968940,
        2130968978,
        2130968979
    };

    /**
     * The same two values as indexes 14 and 15 of group 49, here at indexes 0 and 1.
     */
    public static final int[] attrIdsGroup50 = {
        2130968978,
        2130968979
    };

    /**
     * 32 entries. 2130969013 here fills the one gap in the run of group 71.
     */
    public static final int[] attrIdsGroup51 = {
        2130968644,
        2130968645,
        2130968684,
        2130968694,
        2130968698,
        2130968715,
        2130968716,
        2130968722,
        2130968723,
        2130968725,
        2130968769,
        2130968805,
        2130968894,
        2130968895,
        2130968906,
        2130968943,
        2130968961,
        2130969013,
        2130969018,
        2130969019,
        2130969020,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969025,
        2130969026,
        2130969027,
        2130969032,
        2130969037,
        2130969038,
        2130969042
    };

    /**
     * Five of these six values are also in group 53; 16843232 is not.
     */
    public static final int[] attrIdsGroup52 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * 23 entries. 2130968589 here is the value missing from group 19.
     */
    public static final int[] attrIdsGroup53 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968589,
        2130968607,
        2130968608,
        2130968619,
        2130968728,
        2130968841,
        2130968842,
        2130968908,
        2130968952,
        2130969070
    };

    /**
     * Nine entries. The run from 16843052 to 16843057 is consecutive.
     */
    public static final int[] attrIdsGroup54 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130968925,
        2130968980
    };

    /**
     * Twelve entries, eight of which are shared with group 21.
     */
    public static final int[] attrIdsGroup55 = {
        16842964,
        16842973,
        16843039,
        2130968770,
        2130968821,
        2130968851,
        2130968852,
        2130968854,
        2130968856,
        2130968859,
        2130968862,
        2130968901
    };

    public static final int[] attrIdsGroup56 = {
        16843126,
        16843465,
        2130968909
    };

    /**
     * A single entry.
     */
    public static final int[] attrIdsGroup57 = {
        2130968971
    };

    public static final int[] attrIdsGroup58 = {
        2130968910,
        2130968913
    };

    /**
     * Eleven entries, including the run 2130968796 to 2130968800.
     */
    public static final int[] attrIdsGroup59 = {
        16842948,
        16842993,
        2130968796,
        2130968797,
        2130968798,
        2130968799,
        2130968800,
        2130968867,
        2130968939,
        2130968964,
        2130968970
    };

    /**
     * A single entry.
     */
    public static final int[] attrIdsGroup60 = {
        2130968849
    };

    /**
     * A single entry, the value missing from the run in group 22.
     */
    public static final int[] attrIdsGroup61 = {
        2130968637
    };

    /**
     * Seventeen entries. 16843039 also appears in groups 26, 55 and 65.
     */
    public static final int[] attrIdsGroup62 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968701,
        2130968727,
        2130968749,
        2130968820,
        2130968843,
        2130968866,
        2130968929,
        2130968930,
        2130968945,
        2130968946,
        2130968981,
        2130968986,
        2130969079
    };

    public static final int[] attrIdsGroup63 = {
        2130968663,
        2130968724,
        2130968941
    };

    /**
     * 2130968961 is also in group 51.
     */
    public static final int[] attrIdsGroup64 = {
        2130968961,
        2130968962
    };

    public static final int[] attrIdsGroup65 = {
        16843039,
        2130968770,
        2130968896
    };

    public static final int[] attrIdsGroup66 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130968923
    };

    /**
     * Same values as group 09, kept as its own array.
     */
    public static final int[] attrIdsGroup67 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * A single entry, also found in groups 10 and 11.
     */
    public static final int[] attrIdsGroup68 = {
        16843161
    };

    /**
     * Fourteen entries. 16843074 also heads group 16.
     */
    public static final int[] attrIdsGroup69 = {
        16843044,
        16843045,
        16843074,
        2130968955,
        2130968968,
        2130968987,
        2130968988,
        2130968990,
        2130969046,
        2130969047,
        2130969048,
        2130969071,
        2130969072,
        2130969073
    };

    /**
     * Each of its three values also appears in at least one other group.
     */
    public static final int[] attrIdsGroup70 = {
        16842754,
        16842994,
        16843087
    };

    /**
     * 25 entries, consecutive from 2130968991 to 2130969016 except for 2130969013, which is in
     * group 51.
     */
    public static final int[] attrIdsGroup71 = {
        2130968991,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969000,
        2130969001,
        2130969002,
        2130969003,
        2130969004,
        2130969005,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969014,
        2130969015,
        2130969016
    };

    /**
     * Thirteen entries. It ends with 2130968807 and 2130969017, the same pair that appears in
     * group 18.
     */
    public static final int[] attrIdsGroup72 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        2130968807,
        2130969017
    };

    /**
     * 28 entries, with a run of nine consecutive values from 2130968646 to 2130968654.
     */
    public static final int[] attrIdsGroup73 = {
        16842906,
        16843088,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130968650,
        2130968651,
        2130968652,
        2130968653,
        2130968654,
        2130968744,
        2130968745,
        2130968746,
        2130968747,
        2130968773,
        2130968774,
        2130968823,
        2130968824,
        2130968825,
        2130968829,
        2130968830,
        2130968831,
        2130968917,
        2130968918,
        2130968919,
        2130968920,
        2130968921
    };

    /**
     * Three entries. It starts with 16842804, as groups 17, 18 and 26 do.
     */
    public static final int[] attrIdsGroup74 = {
        16842804,
        2130968771,
        2130968772
    };

    /**
     * 29 entries, the same count as group 01, and the two share many values. The groups are still
     * not equal, so neither can stand in for the other.
     */
    public static final int[] attrIdsGroup75 = {
        16842927,
        16843072,
        2130968660,
        2130968709,
        2130968710,
        2130968729,
        2130968730,
        2130968731,
        2130968732,
        2130968733,
        2130968734,
        2130968892,
        2130968893,
        2130968897,
        2130968903,
        2130968904,
        2130968923,
        2130968982,
        2130968983,
        2130968984,
        2130969054,
        2130969056,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
        2130969061,
        2130969062,
        2130969063
    };

    /**
     * Five entries. 16842970 also appears in group 62.
     */
    public static final int[] attrIdsGroup76 = {
        16842752,
        16842970,
        2130968911,
        2130968912,
        2130969044
    };

    /**
     * The last two values are the same pair that opens groups 37 and 49.
     */
    public static final int[] attrIdsGroup77 = {
        16842964,
        2130968631,
        2130968632
    };

    /**
     * The final group. 16842960 also appears in groups 10, 52 and 53.
     */
    public static final int[] attrIdsGroup78 = {
        16842960,
        16842994,
        16842995
    };
}
