/*
 * Holds Android drawable resource ids for the puzzle pictures, as one pair of arrays per category:
 * shadow images and normal images. In every pair the two arrays have the same length, and entry i
 * of each points at the same numbered file, so index 0 holds the _001 resources. The lengths
 * differ by category: 23 animals, 26 alphabet, 22 instruments, 35 jobs, 33 fruits, 20 numbers, 33
 * vehicles and 17 shapes. All fields are static, so the arrays are built once when the class loads
 * and are read without an instance.
 */
package evrito.animal.wooden.baby.puzzles.common;

import evrito.animal.wooden.baby.puzzles.R;

/**
 * Only static arrays live here. final fixes each field's reference, but any element can still be
 * assigned, and every reader of that array would then see the change.
 */
public class Images
{
    /**
     * 23 animal shadow ids, from animal_shadow_001 at index 0 to animal_shadow_023 at index 22.
     * Entries are boxed Integer values that unbox to the int resource id. The trailing comma after
     * the last entry is legal Java and adds no element.
     */
    public static final Integer[] animalShadow =
            {
                    R.drawable.animal_shadow_001,
                    R.drawable.animal_shadow_002,
                    R.drawable.animal_shadow_003,
                    R.drawable.animal_shadow_004,
                    R.drawable.animal_shadow_005,
                    R.drawable.animal_shadow_006,
                    R.drawable.animal_shadow_007,
                    R.drawable.animal_shadow_008,
                    R.drawable.animal_shadow_009,
                    R.drawable.animal_shadow_010,
                    R.drawable.animal_shadow_011,
                    R.drawable.animal_shadow_012,
                    R.drawable.animal_shadow_013,
                    R.drawable.animal_shadow_014,
                    R.drawable.animal_shadow_015,
                    R.drawable.animal_shadow_016,
                    R.drawable.animal_shadow_017,
                    R.drawable.animal_shadow_018,
                    R.drawable.animal_shadow_019,
                    R.drawable.animal_shadow_020,
                    R.drawable.animal_shadow_021,
                    R.drawable.animal_shadow_022,
                    R.drawable.animal_shadow_023,
            };

    /**
     * Normal animal images in the same length and order as animalShadow, so one index picks a
     * matching pair; e.g. index 4 gives animal_005 here and animal_shadow_005 there. Adding an
     * image to one array without the other would break that match for every later index.
     */
    public static final Integer[] animalNormal =
            {
                    R.drawable.animal_001,
                    R.drawable.animal_002,
                    R.drawable.animal_003,
                    R.drawable.animal_004,
                    R.drawable.animal_005,
                    R.drawable.animal_006,
                    R.drawable.animal_007,
                    R.drawable.animal_008,
                    R.drawable.animal_009,
                    R.drawable.animal_010,
                    R.drawable.animal_011,
                    R.drawable.animal_012,
                    R.drawable.animal_013,
                    R.drawable.animal_014,
                    R.drawable.animal_015,
                    R.drawable.animal_016,
                    R.drawable.animal_017,
                    R.drawable.animal_018,
                    R.drawable.animal_019,
                    R.drawable.animal_020,
                    R.drawable.animal_021,
                    R.drawable.animal_022,
                    R.drawable.animal_023,
            };

    /**
     * 26 alphabet shadow ids, valid indices 0 to 25; alphabet_shadow_026 sits at index 25.
     */
    public static final Integer[] alphabetShadow =
            {
            R.drawable.alphabet_shadow_001,
            R.drawable.alphabet_shadow_002,
            R.drawable.alphabet_shadow_003,
            R.drawable.alphabet_shadow_004,
            R.drawable.alphabet_shadow_005,
            R.drawable.alphabet_shadow_006,
            R.drawable.alphabet_shadow_007,
            R.drawable.alphabet_shadow_008,
            R.drawable.alphabet_shadow_009,
            R.drawable.alphabet_shadow_010,
            R.drawable.alphabet_shadow_011,
            R.drawable.alphabet_shadow_012,
            R.drawable.alphabet_shadow_013,
            R.drawable.alphabet_shadow_014,
            R.drawable.alphabet_shadow_015,
            R.drawable.alphabet_shadow_016,
            R.drawable.alphabet_shadow_017,
            R.drawable.alphabet_shadow_018,
            R.drawable.alphabet_shadow_019,
            R.drawable.alphabet_shadow_020,
            R.drawable.alphabet_shadow_021,
            R.drawable.alphabet_shadow_022,
            R.drawable.alphabet_shadow_023,
            R.drawable.alphabet_shadow_024,
            R.drawable.alphabet_shadow_025,
            R.drawable.alphabet_shadow_026,
            };

    /**
     * Normal alphabet images paired by index with alphabetShadow. Both hold 26 entries, so an
     * index checked against either length is valid for both.
     */
    public static final Integer[] alphabetNormal = {
            R.drawable.alphabet_001,
            R.drawable.alphabet_002,
            R.drawable.alphabet_003,
            R.drawable.alphabet_004,
            R.drawable.alphabet_005,
            R.drawable.alphabet_006,
            R.drawable.alphabet_007,
            R.drawable.alphabet_008,
            R.drawable.alphabet_009,
            R.drawable.alphabet_010,
            R.drawable.alphabet_011,
            R.drawable.alphabet_012,
            R.drawable.alphabet_013,
            R.drawable.alphabet_014,
            R.drawable.alphabet_015,
            R.drawable.alphabet_016,
            R.drawable.alphabet_017,
            R.drawable.alphabet_018,
            R.drawable.alphabet_019,
            R.drawable.alphabet_020,
            R.drawable.alphabet_021,
            R.drawable.alphabet_022,
            R.drawable.alphabet_023,
            R.drawable.alphabet_024,
            R.drawable.alphabet_025,
            R.drawable.alphabet_026,
    };

    /**
     * 22 instrument shadow ids, indices 0 to 21. This pair is one shorter than the animal pair, so
     * index 22, valid for animals, would throw ArrayIndexOutOfBoundsException here.
     */
    public static final Integer[] instrumentShadow =
            {
                    R.drawable.instrument_shadow_001,
                    R.drawable.instrument_shadow_002,
                    R.drawable.instrument_shadow_003,
                    R.drawable.instrument_shadow_004,
                    R.drawable.instrument_shadow_005,
                    R.drawable.instrument_shadow_006,
                    R.drawable.instrument_shadow_007,
                    R.drawable.instrument_shadow_008,
                    R.drawable.instrument_shadow_009,
                    R.drawable.instrument_shadow_010,
                    R.drawable.instrument_shadow_011,
                    R.drawable.instrument_shadow_012,
                    R.drawable.instrument_shadow_013,
                    R.drawable.instrument_shadow_014,
                    R.drawable.instrument_shadow_015,
                    R.drawable.instrument_shadow_016,
                    R.drawable.instrument_shadow_017,
                    R.drawable.instrument_shadow_018,
                    R.drawable.instrument_shadow_019,
                    R.drawable.instrument_shadow_020,
                    R.drawable.instrument_shadow_021,
                    R.drawable.instrument_shadow_022,
            };

    /**
     * Normal instrument images in the same order as instrumentShadow; index 21 gives
     * instrument_022, the last entry.
     */
    public static final Integer[] instrumentNormal =
            {
                    R.drawable.instrument_001,
                    R.drawable.instrument_002,
                    R.drawable.instrument_003,
                    R.drawable.instrument_004,
                    R.drawable.instrument_005,
                    R.drawable.instrument_006,
                    R.drawable.instrument_007,
                    R.drawable.instrument_008,
                    R.drawable.instrument_009,
                    R.drawable.instrument_010,
                    R.drawable.instrument_011,
                    R.drawable.instrument_012,
                    R.drawable.instrument_013,
                    R.drawable.instrument_014,
                    R.drawable.instrument_015,
                    R.drawable.instrument_016,
                    R.drawable.instrument_017,
                    R.drawable.instrument_018,
                    R.drawable.instrument_019,
                    R.drawable.instrument_020,
                    R.drawable.instrument_021,
                    R.drawable.instrument_022,
            };

    /**
     * 35 job shadow ids, the longest pair in this class, indices 0 to 34.
     */
    public static final Integer[] jobShadow =
            {
                    R.drawable.job_shadow_001,
                    R.drawable.job_shadow_002,
                    R.drawable.job_shadow_003,
                    R.drawable.job_shadow_004,
                    R.drawable.job_shadow_005,
                    R.drawable.job_shadow_006,
                    R.drawable.job_shadow_007,
                    R.drawable.job_shadow_008,
                    R.drawable.job_shadow_009,
                    R.drawable.job_shadow_010,
                    R.drawable.job_shadow_011,
                    R.drawable.job_shadow_012,
                    R.drawable.job_shadow_013,
                    R.drawable.job_shadow_014,
                    R.drawable.job_shadow_015,
                    R.drawable.job_shadow_016,
                    R.drawable.job_shadow_017,
                    R.drawable.job_shadow_018,
                    R.drawable.job_shadow_019,
                    R.drawable.job_shadow_020,
                    R.drawable.job_shadow_021,
                    R.drawable.job_shadow_022,
                    R.drawable.job_shadow_023,
                    R.drawable.job_shadow_024,
                    R.drawable.job_shadow_025,
                    R.drawable.job_shadow_026,
                    R.drawable.job_shadow_027,
                    R.drawable.job_shadow_028,
                    R.drawable.job_shadow_029,
                    R.drawable.job_shadow_030,
                    R.drawable.job_shadow_031,
                    R.drawable.job_shadow_032,
                    R.drawable.job_shadow_033,
                    R.drawable.job_shadow_034,
                    R.drawable.job_shadow_035,
            };

    /**
     * Normal job images matching jobShadow entry for entry; index 34 pairs job_035 with
     * job_shadow_035.
     */
    public static final Integer[] jobNormal =
            {
                    R.drawable.job_001,
                    R.drawable.job_002,
                    R.drawable.job_003,
                    R.drawable.job_004,
                    R.drawable.job_005,
                    R.drawable.job_006,
                    R.drawable.job_007,
                    R.drawable.job_008,
                    R.drawable.job_009,
                    R.drawable.job_010,
                    R.drawable.job_011,
                    R.drawable.job_012,
                    R.drawable.job_013,
                    R.drawable.job_014,
                    R.drawable.job_015,
                    R.drawable.job_016,
                    R.drawable.job_017,
                    R.drawable.job_018,
                    R.drawable.job_019,
                    R.drawable.job_020,
                    R.drawable.job_021,
                    R.drawable.job_022,
                    R.drawable.job_023,
                    R.drawable.job_024,
                    R.drawable.job_025,
                    R.drawable.job_026,
                    R.drawable.job_027,
                    R.drawable.job_028,
                    R.drawable.job_029,
                    R.drawable.job_030,
                    R.drawable.job_031,
                    R.drawable.job_032,
                    R.drawable.job_033,
                    R.drawable.job_034,
                    R.drawable.job_035,
            };

    /**
     * 33 fruit shadow ids, indices 0 to 32.
     */
    public static final Integer[] fruitShadow =
            {
                    R.drawable.fruit_shadow_001,
                    R.drawable.fruit_shadow_002,
                    R.drawable.fruit_shadow_003,
                    R.drawable.fruit_shadow_004,
                    R.drawable.fruit_shadow_005,
                    R.drawable.fruit_shadow_006,
                    R.drawable.fruit_shadow_007,
                    R.drawable.fruit_shadow_008,
                    R.drawable.fruit_shadow_009,
                    R.drawable.fruit_shadow_010,
                    R.drawable.fruit_shadow_011,
                    R.drawable.fruit_shadow_012,
                    R.drawable.fruit_shadow_013,
                    R.drawable.fruit_shadow_014,
                    R.drawable.fruit_shadow_015,
                    R.drawable.fruit_shadow_016,
                    R.drawable.fruit_shadow_017,
                    R.drawable.fruit_shadow_018,
                    R.drawable.fruit_shadow_019,
                    R.drawable.fruit_shadow_020,
                    R.drawable.fruit_shadow_021,
                    R.drawable.fruit_shadow_022,
                    R.drawable.fruit_shadow_023,
                    R.drawable.fruit_shadow_024,
                    R.drawable.fruit_shadow_025,
                    R.drawable.fruit_shadow_026,
                    R.drawable.fruit_shadow_027,
                    R.drawable.fruit_shadow_028,
                    R.drawable.fruit_shadow_029,
                    R.drawable.fruit_shadow_030,
                    R.drawable.fruit_shadow_031,
                    R.drawable.fruit_shadow_032,
                    R.drawable.fruit_shadow_033,
            };

    /**
     * Normal fruit images in the same order as fruitShadow; e.g. index 9 gives fruit_010 here and
     * fruit_shadow_010 there.
     */
    public static final Integer[] fruitNormal =
            {
                    R.drawable.fruit_001,
                    R.drawable.fruit_002,
                    R.drawable.fruit_003,
                    R.drawable.fruit_004,
                    R.drawable.fruit_005,
                    R.drawable.fruit_006,
                    R.drawable.fruit_007,
                    R.drawable.fruit_008,
                    R.drawable.fruit_009,
                    R.drawable.fruit_010,
                    R.drawable.fruit_011,
                    R.drawable.fruit_012,
                    R.drawable.fruit_013,
                    R.drawable.fruit_014,
                    R.drawable.fruit_015,
                    R.drawable.fruit_016,
                    R.drawable.fruit_017,
                    R.drawable.fruit_018,
                    R.drawable.fruit_019,
                    R.drawable.fruit_020,
                    R.drawable.fruit_021,
                    R.drawable.fruit_022,
                    R.drawable.fruit_023,
                    R.drawable.fruit_024,
                    R.drawable.fruit_025,
                    R.drawable.fruit_026,
                    R.drawable.fruit_027,
                    R.drawable.fruit_028,
                    R.drawable.fruit_029,
                    R.drawable.fruit_030,
                    R.drawable.fruit_031,
                    R.drawable.fruit_032,
                    R.drawable.fruit_033,
            };

    /**
     * 20 number shadow ids, indices 0 to 19. As in every array here, the file suffix is the index
     * plus one, so number_shadow_001 is at index 0 and number_shadow_020 at index 19.
     */
    public static final Integer[] numberShadow =
            {
                    R.drawable.number_shadow_001,
                    R.drawable.number_shadow_002,
                    R.drawable.number_shadow_003,
                    R.drawable.number_shadow_004,
                    R.drawable.number_shadow_005,
                    R.drawable.number_shadow_006,
                    R.drawable.number_shadow_007,
                    R.drawable.number_shadow_008,
                    R.drawable.number_shadow_009,
                    R.drawable.number_shadow_010,
                    R.drawable.number_shadow_011,
                    R.drawable.number_shadow_012,
                    R.drawable.number_shadow_013,
                    R.drawable.number_shadow_014,
                    R.drawable.number_shadow_015,
                    R.drawable.number_shadow_016,
                    R.drawable.number_shadow_017,
                    R.drawable.number_shadow_018,
                    R.drawable.number_shadow_019,
                    R.drawable.number_shadow_020,
            };

    /**
     * Normal number images paired by index with numberShadow, 20 entries each.
     */
    public static final Integer[] numberNormal =
            {
                    R.drawable.number_001,
                    R.drawable.number_002,
                    R.drawable.number_003,
                    R.drawable.number_004,
                    R.drawable.number_005,
                    R.drawable.number_006,
                    R.drawable.number_007,
                    R.drawable.number_008,
                    R.drawable.number_009,
                    R.drawable.number_010,
                    R.drawable.number_011,
                    R.drawable.number_012,
                    R.drawable.number_013,
                    R.drawable.number_014,
                    R.drawable.number_015,
                    R.drawable.number_016,
                    R.drawable.number_017,
                    R.drawable.number_018,
                    R.drawable.number_019,
                    R.drawable.number_020,
            };

    /**
     * 33 vehicle shadow ids, indices 0 to 32, the same count as the fruit pair.
     */
    public static final Integer[] vehicleShadow =
            {
                    R.drawable.vehicle_shadow_001,
                    R.drawable.vehicle_shadow_002,
                    R.drawable.vehicle_shadow_003,
                    R.drawable.vehicle_shadow_004,
                    R.drawable.vehicle_shadow_005,
                    R.drawable.vehicle_shadow_006,
                    R.drawable.vehicle_shadow_007,
                    R.drawable.vehicle_shadow_008,
                    R.drawable.vehicle_shadow_009,
                    R.drawable.vehicle_shadow_010,
                    R.drawable.vehicle_shadow_011,
                    R.drawable.vehicle_shadow_012,
                    R.drawable.vehicle_shadow_013,
                    R.drawable.vehicle_shadow_014,
                    R.drawable.vehicle_shadow_015,
                    R.drawable.vehicle_shadow_016,
                    R.drawable.vehicle_shadow_017,
                    R.drawable.vehicle_shadow_018,
                    R.drawable.vehicle_shadow_019,
                    R.drawable.vehicle_shadow_020,
                    R.drawable.vehicle_shadow_021,
                    R.drawable.vehicle_shadow_022,
                    R.drawable.vehicle_shadow_023,
                    R.drawable.vehicle_shadow_024,
                    R.drawable.vehicle_shadow_025,
                    R.drawable.vehicle_shadow_026,
                    R.drawable.vehicle_shadow_027,
                    R.drawable.vehicle_shadow_028,
                    R.drawable.vehicle_shadow_029,
                    R.drawable.vehicle_shadow_030,
                    R.drawable.vehicle_shadow_031,
                    R.drawable.vehicle_shadow_032,
                    R.drawable.vehicle_shadow_033,
            };

    /**
     * Normal vehicle images matching vehicleShadow by index; index 32 gives vehicle_033 and
     * vehicle_shadow_033.
     */
    public static final Integer[] vehicleNormal =
            {
                    R.drawable.vehicle_001,
                    R.drawable.vehicle_002,
                    R.drawable.vehicle_003,
                    R.drawable.vehicle_004,
                    R.drawable.vehicle_005,
                    R.drawable.vehicle_006,
                    R.drawable.vehicle_007,
                    R.drawable.vehicle_008,
                    R.drawable.vehicle_009,
                    R.drawable.vehicle_010,
                    R.drawable.vehicle_011,
                    R.drawable.vehicle_012,
                    R.drawable.vehicle_013,
                    R.drawable.vehicle_014,
                    R.drawable.vehicle_015,
                    R.drawable.vehicle_016,
                    R.drawable.vehicle_017,
                    R.drawable.vehicle_018,
                    R.drawable.vehicle_019,
                    R.drawable.vehicle_020,
                    R.drawable.vehicle_021,
                    R.drawable.vehicle_022,
                    R.drawable.vehicle_023,
                    R.drawable.vehicle_024,
                    R.drawable.vehicle_025,
                    R.drawable.vehicle_026,
                    R.drawable.vehicle_027,
                    R.drawable.vehicle_028,
                    R.drawable.vehicle_029,
                    R.drawable.vehicle_030,
                    R.drawable.vehicle_031,
                    R.drawable.vehicle_032,
                    R.drawable.vehicle_033,
            };

    /**
     * 17 shape shadow ids, the shortest pair in this class, indices 0 to 16.
     */
    public static final Integer[] shapeShadow =
            {
                    R.drawable.shape_shadow_001,
                    R.drawable.shape_shadow_002,
                    R.drawable.shape_shadow_003,
                    R.drawable.shape_shadow_004,
                    R.drawable.shape_shadow_005,
                    R.drawable.shape_shadow_006,
                    R.drawable.shape_shadow_007,
                    R.drawable.shape_shadow_008,
                    R.drawable.shape_shadow_009,
                    R.drawable.shape_shadow_010,
                    R.drawable.shape_shadow_011,
                    R.drawable.shape_shadow_012,
                    R.drawable.shape_shadow_013,
                    R.drawable.shape_shadow_014,
                    R.drawable.shape_shadow_015,
                    R.drawable.shape_shadow_016,
                    R.drawable.shape_shadow_017,
            };

    /**
     * Normal shape images in the same order as shapeShadow; index 16 pairs shape_017 with
     * shape_shadow_017.
     */
    public static final Integer[] shapeNormal =
            {
                    R.drawable.shape_001,
                    R.drawable.shape_002,
                    R.drawable.shape_003,
                    R.drawable.shape_004,
                    R.drawable.shape_005,
                    R.drawable.shape_006,
                    R.drawable.shape_007,
                    R.drawable.shape_008,
                    R.drawable.shape_009,
                    R.drawable.shape_010,
                    R.drawable.shape_011,
                    R.drawable.shape_012,
                    R.drawable.shape_013,
                    R.drawable.shape_014,
                    R.drawable.shape_015,
                    R.drawable.shape_016,
                    R.drawable.shape_017,
            };

}
